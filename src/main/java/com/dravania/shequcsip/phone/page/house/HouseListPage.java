/*
 * Shows a paged, pull-to-refresh list of houses, 20 per page. Tapping an item opens its details,
 * and the search button opens the search screen. onActivityCreated builds the request, which may
 * be preset from the arguments, then wires the adapter and refresh listener and starts the first
 * refresh. Each load goes through loadPage. Page 1 replaces the adapter content and picks which of
 * the list, no-data and no-network layouts is shown, while later pages append to the adapter. The
 * shared pageNum field holds the next page to request. The fragment also renders each row itself
 * as the adapter's ItemRenderer, using ViewHolder.
 */
package com.dravania.shequcsip.phone.page.house;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import adapter.ItemRenderer;
import adapter.ListDataAdapter;
import app.api.HouseService;
import net.ResponseCallback;
import app.service.MemberSession;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.house.GetHouseListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.house.GetHouseListResp;
import com.dravania.shequcsip.phone.jsonbean.resp.house.GetHouseListResp.GetHouseListRespData;
import com.dravania.shequcsip.phone.util.NetworkUtils;

public class HouseListPage extends BaseFragment implements ItemRenderer<GetHouseListRespData>, View.OnClickListener, OnItemClickListener {
	
	/**
	 * Argument key for a serialized GetHouseListReq; when present it replaces the empty request,
	 * so its preset fields carry over into every page load.
	 */
	public static final String KEY_BEAN = "key_bean";

	private HouseService requestSender;
	private GetHouseListReq request;
	private ListDataAdapter<GetHouseListRespData> adapter;
	/**
	 * The next page to request: set to 1 on pull-down and incremented only after a successful
	 * load, so a failed load retries the same page.
	 */
	private int pageNum;

