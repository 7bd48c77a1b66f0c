/*
 * Shows a paged list of events with pull-to-refresh. onCreateView builds the views and shows only
 * the progress bar. onActivityCreated may swap in search criteria passed under KEY_BEAN, attaches
 * a ListDataAdapter that draws rows through this fragment's getView, and starts the first load
 * through a refresh. loadEvents replaces the list contents for page 1 and appends for later pages;
 * pageNum is shared between the refresh listener and the response callbacks, and each success
 * advances it so the next pull-up asks for the following page. While the fragment is resumed, an
 * EventChangedNotice on the bus triggers a fresh refresh, and a tap on a row hands its event id to
 * EventActivity.showContacts.
 */
package com.dravania.shequcsip.phone.page.event;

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

import com.squareup.otto.Subscribe;

import app.api.EventService;
import app.service.MemberSession;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.event.GetEventListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.event.GetEventListResp;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import adapter.ListDataAdapter;
import adapter.ItemRenderer;
import net.ResponseCallback;

/**
 * 事件列表Fragment
 */
public class EventListFragment extends  BaseFragment implements ItemRenderer<GetEventListResp.GetEventListRespData>, AdapterView.OnItemClickListener{

    /**
     * Argument key for a Parcelable GetEventListReq, such as the one built by the search screen,
     * whose filters then apply to every page.
     */
    public static final String KEY_BEAN="key_bean";
	private PullToRefreshListView listView;
	private ListDataAdapter<GetEventListResp.GetEventListRespData> listAdapter;
    private EventService eventApi;
    /**
     * Next page to request. loadEvents sets it to the page asked for and each success adds one:
     * page 1 succeeds so it becomes 2, a pull-up asks for 2, and success makes it 3. A failure
     * leaves it unchanged, so the next pull-up retries the same page.
     */
    private int pageNum;
    private GetEventListReq listReq;
    private View noDataLayout;
    private View noNetworkLayout;

    private View progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        eventApi = new EventService();
        listReq = new GetEventListReq();
        View rootView = inflater.inflate(R.layout.eventlist, container, false);
       
        progressBar = rootView.findViewById(R.id.progressBar1);

