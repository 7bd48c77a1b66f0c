/*
 * Shows the logged-in user's contact list with pull-to-refresh, and shows a no-data or no-network
 * placeholder when there is nothing to list. A filter request may arrive in the arguments;
 * loadContacts stamps it with the session's user and community ids and sends it through
 * ContactsService. The callback refills the adapter and picks which of the three views is visible.
 * Pulling, the reload button and a ContactChangedEvent on the bus all lead back to loadContacts,
 * while row taps and the add and search buttons are handed to the host ContactActivity.
 */
package com.dravania.shequcsip.phone.page.contact;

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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.contacts.GetContactsListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.contacts.GetContactsListResp;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import com.dravania.shequcsip.phone.util.StringUtils;

import adapter.ItemRenderer;
import adapter.ListDataAdapter;
import app.api.ContactsService;
import net.ResponseCallback;
import app.service.MemberSession;

/**
 * 通讯录列表
 */
public class ContactListFragment extends BaseFragment implements
        ItemRenderer<GetContactsListResp.GetContactsListRespData>,View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Argument key under which a Serializable GetContactsListReq filter is read in
     * onActivityCreated.
     */
    public static final String BEAN_KEY = "keyBean";

    // 控件
    private PullToRefreshListView listView; // 列表
    private Button backButton; // 返回按钮
    private Button searchButton; // 搜索筛选
    private Button addButton; // 添加按钮
    private Button reloadButton; // 重新加载按钮
    private View noDataLayout; //没有数据
    private View noNetworkLayout; //无网络
    private TextView titleText; // 标题

    /**
     * Built with this fragment as its ItemRenderer, so each row is drawn by getView below.
     */
    private ListDataAdapter<GetContactsListResp.GetContactsListRespData> adapter; // 数据适配器

    /**
     * Reused for every load: each call to loadContacts overwrites its user and community ids, and
     * any other filter fields it holds carry over.
     */
    private GetContactsListReq contactsRequest; // 通讯录请求
    private ContactsService listRequester; // 通讯录接口

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // An empty request is the default. It is replaced in onActivityCreated only when the arguments carry a
        // non-null request under BEAN_KEY.
        contactsRequest = new GetContactsListReq();
        listRequester = new ContactsService();
        return inflater.inflate(R.layout.contact_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 获取控件
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        addButton = (Button) view.findViewById(R.id.add_btn);
        backButton = (Button) view.findViewById(R.id.back_btn);
        searchButton = (Button) view.findViewById(R.id.search_btn);
        reloadButton = (Button)view.findViewById(R.id.reloadBtn);

        noDataLayout = view.findViewById(R.id.nodata_layout);
        TextView emptyTV = (TextView) view.findViewById(R.id.emptyTV);
        emptyTV.setText("没有联系人列表信息");
        noNetworkLayout = view.findViewById(R.id.nonetwork_layout);

        titleText = (TextView) view.findViewById(R.id.common_header_text_title);

        // 初始化隐藏
        noDataLayout.setVisibility(View.GONE);
        // All three content views start hidden, and the first load callback decides which one to
        // show.
        noNetworkLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // 调整ListView选中效果
        listView.getRefreshableView().setSelector(android.R.color.transparent);
        // A transparent selector and zero-height dividers remove the default press highlight and
        // separator lines between rows.
        listView.getRefreshableView().setDividerHeight(0);
    }

    /**
     * The views must already be bound in onViewCreated, because this method sets listeners on them
     * and starts the first refresh.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 得到请求数据
        Bundle bundle = getArguments();
        // A missing bundle, or a bundle without BEAN_KEY, keeps the empty request made in
        // onCreateView.
        if(bundle!=null) {
            GetContactsListReq reqData = (GetContactsListReq)bundle.getSerializable(BEAN_KEY);
            if(reqData!=null) {
                contactsRequest = reqData;
            }
        }

        // 初始化界面
        titleText.setText("通讯录"); // 设置标题
        // Only the pull-down gesture at the top of the list can start a refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 只允许下拉刷新
        adapter = new ListDataAdapter<GetContactsListResp.GetContactsListRespData>(activity,
                this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // 设置列表监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 下拉刷新
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Every user pull lands here. So does setRefreshing(false), called at the end of
                // onActivityCreated and in onContactChanged, because it puts the list into its
                // refreshing state without scrolling, and that fires this listener.
                loadContacts();
            }
        });

        // 加载通讯录
        listView.setRefreshing(false);
    }

    /**
     * Register in onResume and unregister in onPause as a pair, so the fragment is on the bus
     * exactly while it is resumed and misses events sent while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 绑定Bus
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 取消Bus绑定
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Otto calls this for each posted ContactChangedEvent while the fragment is registered, and a
     * refresh is started whenever the list already exists.
     */
    @Subscribe
    public void onContactChanged(ContactChangedEvent e){//接收通讯录编辑事件
        if (listView != null) {
            listView.setRefreshing(false);
        }
    }

    /**
     * 加载通讯录列表
     */
    private void loadContacts() {
        // 初始化加载条相关标签
        // 设置最后更新时间
        String label = DateUtils.formatDateTime(activity,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // The header label shows the abbreviated date and time at which this load started, and the
        // footer gets a fixed label.
        listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
        // 设置上拉提示信息
        listView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("加载更多");

        // 提交加载请求
        contactsRequest.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
        // The ids come from the current login result on every load, so a request passed in through
        // the arguments cannot set its own user or community.
        contactsRequest.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
        // Both callbacks first check isFinishing and skip all UI work once the host activity is
        // closing.
        listRequester
                .getContactsList(contactsRequest, new ResponseCallback<GetContactsListResp>() {

                    @Override
                    public void onSuccess(GetContactsListResp resp) {
                        if (!activity.isFinishing()) {


                            // Clearing before adding means each successful load replaces the rows
                            // rather than adding to them.
                            adapter.clear();
                            adapter.addData(resp.getData(), true);
                            listView.onRefreshComplete();

                            // An empty result shows only the no-data layout. Any other count hides
                            // both placeholders and shows the list.
                            if (resp.getData().size() == 0) {
                                noDataLayout.setVisibility(View.VISIBLE);//无数据
                                noNetworkLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);

                            } else {

                                noDataLayout.setVisibility(View.GONE);
                                noNetworkLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (!activity.isFinishing()) {

                            listView.onRefreshComplete();
                            // The network state is checked at failure time. With no network only
                            // the no-network layout is shown, and the reload button in it calls
                            // loadContacts again.
                            if(!NetworkUtils.getInstance().isNetworkAvailable()){
                                noDataLayout.setVisibility(View.GONE);
                                noNetworkLayout.setVisibility(View.VISIBLE);//无网络
                                listView.setVisibility(View.GONE);
                            }else {
                                // When the network is up the adapter is not cleared, so rows from
                                // an earlier successful load stay visible under the error toast.
                                noDataLayout.setVisibility(View.GONE);
                                noNetworkLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                // The toast joins the server's code and message after a fixed
                                // prefix, for example prefix plus "500,timeout".
                                Toast.makeText(activity, "联系人列表：" + errorCode + "," + errorMsg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    }

                });

    }

    /**
     * 处理ListView事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition resolves the position through the list's own adapter, so any header
        // rows the list adds are counted, and it returns the row's data bean.
        GetContactsListResp.GetContactsListRespData bean = (GetContactsListResp.GetContactsListRespData) parent.getItemAtPosition(position);
        ((ContactActivity)activity).openContactEdit(bean);
    }

    /**
     * 处理按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // One listener serves all four buttons, and each branch is chosen by view id.
        switch (v.getId()) {
            case R.id.reloadBtn://重新加载
                loadContacts();
                break;
            case R.id.back_btn:
                activity.finish();
                break;
            // The search button opens the host's community picker through a cast, so this fragment
            // needs a ContactActivity as its host.
            case R.id.search_btn:
                ((ContactActivity) activity).openCommunityPicker();
                break;
            // Adding passes null to the same openContactEdit call that a row tap feeds with a
            // bean.
            case R.id.add_btn:
                ((ContactActivity)activity).openContactEdit(null);
                break;
        }
    }

    // 联系人列表项
    @Override
    public View getView(int position, View reuseView, ViewGroup root,
                        GetContactsListResp.GetContactsListRespData bean, LayoutInflater inflater) {
        // A new row view is inflated only when no recycled view is offered, and its holder rides
        // in the view's tag so later reuse skips the findViewById lookups.
        ContactViewHolder h = null;
        if (reuseView == null) {
            reuseView = inflater.inflate(R.layout.contact_item, null);
            h = new ContactViewHolder(reuseView);
            reuseView.setTag(h);
        } else {
            h = (ContactViewHolder) reuseView.getTag();
        }

        // Every field is set on each bind, so a recycled row never keeps text from the contact it
        // showed before.
        h.nameText.setText(StringUtils.nullToEmpty(bean.getContactname()));
        h.phone1Text.setText(StringUtils.nullToEmpty(bean.getContactphone1()));
        h.phone2Text.setText(StringUtils.nullToEmpty(bean.getContactphone2()));
        h.qqText.setText(StringUtils.nullToEmpty(bean.getContactqq()));
        h.emailText.setText(StringUtils.nullToEmpty(bean.getContactmail()));
        h.addressText.setText(StringUtils.nullToEmpty(bean.getContactaddress()));
        h.memoText.setText(StringUtils.nullToEmpty(bean.getMemo()));
        return reuseView;
    }

    /**
     * Caches the seven text views of a contact row so each is looked up once per inflated view.
     */
    private class ContactViewHolder {

        private TextView nameText; // 名字
        private TextView phone1Text; // 电话
        private TextView phone2Text;// 电话2
        private TextView qqText;// qq
        private TextView emailText;// 邮箱
        private TextView addressText;  // 地址
        private TextView memoText; // 备注

        /**
         * The view ids here must match contact_item, and a missing id would leave a field null and
         * make getView fail.
         */
        public ContactViewHolder(View v) {
            nameText = (TextView) v.findViewById(R.id.name);
            phone1Text = (TextView) v.findViewById(R.id.phone1);
            phone2Text = (TextView) v.findViewById(R.id.phone2);
            qqText = (TextView) v.findViewById(R.id.qqTV);
            emailText = (TextView) v.findViewById(R.id.emailTV);
            addressText = (TextView) v.findViewById(R.id.address);
            memoText = (TextView) v.findViewById(R.id.memo);
        }

    }

}
