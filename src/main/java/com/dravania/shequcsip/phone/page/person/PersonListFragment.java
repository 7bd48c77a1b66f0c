/*
 * Shows a paged list of residents for the logged-in user's community, with pull-down to reload
 * from page one and pull-up to append the next page. loadPersons fills the shared listRequest with
 * a page size of 20, the page number and the session's user and community ids. Its callbacks
 * update the adapter, the pull mode and which of three views is visible: the list, an empty notice
 * or a no-network notice. currentPage holds the next page to fetch, and the fragment renders rows
 * itself as the adapter's ItemRenderer. It opens details or the selector through the hosting
 * PersonActivity and receives bus events only while resumed.
 */
package com.dravania.shequcsip.phone.page.person;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import net.ResponseCallback;

import app.api.PersonService;

import com.squareup.otto.Subscribe;

import adapter.ItemRenderer;
import adapter.ListDataAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.person.GetPersonListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.person.GetPersonListResp;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import app.service.MemberSession;

/**
 * 居民列表 主界面
 *
 */
public class PersonListFragment extends BaseFragment implements ItemRenderer<GetPersonListResp.GetPersonListRespData>, View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView listView;
	private View noDataLayout;
	private View noNetworkLayout;
	private View rootView;
	/**
	 * Filter sent with every page request; it comes from the arguments or defaults to an empty
	 * request, and loadPersons overwrites its paging and id fields on each call.
	 */
	private GetPersonListReq listRequest;
	private PersonService personListService;
	/**
	 * Next page to request. Example: page 1 succeeds and this becomes 2; pull-up then requests 2,
	 * and success makes it 3.
	 */
	private int currentPage;
	private ListDataAdapter<GetPersonListResp.GetPersonListRespData> adapter;
    public static final String BEAN_KEY = "KEY_BEAN";
	/**
	 * With a null request no arguments bundle is set, and onActivityCreated falls back to an empty
	 * request.
	 */
	public static PersonListFragment newInstance(GetPersonListReq listRequest) {
		PersonListFragment f = new PersonListFragment();
		if(listRequest != null) {
			Bundle args = new Bundle();
			args.putSerializable(BEAN_KEY, listRequest);
			f.setArguments(args);
		}
		return f;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so bus events reach this fragment only while it
		// is resumed.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.person_list, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if(args != null) {
			GetPersonListReq listRequest = (GetPersonListReq) args.getSerializable(BEAN_KEY);
			if(listRequest != null) {
				this.listRequest = listRequest;
			}
		}
		// Covers both a missing bundle and a bundle without a request, so listRequest is never
		// null from here on.
		if(listRequest == null) {
			listRequest = new GetPersonListReq();
		}
		personListService = new PersonService();
		
		((Button) rootView.findViewById(R.id.select)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.back)).setOnClickListener(this);
		
		noDataLayout = rootView.findViewById(R.id.nodata_layout);
		noNetworkLayout = rootView.findViewById(R.id.nonetwork_layout);
		((TextView) rootView.findViewById(R.id.emptyTV)).setText("没有居民列表信息");
		
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
		// Pull-down only at first; the success callbacks enable pull-up after a full page.
		listView.setMode(Mode.PULL_FROM_START);
		adapter = new ListDataAdapter<GetPersonListResp.GetPersonListRespData>(activity, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		((ListView) listView.getRefreshableView()).setSelector(android.R.color.transparent);
		((ListView) listView.getRefreshableView()).setDividerHeight(0);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新，加载第一页
				loadPersons(1);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉刷新，加载下一页
				loadPersons(currentPage);
			}
		});
		//重新加载
		((Button) rootView.findViewById(R.id.reloadBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three views are hidden during the reload; the callbacks make one of them
				// visible again.
				noDataLayout.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				loadPersons(1);
			}
		});
		noDataLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		loadPersons(1);
	}

	@Subscribe
	public void onEventChanged(PersonChangedEvent event) {
		// When the event arrives, the list is put into its refreshing state.
		if (listView != null) {
			listView.setRefreshing(false);
		}
	}
	
	/**
	 * 点击列表项，跳转至对应的居民详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's tag is the holder filled in getView, so the id comes from the bound item
		// rather than from the position.
		PersonViewHolder holder = (PersonViewHolder) view.getTag();
		((PersonActivity) activity).showPersonDetails(holder.personId);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.onBackPressed();
			break;
		case R.id.select:
			((PersonActivity) activity).showPersonSelector();//跳转至居民选择页面
			break;
		default:
			break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, GetPersonListResp.GetPersonListRespData item, LayoutInflater inflater) {
		PersonViewHolder viewHolder;
		// A new row gets a fresh holder stored as its tag, and a recycled row gets its holder back
		// from the tag; either way every field is rebound below.
		if (convertView == null) {
			viewHolder = new PersonViewHolder();
			convertView = inflater.inflate(R.layout.person_item, null);
			convertView.setTag(viewHolder);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
			viewHolder.genderText = (TextView) convertView.findViewById(R.id.gender);
			viewHolder.idNumberText = (TextView) convertView.findViewById(R.id.idnumber);
			viewHolder.contactText = (TextView) convertView.findViewById(R.id.contact_num);
		} else {
			viewHolder = (PersonViewHolder) convertView.getTag();
		}
		viewHolder.nameText.setText(item.getName());
		// "0" shows female and "1" shows male; any other value clears the text so a recycled row
		// does not keep the old value.
		if("0".equals(item.getGender())) {
			viewHolder.genderText.setText("女");
		} else if("1".equals(item.getGender())) {
			viewHolder.genderText.setText("男");
		} else {
			viewHolder.genderText.setText("");
		}
		viewHolder.idNumberText.setText(item.getIdnumber(false));
		viewHolder.contactText.setText(item.getContact_num(false));
		// Kept on the holder so onItemClick can open details for this row.
		viewHolder.personId = item.getUserId();
		return convertView;
	}
	
	/**
	 * 加载居民列表
	 * @param pageNo  查询页码
	 */
	private void loadPersons(int pageNo) {
		// Set before the request so the success callback's increment starts from the page that was
		// asked for.
		currentPage = pageNo;
		// Page 1 replaces the list and decides between the list and the empty or no-network
		// notices; other pages only append rows.
		if (pageNo == 1) {
			//如果是下拉刷新（加载第一页），更新label
			String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("加载更多");
			// 20 is the page size and also the threshold in the callbacks that decides whether
			// pull-up stays enabled.
			listRequest.setPageCount(20);
			listRequest.setPageNum(currentPage);
			listRequest.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
			listRequest.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
			personListService.getPersonList(listRequest, new ResponseCallback<GetPersonListResp>() {
				
				@Override
				public void onFailure(String errorCode, String errorMessage) {
					// No view updates once the activity is finishing.
					if (activity.isFinishing()) {
						return;
					}
					listView.onRefreshComplete();
					// Without a network the list is swapped for the no-network notice; with a
					// network the list stays and the error code and message are shown in a toast.
					if (!NetworkUtils.getInstance().isNetworkAvailable()) {
						noDataLayout.setVisibility(View.GONE);
						noNetworkLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						noDataLayout.setVisibility(View.GONE);
						noNetworkLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						Toast.makeText(activity, "居民列表：" + errorCode + "," +errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onSuccess(GetPersonListResp data) {
					currentPage++;
					// Cleared before adding, so a reload replaces the rows instead of stacking
					// them.
					adapter.clear();
					adapter.addData(data.getData(), true);
					listView.onRefreshComplete();
					noDataLayout.setVisibility(View.GONE);
					noNetworkLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// An empty first page shows the empty notice in place of the list.
					if(data.getData().size() == 0){
						noDataLayout.setVisibility(View.VISIBLE);
						noNetworkLayout.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					}
					// A full page means more may follow, so pull-up is enabled; a short page turns
					// it off. Example: 20 rows give BOTH, 13 rows give PULL_FROM_START.
					if(data.getData().size() >= 20) {
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
				}
			});
		}else{
			listRequest.setPageCount(20);
			listRequest.setPageNum(currentPage);
			listRequest.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
			listRequest.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
			personListService.getPersonList(listRequest, new ResponseCallback<GetPersonListResp>() {
				@Override
				public void onSuccess(GetPersonListResp data) {
					currentPage++;
					// Appends to the rows already shown; an empty later page adds nothing and sets
					// the mode back to pull-down only.
					adapter.addData(data.getData(), true);
					listView.onRefreshComplete();
					if(data.getData().size() >= 20) {
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
				}
				
				@Override
				public void onFailure(String errorCode, String errorMessage) {
					String msg = "居民列表：" + errorCode +"#"+errorMessage;
					// With no network the coded message is replaced by a generic one; currentPage
					// is not increased here, so the next pull-up asks for the same page again.
					if (!NetworkUtils.getInstance().isNetworkAvailable()) {
						msg = "网络不给力";
					}
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					listView.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * Per-row cache of the child views and the id of the person bound to the row.
	 */
	private class PersonViewHolder {

		private TextView nameText;
		private TextView genderText;
		private TextView idNumberText;
		private TextView contactText;
		private String personId;
	}
}
