/*
 * Lists community news items in a pull-to-refresh list. Items are fetched page by page from
 * CommunityService.getCommunityDynamic, and this fragment draws them as the adapter's item
 * renderer. Views are looked up in onViewCreated, then onActivityCreated builds the adapter, wires
 * the refresh listener and starts the first load, so that order must hold. Pulling down reloads
 * page 1 and replaces the rows; pulling up appends the next page, with the page field tracking
 * which page comes next. Each row opens a detail screen with its URL, and the reload button
 * restarts from page 1.
 */
package com.dravania.shequcsip.phone.page.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import adapter.ItemRenderer;
import adapter.ListDataAdapter;
import app.api.CommunityService;
import net.ResponseCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.MainActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.community.CommunityDynamicReq;
import com.dravania.shequcsip.phone.jsonbean.resp.community.CommunityDynamicResp;
import com.dravania.shequcsip.phone.util.DateUtils2;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import com.dravania.shequcsip.phone.util.StringUtils;

/**
 * 社区最新动态
 *
 */
public class CommunityDynamicFragment extends BaseFragment implements ItemRenderer<CommunityDynamicResp.CommunityDynamicRespData>, OnClickListener {

    private static final String TYPE_KEY = "typeKey";

    private PullToRefreshListView listView;
    private Button reloadButton;
    private View noDataLayout;
    private View noNetworkLayout;
    /**
     * Next page to request. After a successful load it is one past the page just fetched. A failed
     * load leaves it unchanged, so the same page is asked for again next time.
     */
    private int page;

    private ListDataAdapter<CommunityDynamicResp.CommunityDynamicRespData> adapter;

    /**
     * One request object is reused for every call, and loadData sets all four of its fields before
     * each send.
     */
    private CommunityDynamicReq request;
    private CommunityService service;
    /**
     * Category value read from the arguments and sent with every request.
     */
    private String type;