        TextView backTV = (TextView) rootView.findViewById(R.id.eventlist_back);
        backTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});

        TextView searchTV = (TextView) rootView.findViewById(R.id.eventlist_save);
        searchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EventActivity)activity).showSearch();
            }
        });
        
        TextView historyTV = (TextView) rootView.findViewById(R.id.eventlist_search);
        historyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EventActivity)activity).showEventHistory();
            }
        });

        noDataLayout = rootView.findViewById(R.id.nodata_layout);
        noNetworkLayout = rootView.findViewById(R.id.nonetwork_layout);
        TextView emptyTV = (TextView) rootView.findViewById(R.id.emptyTV);
        emptyTV.setText("没有事件列表信息");
        Button reloadBtn = (Button) rootView.findViewById(R.id.reloadBtn);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button always restarts at page 1, which on success clears the list
                // before filling it.
                loadEvents(1);
            }
        });
        listView = (PullToRefreshListView) rootView.findViewById(R.id.event_listView);
        noDataLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        // The list stays hidden until the first response decides whether the list, the no-data
        // layout or the no-network layout is shown.
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        ((ListView)listView.getRefreshableView()).setSelector(android.R.color.transparent);
        ((ListView)listView.getRefreshableView()).setDividerHeight(0);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // A null or missing argument keeps the empty request created in onCreateView.
            GetEventListReq listReq=bundle.getParcelable(KEY_BEAN);
            if(listReq!=null){
                this.listReq=listReq;
            }
        }
        listAdapter = new ListDataAdapter<GetEventListResp.GetEventListRespData>(activity, this);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets paging to 1, while pull-up reuses pageNum as the success
				// callbacks left it.
				pageNum = 1;
				loadEvents(pageNum);				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadEvents(pageNum);	
			}
		});
        // onActivityCreated makes no direct loadEvents call; the first load is left to this refresh call.
        listView.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister(this) in onPause. Keep the two in step so this fragment is not left registered.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
    
    @Subscribe
    public void onEventChanged(EventChangedNotice notice){
    	// listView is null until onCreateView has run, so a notice that arrives earlier is ignored.
    	if(listView != null){
    		listView.setRefreshing(false);
    	}
    }

    /**
     * Both branches put the page size of 20, the page number and the member's village and user ids
     * into the shared listReq, keeping any search fields already set, and then send it. Page 1
     * replaces the rows and can show the no-data or no-network layout; later pages append, and a
     * failure only toasts.
     */
    private void loadEvents(final int pageNum) {
    	this.pageNum=pageNum;
    	if (pageNum == 1) {
			// Only a page-1 load stamps the current date and time on the pull-down header and sets
			// the pull-up footer label.
			String updatedLabel = DateUtils.formatDateTime(activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(updatedLabel);
			listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("加载更多");
        
	        // The page size of 20 is also the threshold the success callbacks use to decide
	        // whether another page may exist.
	        listReq.setPageCount(20);
	        listReq.setPageNum(pageNum);
	        listReq.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
	        listReq.setUserId(MemberSession.getInstance().getLoginResult().getUserId());

	        eventApi.getEventList(listReq, new ResponseCallback<GetEventListResp>() {
	            @Override
	            public void onFailure(String code, String message) {
	            	
	                if (!activity.isFinishing()) {
	                	progressBar.setVisibility(View.GONE);
	                    listView.onRefreshComplete();
	                    String msg = "获取事件列表：" + code + "," + message;
	                    if(!NetworkUtils.getInstance().isNetworkAvailable()){
	                    	noDataLayout.setVisibility(View.GONE);
	                        noNetworkLayout.setVisibility(View.VISIBLE);
	                        listView.setVisibility(View.GONE);
	                    } else {
	                    	noDataLayout.setVisibility(View.GONE);
	                        noNetworkLayout.setVisibility(View.GONE);
	                        listView.setVisibility(View.VISIBLE);
	                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	                    }
	                }
	            }

	            @Override
	            public void onSuccess(GetEventListResp localDate) {
	            	
	                if (!activity.isFinishing()) {
	                	progressBar.setVisibility(View.GONE);
	                	// This advances the field, not the parameter, so the next pull-up asks for
	                	// the following page.
	                	EventListFragment.this.pageNum++;
	                    // Clearing first makes a page-1 load replace whatever rows were shown,
	                    // including rows from earlier pages.
	                    listAdapter.clear();
	                    listAdapter.addData(localDate.getData(), true);
	                    listView.onRefreshComplete();
	                    noDataLayout.setVisibility(View.GONE);
                        noNetworkLayout.setVisibility(View.GONE);
	                    listView.setVisibility(View.VISIBLE);
	                    // An empty page shows the no-data layout instead of the list. A full page
	                    // of 20 leaves both pull directions on, because more may follow; a shorter
	                    // page, for example 7 rows, is taken as the last one and turns off
	                    // pull-up.
	                    if(localDate.getData().size() == 0){
	                    	noDataLayout.setVisibility(View.VISIBLE);
	                        noNetworkLayout.setVisibility(View.GONE);
	                        listView.setVisibility(View.GONE);
	                    } else if (localDate.getData().size() >= 20) {
	                    	listView.setMode(PullToRefreshBase.Mode.BOTH);
	                    } else {
	                    	listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	                    }
	                }
	            }
	        });
		} else {
			// Pages after the first: the request is rebuilt the same way, but the rows are
			// appended.
			listReq.setPageCount(20);
	        listReq.setPageNum(pageNum);
	        listReq.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
	        listReq.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
	        eventApi.getEventList(listReq, new ResponseCallback<GetEventListResp>() {
	            @Override
	            public void onFailure(String code, String message) {
	                if (!activity.isFinishing()) {
	                	progressBar.setVisibility(View.GONE);
	                    String msg = null;
	                    msg = "获取事件列表：" + code + "#" + message;
	                    if(!NetworkUtils.getInstance().isNetworkAvailable()){
	                        // When offline, a plain network message replaces the code and message
	                        // text.
	                        msg = "网络不给力";
	                    }
	                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	                    listView.onRefreshComplete();
	                }
	            }

	            @Override
	            public void onSuccess(GetEventListResp localDate) {
	                if (!activity.isFinishing()) {
	                	progressBar.setVisibility(View.GONE);
	                	EventListFragment.this.pageNum++;
	                    // No clear here, so this page lands after the rows already shown.
	                    listAdapter.addData(localDate.getData(), true);
	                    listView.onRefreshComplete();
	                    // Same rule as page 1: a full page keeps pull-up on, and a shorter one
	                    // marks the end of the list.
	                    if (localDate.getData().size() >= 20) {
	                    	listView.setMode(PullToRefreshBase.Mode.BOTH);
	                    } else {
	                    	listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	                    }
	                }
	            }
	        });
		}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the parent, so the position is resolved against the adapter the
        // ListView itself holds rather than listAdapter directly.
        GetEventListResp.GetEventListRespData data = (GetEventListResp.GetEventListRespData) parent.getItemAtPosition(position);
        ((EventActivity)activity).showContacts(data.getEventid());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, GetEventListResp.GetEventListRespData item, LayoutInflater inflater) {
        EventItemViewHolder holder = null;
        if (convertView == null) {
            holder = new EventItemViewHolder();
            convertView = inflater.inflate(R.layout.event_item, null, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.event_item_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.event_item_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.event_item_status);
            convertView.setTag(holder);
        } else {
            holder = (EventItemViewHolder) convertView.getTag();
        }
        holder.titleView.setText(item.getEventtitle());
        holder.timeView.setText(item.getEventtime());
        // Same status mapping as the details screen: "0" is in progress, "1" is handled, and
        // anything else, null included, shows nothing.
        if ("0".equals(item.getEventstatus())) {
            holder.statusView.setText("办理中");
        } else if ("1".equals(item.getEventstatus())) {
            holder.statusView.setText("已办理");
        } else {
            holder.statusView.setText("");
        }
        return convertView;
    }

    private class EventItemViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView statusView;
    }
}
