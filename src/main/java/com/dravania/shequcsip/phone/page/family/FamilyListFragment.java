/*
 * Shows a paged list of families matching a caller-supplied GetFamilyListReq, 20 per page, with
 * pull-down to reload from page 1 and pull-up to append the next page. The request object travels
 * through the arguments, is completed with the session's user and community in loadPage, and is
 * reused for every page. pageNum holds the page to ask for next: loadPage sets it and each success
 * adds one. The list also reloads when a "familyInfoChanged" FamilyEvent arrives on the Otto bus,
 * which the fragment listens to only between onResume and onPause.
 */
package com.dravania.shequcsip.phone.page.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import adapter.ItemRenderer;
import adapter.ListDataAdapter;
import net.ResponseCallback;
import app.api.FamilyService;
import app.service.MemberSession;
import com.squareup.otto.Subscribe;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.family.GetFamilyListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyListResp;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.NetworkUtils;

/**
 * Title: FamilyListFragment
 * Description: 家庭列表
 * 控件说明：
 *          1, 选择
 *          2，添加
 *          3, 列表
 */
public class FamilyListFragment extends BaseFragment implements ItemRenderer<GetFamilyListResp.GetFamilyListRespData>, View.OnClickListener,
        AdapterView.OnItemClickListener{

    private View rootView;
    private FamilyService familyService;
    private ListDataAdapter<GetFamilyListResp.GetFamilyListRespData> adapter;
    private PullToRefreshListView listView;
    /**
     * Page to request next. For example, loadPage(1) sets 1, a success with 20 rows makes it 2,
     * pull-up then calls loadPage(2), and that success makes it 3. After a failed load it stays at
     * the requested page, so the next pull-up asks for that page again.
     */
    private int pageNum;
    /**
     * Shared by every load; loadPage overwrites its page size and page number before each send
     * (and its user and community for page 1) and leaves its other fields as the caller set them.
     */
    private GetFamilyListReq request;
    /**
     * Switched only by the page-1 callbacks; appending loads leave both panels as they are.
     */
    private View nodataView;
    private View nonetworkView;

    /**
     * The caller's request object is kept, not copied, and put in the arguments too, so a fragment
     * the system recreates has its filter back. loadPage overwrites its paging, user and community
     * fields on every call.
     */
    public static FamilyListFragment newInstance(GetFamilyListReq request) {
        FamilyListFragment fragment = new FamilyListFragment();
        fragment.request = request;
        Bundle args = new Bundle();
        args.putSerializable("REQUEST", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.family_list, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaced from the arguments so a recreated fragment gets its filter back; a fragment
        // built without arguments throws here.
        request = (GetFamilyListReq) getArguments().getSerializable("REQUEST");
        familyService = new FamilyService();
        ((Button)rootView.findViewById(R.id.select)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.add)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.back)).setOnClickListener(this);

        nodataView = rootView.findViewById(R.id.nodata_layout);
        nonetworkView = rootView.findViewById(R.id.nonetwork_layout);
        ((TextView)rootView.findViewById(R.id.emptyTV)).setText("没有家庭列表信息");

        //PullToRefreshListView
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        // Pull-down only until a full page comes back; the success callbacks switch between this
        // mode and BOTH.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new ListDataAdapter<GetFamilyListResp.GetFamilyListRespData>(this.activity, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ((ListView)listView.getRefreshableView()).setSelector(android.R.color.transparent);
        ((ListView)listView.getRefreshableView()).setDividerHeight(0);
        // Pull-down restarts from page 1; pull-up asks for pageNum, the page after the last one
        // loaded.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(pageNum);
            }
        });
        Button nonetworkBtn = (Button) rootView.findViewById(R.id.reloadBtn);
        nonetworkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides all three panels, then restarts from page 1; the page-1 callback decides
                // what shows.
                nodataView.setVisibility(View.GONE);
                nonetworkView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadPage(1);
            }
        });
        nodataView.setVisibility(View.GONE);
        nonetworkView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        // The first page is requested right away; resuming does not reload, only a pull, the
        // reload button or a bus event does.
        loadPage(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the pair balanced, so a FamilyEvent
        // posted while the fragment is paused is not delivered to it.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 刷新事件
     */
    @Subscribe
    public void onEventChanged(FamilyEvent event){
        // Only this event name reloads; calling equals on the constant means a null name is
        // ignored. setRefreshing enters the library's refreshing state, which calls
        // onPullDownToRefresh and so loadPage(1).
        if("familyInfoChanged".equals(event.getName())){
            // listView is assigned only in onActivityCreated.
            if(listView != null)
                listView.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FamilyViewHolder holder = (FamilyViewHolder) view.getTag();
        ((FamilyActivity)activity).showFamilyDetails(holder.familyUuid);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.select:
                ((FamilyActivity)activity).showFamilyAdd();
                break;
            case R.id.add:
                ((FamilyActivity)activity).showFamilyEdit(null, null);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, GetFamilyListResp.GetFamilyListRespData item, LayoutInflater inflater) {
        FamilyViewHolder holder;
        // Rows are recycled: a new row looks up its views once into a holder kept as its tag,
        // while a reused row takes the holder from its tag and only has its texts rewritten.
        if(convertView == null){
            holder = new FamilyViewHolder();
            convertView = inflater.inflate(R.layout.family_item, null, false);
            convertView.setTag(holder);
            holder.nameView = (TextView) convertView.findViewById(R.id.familyName);
            holder.typeView = (TextView) convertView.findViewById(R.id.familyType);
            holder.idNumberView = (TextView) convertView.findViewById(R.id.IdNumber);
        }else{
            holder = (FamilyViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getFamilyName());

        // "1" shows 家庭户, any other non-empty value shows 集体户, and null or empty shows nothing; the
        // empty text also clears what a recycled row showed before.
        String type = item.getFamily_register_type();
        if(!TextUtils.isEmpty(type)) {
            if ("1".equals(type)) {
                holder.typeView.setText("家庭户");
            } else {
                holder.typeView.setText("集体户");
            }
        }else{
            holder.typeView.setText("");
        }
        holder.idNumberView.setText(item.getIdNumber(false));
        // Kept on the holder so onItemClick can open this family from the clicked row's tag.
        holder.familyUuid = item.getFamilyUuid();
        return convertView;
    }

    /**
     * Page 1 and later pages take separate paths. Page 1 updates the refresh labels, fills in user
     * and community, replaces the rows and sets the three panels. Later pages append rows, toggle
     * the pull mode and report failure only by toast.
     */
    private void loadPage(final int page) {
        // Set before sending so the success callbacks add one to the page actually requested.
        this.pageNum = page;

        if(page == 1){
            //设置列表更新时间的提示
            String time = DateUtils.formatDateTime(activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
            listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(time);
            listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("加载更多");

            // The page size 20 must match the ">= 20" checks in both success callbacks, which
            // decide whether another page may exist.
            request.setPageCount(20);
            request.setPageNum(pageNum);
            request.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
            request.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
            familyService.getFamilyList(request, new ResponseCallback<GetFamilyListResp>() {
                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    if (!activity.isFinishing()) {
                        listView.onRefreshComplete();
                        //网络判断
                        if(!NetworkUtils.getInstance().isNetworkAvailable()){
                            //没有网路
                            nodataView.setVisibility(View.GONE);
                            nonetworkView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else{
                            //有网络的错误
                            nodataView.setVisibility(View.GONE);
                            nonetworkView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            Toast.makeText(activity, "家庭列表:"+errorCode+","+errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onSuccess(GetFamilyListResp resp) {
                    // Page 1 succeeded, so the next pull-up asks for page 2.
                    pageNum++;
                    // Clearing first makes a page-1 load replace every row, including rows
                    // appended from later pages.
                    adapter.clear();
                    adapter.addData(resp.getData(), true);
                    listView.onRefreshComplete();
                    // Zero rows show the no-data panel; 20 or more enable pull-up because another
                    // page may exist; 1 to 19 mean the list is complete, so only pull-down stays.
                    if(resp.getData().size() == 0){
                        //无数据
                        nodataView.setVisibility(View.VISIBLE);
                        nonetworkView.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }else if(resp.getData().size() >= 20){
                        //有分页加载
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        nodataView.setVisibility(View.GONE);
                        nonetworkView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }else{
                        //只刷新没分页
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        nodataView.setVisibility(View.GONE);
                        nonetworkView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else{
            // Later pages keep the user and community that the page-1 load already set on the
            // shared request.
            request.setPageCount(20);
            request.setPageNum(pageNum);
            familyService.getFamilyList(request, new ResponseCallback<GetFamilyListResp>() {
                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // Joins code and message with "#", or uses a fixed text when there is no
                    // network. Rows, panels and pageNum stay unchanged, so the next pull-up
                    // retries the same page.
                    String errorStr = "家庭列表:"+errorCode+"#"+errorMsg;
                    //网络判断
                    if(!NetworkUtils.getInstance().isNetworkAvailable()){
                        errorStr = "网络不给力";
                    }
                    Toast.makeText(activity, errorStr, Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                }

                @Override
                public void onSuccess(GetFamilyListResp resp) {
                    pageNum++;
                    // Appends. For example, 20 rows on page 1 and then 5 on page 2 give 25 rows
                    // and switch back to pull-down only; if page 2 returns 0 rows, the 20 stay and
                    // pull-up is turned off.
                    adapter.addData(resp.getData(), true);
                    listView.onRefreshComplete();
                    if(resp.getData().size() >= 20){
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }else{
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            });
        }
    }

    /**
     * Stored as each row view's tag; holds the row's three text views and the id of the family it
     * currently shows.
     */
    private class FamilyViewHolder{
        private TextView nameView;//家庭户名字
        private TextView typeView;//户别
        private TextView idNumberView;//身份证件号码
        private String familyUuid;//家庭户唯一id
    }
}