    public static CommunityDynamicFragment newInstance(String type){
        CommunityDynamicFragment fragment = new CommunityDynamicFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    public CommunityDynamicFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        request = new CommunityDynamicReq();
        service = new CommunityService();
        return inflater.inflate(R.layout.community_service_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (PullToRefreshListView)view.findViewById(R.id.listView);
        reloadButton = (Button)view.findViewById(R.id.reloadBtn);
        noDataLayout = view.findViewById(R.id.nodata_layout);
        noNetworkLayout = view.findViewById(R.id.nonetwork_layout);

        // All three areas start hidden until the first response decides which one is shown.
        noDataLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // The transparent selector and zero divider height remove the list's own tap highlight and
        // row separators.
        listView.getRefreshableView().setSelector(android.R.color.transparent);
        listView.getRefreshableView().setDividerHeight(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        type = getArguments().getString(TYPE_KEY);

        reloadButton.setOnClickListener(this);

        // Passing this fragment as the renderer makes the adapter call back into getView for each
        // row.
        adapter = new ListDataAdapter<CommunityDynamicResp.CommunityDynamicRespData>(activity, this);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1. Pull-up requests whatever page the last
                // success left in the field.
                page = 1;
                loadData(true, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false, page);
            }

        });
        // Starts a refresh from code. In pull-from-start mode this fires onPullDownToRefresh, so
        // the first page loads without a user gesture; false keeps the header from scrolling into
        // view.
        listView.setRefreshing(false);
    }

    /**
     * 加载数据
     *
     * @param pageNum   页数
     * @param isRefresh 是否为下拉刷新
     */
    private void loadData(boolean isRefresh, final int pageNum) {

        // The branch below depends on pageNum alone: page 1 replaces the list, and any other page
        // appends. Example: a pull-down requests page 1 and a success sets page to 2; the next
        // pull-up requests 2 and leaves page at 3.
        this.page = pageNum;
        if (pageNum == 1) {
            // The pull-down header shows the current date and time as its last-updated label, and
            // the pull-up footer gets a fixed text.
            String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
            listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("加载更多");

            // 20 rows per page. The same number is the threshold used after the response to judge
            // whether more pages may exist.
            request.setPageCount(20);
            request.setPageNum(page);
            request.setType(type);
            request.setCommunityId(MainActivity.villageId);
            service.getCommunityDynamic(request, new ResponseCallback<CommunityDynamicResp>() {
                @Override
                public void onSuccess(CommunityDynamicResp response) {
                    // Skips all UI work if the activity is already finishing when the response
                    // arrives.
                    if (!activity.isFinishing()){
                        page ++;
                        // Clearing first makes a refresh replace the old rows instead of adding to
                        // them.
                        adapter.clear();
                        adapter.addData(response.getData(), true);
                        listView.onRefreshComplete();
                        noDataLayout.setVisibility(View.GONE);
                        noNetworkLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // An empty first page shows the no-data area instead of the list. A page
                        // of 20 or more rows enables pulling up, and fewer rows means the end was
                        // reached, so only pull-down stays. Example: 13 rows sets PULL_FROM_START.
                        if (response.getData().size() == 0){
                            noDataLayout.setVisibility(View.VISIBLE);
                            noNetworkLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                        } else if (response.getData().size() >= 20){
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    if (!activity.isFinishing()){
                        listView.onRefreshComplete();
                        // With no network, the list is swapped for the no-network area. Otherwise
                        // the list stays visible and a toast shows the server's code and message.
                        if (!NetworkUtils.getInstance().isNetworkAvailable()){
                            noDataLayout.setVisibility(View.GONE);
                            noNetworkLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            noNetworkLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            Toast.makeText(activity, "获取数据失败，" + code + "," + msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }else {
            request.setPageCount(20);
            request.setPageNum(page);
            request.setType(type);
            request.setCommunityId(MainActivity.villageId);
            service.getCommunityDynamic(request, new ResponseCallback<CommunityDynamicResp>() {
                @Override
                public void onSuccess(CommunityDynamicResp response) {
                    // Appends the new rows after the existing ones. The mode check then turns
                    // pulling up off once a page comes back with fewer than 20 rows.
                    page ++;
                    adapter.addData(response.getData(), true);
                    listView.onRefreshComplete();
                    if (response.getData().size() >= 20){
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    if (!activity.isFinishing()){
                        // A failed append keeps the current rows and page number. The toast shows
                        // the code and message, or a fixed network text when offline.
                        String info = "加载出错:" +code+ "#"+msg;
                        if (!NetworkUtils.getInstance().isNetworkAvailable()){
                            info = "网络不给力";
                        }
                        Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                        listView.onRefreshComplete();
                    }
                }
            });
        }

    }

    private class DynamicItemHolder {
        private View itemLayout;
        private TextView titleView;
        private TextView dateView;

        public DynamicItemHolder(View view) {
            itemLayout = view.findViewById(R.id.itemLayout);
            titleView = (TextView)view.findViewById(R.id.titleTV);
            dateView = (TextView)view.findViewById(R.id.dateTV);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent, final CommunityDynamicResp.CommunityDynamicRespData data, LayoutInflater inflater) {
        DynamicItemHolder holder;
        // A row is inflated only when none is offered for reuse, and its holder is stored in the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            convertView =  inflater.inflate(R.layout.community_service_item,null);
            holder = new DynamicItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DynamicItemHolder) convertView.getTag();
        }
        // nullToEmpty keeps a missing title or date from reaching setText and the date formatter
        // as null.
        holder.titleView.setText(StringUtils.nullToEmpty(data.getTitle()));
        holder.dateView.setText(DateUtils2.formatMonthDay(StringUtils.nullToEmpty(data.getDate())));
        // The listener is replaced on every bind because a recycled row must open the URL of the
        // item it now shows, not the one it showed before.
        holder.itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CommunityServiceDetailActivity.class);
                intent.putExtra("urlKey", data.getUrl());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The reload button restarts from page 1, taking the same path as a pull-down.
        loadData(true,1);
    }
}