	private View progressBar;
	private View noDataLayout;
	private View noNetworkLayout;
	private PullToRefreshListView listView;
	private Button reloadButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.house_list, container, false);
		TextView button = (TextView) view.findViewById(R.id.houselist_back);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		button = (TextView) view.findViewById(R.id.houselist_search);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((HouseActivity)activity).showHouseSearchFragment();
			}
		});

		progressBar = view.findViewById(R.id.progressBar1);
		listView = (PullToRefreshListView) view.findViewById(R.id.houselist_listView);
		reloadButton = (Button) view.findViewById(R.id.reloadBtn);
		noDataLayout = view.findViewById(R.id.nodata_layout);
		((TextView)view.findViewById(R.id.emptyTV)).setText("没有房屋列表信息");
		noNetworkLayout = view.findViewById(R.id.nonetwork_layout);
		
		((ListView)listView.getRefreshableView()).setSelector(android.R.color.transparent);
		((ListView)listView.getRefreshableView()).setDividerHeight(0);
		
		// All three content views start hidden, so until the first response only the progress bar
		// can be visible.
		noDataLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestSender = new HouseService();
		request = new GetHouseListReq();
		
		//获取传过来的数据
		Bundle bundle = getArguments();
		// A request passed in the arguments is kept as is, but loadPage overwrites its page, page
		// size, user id and community id on every load.
		if(bundle != null && bundle.getSerializable(KEY_BEAN)!= null){
			request = (GetHouseListReq) bundle.getSerializable(KEY_BEAN);
		}
		
		// The fragment passes itself as the renderer, so the adapter builds rows through getView
		// below.
		adapter = new ListDataAdapter<GetHouseListRespData>(activity, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			//下拉：从第一页重新加载
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from page 1, which takes the branch of loadPage that
				// clears the adapter.
				pageNum = 1;
				loadPage(pageNum);
			}

			//上拉：加载下一页
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up reuses pageNum as left by the last success. For example, after page 1
				// loads, pageNum is 2, so this requests page 2.
				loadPage(pageNum);
			}
		});
		reloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying goes through the same refresh path as a manual pull, via the library's
				// setRefreshing.
				listView.setRefreshing(false);
			}
		});
		
		// This starts the first load through the refresh listener instead of calling loadPage
		// directly, so the refresh indicator shows during it.
		listView.setRefreshing(false);
	}

	private void loadPage(int pageNum) {
		this.pageNum = pageNum;
		// Page 1 and later pages differ only in how they update the header label, the adapter and
		// the empty or error layouts.
		if(pageNum == 1){
			String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// The header label records when this first page was requested, and the footer keeps a
			// fixed "load more" label.
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
			listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("加载更多");
			request.setPageCount(20);
			request.setPageNum(this.pageNum);
			request.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
			request.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
			requestSender.getHouseList(request, new ResponseCallback<GetHouseListResp>() {
				@Override
				public void onFailure(String errorCode, String errorMessage) {
					if(activity.isFinishing()){
						return;
					}
					progressBar.setVisibility(View.GONE);
					listView.onRefreshComplete();
					
					// With no network the no-network layout replaces the list; otherwise the list
					// stays visible and a toast shows the server error.
					if(!NetworkUtils.getInstance().isNetworkAvailable()){
						noDataLayout.setVisibility(View.GONE);
						noNetworkLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{
						noDataLayout.setVisibility(View.GONE);
						noNetworkLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						Toast.makeText(activity, "房屋列表：" + errorCode + "," + errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onSuccess(GetHouseListResp result) {
					if(activity.isFinishing()){
						return;
					}
					progressBar.setVisibility(View.GONE);
					// Advancing only after success lets the next pull-up request the page that
					// follows the one just shown.
					HouseListPage.this.pageNum++;
					// Clearing before adding makes a page 1 load replace the whole list instead of
					// appending to it.
					adapter.clear();
					adapter.addData(result.getData(), true);
					listView.onRefreshComplete();
					
					noDataLayout.setVisibility(View.GONE);
					noNetworkLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					
					// An empty first page shows the no-data layout. A full page of 20 or more
					// enables pull-up for more, and a shorter page means the end was reached, so
					// only pull-down stays enabled.
					if (result.getData().size() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
						noNetworkLayout.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					} else if (result.getData().size() >= 20) {
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
				}
			});
		}else{
			// Later pages send the same ids and page size as page 1, changing only the page
			// number.
			request.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
			request.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
			request.setPageCount(20);
			request.setPageNum(this.pageNum);
			requestSender.getHouseList(request, new ResponseCallback<GetHouseListResp>() {
				@Override
				public void onFailure(String errorCode, String errorMessage) {
					if(activity.isFinishing()){
						return;
					}
					progressBar.setVisibility(View.GONE);
					String error = "房屋列表:" + errorCode + "#" + errorMessage;
					if(!NetworkUtils.getInstance().isNetworkAvailable()){
						error = "网络不给力";
					}
					Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
					listView.onRefreshComplete();
				}
				@Override
				public void onSuccess(GetHouseListResp result) {
					if(activity.isFinishing()){
						return;
					}
					progressBar.setVisibility(View.GONE);
					HouseListPage.this.pageNum++;
					// Appends without clearing, so earlier pages stay in the list.
					adapter.addData(result.getData(), true);
					listView.onRefreshComplete();
					
					// The page size decides whether pull-up stays on: 20 or more rows keep BOTH,
					// and fewer switches to pull-from-start only.
					if (result.getData().size() >= 20) {
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
				}
			});
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is looked up through the parent view, and its house uuid is what
		// HouseDetailsPage later reads as "selectItem".
		GetHouseListRespData item = (GetHouseListRespData) parent.getItemAtPosition(position);
		((HouseActivity)activity).showHouseDetails(item.getHouse_uuid());
	}


	/**
	 * Does the same as the search button wired in onCreateView.
	 */
	@Override
	public void onClick(View v) {
		((HouseActivity)activity).showHouseSearchFragment();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, GetHouseListRespData data, LayoutInflater inflater) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so the inflate and
		// findViewById lookups happen only for new rows.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.house_item, null);
			convertView.setTag(holder);
			
			holder.ownerView = (TextView) convertView.findViewById(R.id.houselist_owner);
			holder.addressView = (TextView) convertView.findViewById(R.id.houselist_address);
			holder.houseTypeView = (TextView) convertView.findViewById(R.id.houselist_house_type);
			holder.structureTypeView = (TextView) convertView.findViewById(R.id.houselist_structure_type);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ownerView.setText(data.getOwner());
		holder.addressView.setText(data.getHouse_address());
		holder.houseTypeView.setText(data.getHouse_type());
		holder.structureTypeView.setText(data.getStructure_type());
		
		return convertView;
	}
	/**
	 * Caches a row's four text views so rebinding a recycled row only sets text.
	 */
	private class ViewHolder{
		public TextView ownerView;
		public TextView addressView;
		public TextView houseTypeView;
		public TextView structureTypeView;
	}
}
