/*
 * Shows the top level of the area picker, loaded from the server for the logged-in member, and
 * starts the drill-down into child areas. loadAreas runs on start and on each pull from the top.
 * It replaces the adapter's rows and switches between the list, a no-data view and a no-network
 * view. A tap asks for the tapped area's children. With none, the area is the final pick and
 * AreaActivity.finishWithResult ends the picker; otherwise the area is recorded and
 * AreaActivity.showSubArea stacks a child list. The requesting flag allows one tap request at a
 * time.
 */
package com.dravania.shequcsip.phone.page.area;

import adapter.ItemRenderer;
import adapter.ListDataAdapter;
import app.api.SystemService;
import net.ResponseCallback;
import app.service.MemberSession;

import android.os.Bundle;
import android.text.TextUtils;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.system.GetAddressReq;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetAddressResp;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetAddressResp.GetAddressRespData;
import com.dravania.shequcsip.phone.util.NetworkUtils;

public class AreaListFragment extends BaseFragment implements
        ItemRenderer<GetAddressRespData>, OnClickListener,
        OnItemClickListener {
    private SystemService requestManager;

    private PullToRefreshListView listView;

    private ListDataAdapter<GetAddressRespData> adapter;

    /**
     * Latest top-level request, rebuilt on each loadAreas call.
     */
    private GetAddressReq request;

    private View rootView;

    private View noDataLayout;

    private View noNetworkLayout;

    /**
     * True while a tapped row's children are being asked for.
     */
    private boolean requesting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.area_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestManager = new SystemService();

        final Button backlButton = (Button) rootView.findViewById(R.id.back);
        backlButton.setOnClickListener(this);

        noDataLayout = rootView.findViewById(R.id.nodata_layout);
        noNetworkLayout = rootView.findViewById(R.id.nonetwork_layout);
        noDataLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);

        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.listView);
        // Hidden until the first answer decides which of the three views to show.
        listView.setVisibility(View.GONE);

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new ListDataAdapter<GetAddressRespData>(activity, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Only the start-pull callback does any work, which matches the PULL_FROM_START mode set
        // above.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // pulled from the start: reload the list
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadAreas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // First load; later loads come only from pulling the list down.
        loadAreas();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // One tap at a time: further taps wait for this one's answer.
        if (requesting) {
            return;
        }
        requesting = true;
        final AreaItemHolder holder = (AreaItemHolder) view.getTag();
        // Read now: a scroll may rebind the row's holder to another area before the answer comes.
        final String areaId = holder.areaId;
        final String areaName = holder.nameView.getText().toString();
        final GetAddressReq req = new GetAddressReq();
        req.setKey(areaId);
        requestManager.getAddress(req,
                new ResponseCallback<GetAddressResp>() {

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // Cleared before the finishing check so a later tap is accepted again.
                        requesting = false;
                        if (activity.isFinishing()) {
                            return;
                        }
                        Toast.makeText(activity,
                                "获取列表失败，" + errorCode + "," + errorMessage,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(GetAddressResp content) {
                        // Cleared first so that even a dropped answer frees the list for the next
                        // tap. The check below uses isFinishing, not isAdded, because showSubArea
                        // adds child lists on top and this list stays added beneath them.
                        requesting = false;
                        // After back has closed the picker, the answer is dropped.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // No children means the tapped area is the last level, and an empty ID is
                        // not recorded. With children, the area is recorded before showSubArea so
                        // the lists gain one entry per back-stack entry.
                        if (content.getData().size() == 0) {
                            if (!TextUtils.isEmpty(areaId)) {
                                ((AreaActivity) activity).addSelectedArea(
                                        areaId,
                                        areaName);
                            }

                            ((AreaActivity) activity).finishWithResult(
                                    areaId,
                                    areaName);
                        } else {
                            ((AreaActivity) activity).addSelectedArea(
                                    areaId,
                                    areaName);
                            ((AreaActivity) activity).showSubArea(areaName, content.getData());
                        }
                    }
                });
    }

    @Override
    public void onClick(View source) {
        switch (source.getId()) {
            case R.id.back:
                // Goes through the activity so the selection lists are trimmed exactly as they are
                // for the hardware back key.
                this.activity.onBackPressed();
                break;
        }
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent,
                        GetAddressRespData item, LayoutInflater inflate) {
        AreaItemHolder holder = null;
        // A recycled convertView keeps its holder, and only the text and areaId are rebound below,
        // so both must be set for every row.
        if (convertView == null) {
            holder = new AreaItemHolder();
            convertView = inflate.inflate(R.layout.layout_area_item, null);
            convertView.setTag(holder);

            holder.nameView = (TextView) convertView.findViewById(R.id.text);
        } else {
            holder = (AreaItemHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getName());
        holder.areaId = item.getId();
        return convertView;
    }

    private class AreaItemHolder {
        private TextView nameView;

        private String areaId;
    }

    private void loadAreas() {
        // A new request for each load. Unlike the tap requests, it sets no key, only the member's
        // user ID.
        request = new GetAddressReq();

        // Needs a logged-in member, because the result of getLoginResult() is dereferenced
        // directly.
        request.setUserId(MemberSession.getInstance().getLoginResult().getUserId());

        // The current date and time become the last-updated text of the start-side (header)
        // loading layout; the end-side layout gets a fixed label.
        String label = DateUtils.formatDateTime(activity,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        listView.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel(label);
        listView.getLoadingLayoutProxy(false, true)
                .setLastUpdatedLabel("加载更多");

        requestManager.getAddress(request,
                new ResponseCallback<GetAddressResp>() {

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (activity.isFinishing()) {
                            return;
                        }

                        // Stops the pull indicator before the view is chosen, whatever the cause
                        // of the failure.
                        listView.onRefreshComplete();
                        // With no network, the no-network view replaces the list. With a network,
                        // the list stays visible with its earlier rows and the error appears as a
                        // toast, so a failed refresh keeps the previous list on screen.
                        if (!NetworkUtils.getInstance().isNetworkAvailable()) {
                            noDataLayout.setVisibility(View.GONE);
                            noNetworkLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            noNetworkLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            Toast.makeText(activity,
                                    "获取列表失败，" + errorCode + "," + errorMessage,
                                    Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onSuccess(GetAddressResp content) {
                        // Clears first so that a refresh replaces the rows rather than adding to
                        // them.
                        adapter.clear();
                        adapter.addData(content.getData(), true);
                        listView.onRefreshComplete();

                        // An empty top level shows the no-data view instead of an empty list.
                        if (content.getData().size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noNetworkLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            noNetworkLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
