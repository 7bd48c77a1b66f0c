/*
 * Shows the members of one family in a pull-to-refresh list, and opens a member's details or the
 * add-member page through the hosting FamilyActivity. The family id comes from the arguments built
 * by newInstance and goes into each member request. Setup sends no request: each onResume puts the
 * list into its refreshing state, which calls the pull-down listener and so loadMembers. The
 * callback replaces the whole list and shows either the list, the no-data panel or the no-network
 * panel.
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
import com.dravania.shequcsip.phone.jsonbean.req.family.GetFamilyMemberListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyMemberListResp;
import com.dravania.shequcsip.phone.util.NetworkUtils;

/**
 * Title: FamilyMemberListFragment
 * Description: 家庭成员列表
 * 控件说明：
 *          1, 添加
 *          2，列表
 */
public class FamilyMemberListFragment extends BaseFragment implements ItemRenderer<GetFamilyMemberListResp.GetFamilyMemberListRespData>, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private View rootView;
    private PullToRefreshListView listView;
    private FamilyService memberService;
    private ListDataAdapter<GetFamilyMemberListResp.GetFamilyMemberListRespData> adapter;
    /**
     * Shown when a load succeeds with zero members; each callback that changes visibility leaves
     * exactly one of this, nonetworkView and listView visible.
     */
    private View nodataView;
    /**
     * Shown when a load fails while NetworkUtils reports no network.
     */
    private View nonetworkView;
    private String familyUuid;//家庭id

    /**
     * The family id is kept in this field and in the arguments, which a fragment the system
     * recreates reads back. It is passed unchanged to the add page and to every member request.
     */
    public static FamilyMemberListFragment newInstance(String familyUuid) {
        FamilyMemberListFragment fragment = new FamilyMemberListFragment();
        fragment.familyUuid = familyUuid;
        Bundle args = new Bundle();
        args.putString("FAMILY_UUID", familyUuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.family_member_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaced from the arguments so a fragment the system recreates gets its id back; a
        // fragment built without arguments throws here.
        familyUuid = getArguments().getString("FAMILY_UUID");
        memberService = new FamilyService();
        Button backButton = (Button)rootView.findViewById(R.id.back);
        Button addButton = (Button)rootView.findViewById(R.id.add);
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        nodataView = rootView.findViewById(R.id.nodata_layout);
        nonetworkView = rootView.findViewById(R.id.nonetwork_layout);
        ((TextView)rootView.findViewById(R.id.emptyTV)).setText("没有家庭成员信息");

        //PullToRefreshListView
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        // Only pull-down is offered in this mode, so members are always fetched in full and the
        // empty pull-up handler has nothing to do.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The fragment is the ItemRenderer, so the adapter calls getView below for each row.
        adapter = new ListDataAdapter<GetFamilyMemberListResp.GetFamilyMemberListRespData>(this.activity, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ((ListView)listView.getRefreshableView()).setSelector(android.R.color.transparent);
        ((ListView)listView.getRefreshableView()).setDividerHeight(0);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMembers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        Button nonetworkBtn = (Button) rootView.findViewById(R.id.reloadBtn);
        nonetworkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads without hiding any panel first, so the no-network panel stays up while
                // the request runs, until a callback sets the three visibilities.
                loadMembers();
            }
        });
        nodataView.setVisibility(View.GONE);
        nonetworkView.setVisibility(View.GONE);
        // Everything starts hidden; the first load is sent from onResume.
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setRefreshing enters the library's refreshing state and calls onPullDownToRefresh, so
        // the members reload on every resume, such as on return from the add or detail page; false
        // skips the scroll animation.
        listView.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tag is the MemberViewHolder from getView, and its userId is that of the member the
        // row last showed.
        MemberViewHolder holder = (MemberViewHolder) view.getTag();
        ((FamilyActivity)activity).openPersonDetails(holder.userId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.add:
                //跳转到家庭成员添加页面
                ((FamilyActivity)activity).openPersonAdd(familyUuid);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, GetFamilyMemberListResp.GetFamilyMemberListRespData item, LayoutInflater inflater) {
        MemberViewHolder holder;
        // Rows are recycled: a new row looks up its five views once into a holder kept as its tag,
        // while a reused row takes the holder back and only has its texts rewritten.
        if(convertView == null){
            holder = new MemberViewHolder();
            convertView = inflater.inflate(R.layout.family_member_item, null);
            convertView.setTag(holder);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.genderView = (TextView) convertView.findViewById(R.id.gender);
            holder.relationshipView = (TextView) convertView.findViewById(R.id.relationship_to_householder);
            holder.idNumberView = (TextView) convertView.findViewById(R.id.idnumber);
            holder.contactNumView = (TextView) convertView.findViewById(R.id.contact_num);
        }else{
            holder = (MemberViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getName());
        // "1" shows 男, "0" shows 女, and any other value, including null, shows nothing; the empty
        // text also clears a recycled row's old gender.
        if("1".equals(item.getGender())){
            holder.genderView.setText("男");
        }else if("0".equals(item.getGender())){
            holder.genderView.setText("女");
        }else{
            holder.genderView.setText("");
        }
        holder.relationshipView.setText(item.getRelationship_to_householder());
        holder.idNumberView.setText(item.getIdnumber(false));
        holder.contactNumView.setText(item.getContact_num(false));
        // Kept on the holder so onItemClick can open this member from the clicked row's tag.
        holder.userId = item.getUserId();
        return convertView;
    }

    /**
     * Builds a request from the logged-in user, their community and this family, with no paging
     * fields, then asks FamilyService for all members. MemberSession must hold a login result,
     * since it is dereferenced without a check.
     */
    private void loadMembers() {

        //构建请求参数
        GetFamilyMemberListReq request = new GetFamilyMemberListReq();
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
        memberService.getFamilyMemberList(request, new ResponseCallback<GetFamilyMemberListResp>() {
            @Override
            public void onSuccess(GetFamilyMemberListResp resp) {
                // Clearing before adding makes each successful load replace the rows rather than
                // append to them.
                adapter.clear();
                adapter.addData(resp.getData(), true);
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
                // While the activity is finishing, the failure is dropped; otherwise the spinner
                // stops first.
                if(!activity.isFinishing()){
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
                        nonetworkView.setVisibility(View.GONE);
                        // With a network, the list stays visible with the rows of the last
                        // successful load, and a toast shows the code and message.
                        listView.setVisibility(View.VISIBLE);
                        Toast.makeText(activity, "获取家庭成员列表:"+errorCode+","+errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Stored as each row view's tag; holds the row's five text views and the id of the member it
     * currently shows.
     */
    private class MemberViewHolder{
        private TextView nameView;//姓名
        private TextView genderView;//性别
        private TextView relationshipView;//与户主关系
        private TextView idNumberView;//身份证件号码
        private TextView contactNumView;//联系电话
        private String userId;
    }
}
