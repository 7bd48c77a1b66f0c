/*
 * Shows the houses of one family in a pull-to-refresh list, and opens a house's details or the
 * add-house page through the hosting FamilyActivity. The family id comes from the arguments that
 * newInstance builds, and it goes into each list request. Setup sends no request: each onResume
 * puts the list into its refreshing state, which calls the pull-down listener and so loadHouses.
 * The server callback replaces the adapter contents and then picks which of three panels shows:
 * the list, the no-data panel or the no-network panel.
 */
package com.dravania.shequcsip.phone.page.family;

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

import adapter.ItemRenderer;
import adapter.ListDataAdapter;
import net.ResponseCallback;
import app.api.FamilyService;
import app.service.MemberSession;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.family.GetFamilyHouseListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyHouseListResp;
import com.dravania.shequcsip.phone.util.NetworkUtils;

/**
 * Title: FamilyHouseListFragment
 * Description: 家庭住房列表
 * 控件说明：
 *      1, 添加
 *      2，列表
 */
public class FamilyHouseListFragment extends BaseFragment implements ItemRenderer<GetFamilyHouseListResp.GetFamilyHouseListRespData>, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Inflated layout; every view lookup in onActivityCreated goes through it, so onCreateView
     * must have set it first.
     */
    private View rootView;
    private PullToRefreshListView listView;
    private FamilyService houseService;
    private ListDataAdapter<GetFamilyHouseListResp.GetFamilyHouseListRespData> adapter;
    /**
     * Shown when a load succeeds with zero houses; each callback that changes visibility leaves
     * exactly one of this, nonetworkView and listView visible.
     */
    private View nodataView;
    /**
     * Shown when a load fails while NetworkUtils reports no network; its reload button starts a
     * new load.
     */
    private View nonetworkView;
    private String familyUuid;//家庭id

    /**
     * The family id is kept in this field and in the arguments, which a fragment the system
     * recreates reads back. It is passed unchanged to the add page and to every list request.
     */
    public static FamilyHouseListFragment newInstance(String familyUuid) {
        FamilyHouseListFragment fragment = new FamilyHouseListFragment();
        fragment.familyUuid = familyUuid;
        Bundle args = new Bundle();
        args.putString("FAMILY_UUID", familyUuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.family_house_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The field set in newInstance is replaced from the arguments, so a fragment the system
        // recreates through the empty constructor gets its id back; a fragment built without
        // arguments throws here.
        familyUuid = getArguments().getString("FAMILY_UUID");
        houseService = new FamilyService();
        Button backButton = (Button)rootView.findViewById(R.id.back);
        Button addButton = (Button)rootView.findViewById(R.id.add);
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        nodataView = rootView.findViewById(R.id.nodata_layout);
        nonetworkView = rootView.findViewById(R.id.nonetwork_layout);
        ((TextView)rootView.findViewById(R.id.emptyTV)).setText("没有住房信息");

        //PullToRefreshListView
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        // Only pull-down is offered in this mode, so the list is always fetched in full and the
        // empty pull-up handler has nothing to do.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The fragment itself is the ItemRenderer, so the adapter calls back into getView below
        // for each row.
        adapter = new ListDataAdapter<GetFamilyHouseListResp.GetFamilyHouseListRespData>(this.activity, this);
        listView.setAdapter(adapter);
        // Row clicks go to onItemClick, which reads the holder that getView stored as the row's
        // tag.
        listView.setOnItemClickListener(this);
        ((ListView)listView.getRefreshableView()).setSelector(android.R.color.transparent);
        ((ListView)listView.getRefreshableView()).setDividerHeight(0);
        // Both a pull-down and the refreshing state started in onResume end in loadHouses.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadHouses();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        Button nonetworkBtn = (Button) rootView.findViewById(R.id.reloadBtn);
        nonetworkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides all three panels so nothing shows until the new request's callback picks
                // one.
                nodataView.setVisibility(View.GONE);
                nonetworkView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadHouses();
            }
        });
        // Everything starts hidden; the first load is sent from onResume, not from here.
        nodataView.setVisibility(View.GONE);
        nonetworkView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In the pull-to-refresh library, setRefreshing enters the refreshing state and calls the
        // listener for the current mode, here onPullDownToRefresh, so the houses reload each time
        // the fragment resumes, such as on return from the add or detail page; false skips the
        // scroll animation.
        listView.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tag is the HouseViewHolder set in getView, and its houseUuid is that of the item the
        // row last showed.
        HouseViewHolder holder = (HouseViewHolder) view.getTag();
        ((FamilyActivity)activity).openHouseDetails(holder.houseUuid);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.add:
                //跳转到家庭住房添加页面
                ((FamilyActivity)activity).openHouseAdd(familyUuid);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, GetFamilyHouseListResp.GetFamilyHouseListRespData item, LayoutInflater inflater) {
        HouseViewHolder holder;
        // Rows are recycled: a new row looks up its views once and keeps them in a holder stored
        // as its tag, while a reused row takes the holder from its tag and only has its texts
        // rewritten below.
        if(convertView == null){
            holder = new HouseViewHolder();
            convertView = inflater.inflate(R.layout.family_house_item, null);
            convertView.setTag(holder);
            holder.ownerView = (TextView) convertView.findViewById(R.id.owner);
            holder.addressView = (TextView) convertView.findViewById(R.id.house_address);
            holder.contractNumView = (TextView) convertView.findViewById(R.id.contract_num);
            holder.natureView = (TextView) convertView.findViewById(R.id.house_nature);
        }else{
            holder = (HouseViewHolder) convertView.getTag();
        }

        holder.ownerView.setText(item.getOwner());
        holder.addressView.setText(item.getHouse_address());
        holder.contractNumView.setText(item.getContract_num(false));
        holder.natureView.setText(item.getHouse_nature());
        // Kept on the holder so onItemClick can open the right house without asking the adapter
        // for the item.
        holder.houseUuid = item.getHouse_uuid();
        return convertView;
    }

    /**
     * Builds a request from the logged-in user, their community and this family, then asks
     * FamilyService for the whole list with no paging fields. MemberSession must hold a login
     * result, since it is dereferenced without a check.
     */
    private void loadHouses() {

        //构建请求参数
        GetFamilyHouseListReq request = new GetFamilyHouseListReq();
        request.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
        request.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
        request.setFamilyUuid(familyUuid);

        //设置列表更新时间的提示
        String time = DateUtils.formatDateTime(activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        // The header loading layout shows the time this load started as its last-updated label;
        // the next call labels the footer.
        listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(time);
        listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("加载更多");

        //发送请求加载数据
        houseService.getFamilyHouseList(request, new ResponseCallback<GetFamilyHouseListResp>() {
            @Override
            public void onSuccess(GetFamilyHouseListResp resp) {
                // Clearing before adding makes each successful load replace the rows rather than
                // append to them.
                adapter.clear();
                adapter.addData(resp.getData(), true);
                // Ends the refreshing state started by a pull-down or by onResume; the failure
                // path does the same, so the spinner stops whatever the outcome.
                listView.onRefreshComplete();

                // An empty result shows the no-data panel in place of the list; any non-empty
                // result shows the list.
                if(resp.getData().size() == 0){
                    nodataView.setVisibility(View.VISIBLE);
                    nonetworkView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }else{
                    nodataView.setVisibility(View.GONE);
                    nonetworkView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // While the activity is finishing, the failure is dropped and no view is touched.
                if (!activity.isFinishing()) {
                    listView.onRefreshComplete();
                    //网络判断
                    if(!NetworkUtils.getInstance().isNetworkAvailable()){
                        //没有网路
                        nodataView.setVisibility(View.GONE);
                        // With no network, only the no-network panel and its reload button show.
                        nonetworkView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else{
                        //有网络的错误
                        nodataView.setVisibility(View.GONE);
                        // With a network, the list stays visible with the rows of the last
                        // successful load, and a toast shows the server's code and message.
                        nonetworkView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        Toast.makeText(activity, "家庭住房列表:"+errorCode+","+errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Stored as each row view's tag; holds the row's four text views and the id of the house it
     * currently shows.
     */
    private class HouseViewHolder{
        private TextView ownerView;//业主
        private TextView addressView;//地址
        private TextView contractNumView;//合同号
        private TextView natureView;//性质
        private String houseUuid;
    }
}
