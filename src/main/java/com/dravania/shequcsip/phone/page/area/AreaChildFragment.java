/*
 * Shows one level of child areas that a parent list has already fetched, and on a tap asks the
 * server for that area's own children. An empty answer marks the tapped area as the final pick and
 * ends the picker through AreaActivity.finishWithResult. A non-empty answer records the area and
 * stacks another instance of this fragment with the answer as its rows. The requesting flag lets
 * only one such request run at a time. getView stores each row's area ID in the row holder so
 * onItemClick can read it back.
 */
package com.dravania.shequcsip.phone.page.area;

import adapter.ItemRenderer;
import adapter.ListDataAdapter;
import app.api.SystemService;
import net.ResponseCallback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.system.GetAddressReq;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetAddressResp;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetAddressResp.GetAddressRespData;

import java.util.ArrayList;

public class AreaChildFragment extends BaseFragment implements
        ItemRenderer<GetAddressRespData>, OnClickListener,
        OnItemClickListener {
    private SystemService requestManager;

    private PullToRefreshListView listView;

    private ListDataAdapter<GetAddressRespData> adapter;

    private View rootView;

    private View noDataLayout;

    private View noNetworkLayout;

    /**
     * True while a tapped row's children are being asked for.
     */
    private boolean requesting;

    /**
     * The fragment must be built here: onActivityCreated reads the title and areas set by this
     * method, so both have to be in place before the fragment is attached.
     */
    public static AreaChildFragment newInstance(String title,
                                                ArrayList<GetAddressRespData> areas) {
        AreaChildFragment f = new AreaChildFragment();
        f.title = title;
        f.areas = areas;
        return f;
    }

    /**
     * Rows to show, as passed to AreaActivity.showSubArea; showAreas displays them as given,
     * without a new request.
     */
    ArrayList<GetAddressRespData> areas;

    private String title;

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

        final TextView titleView = (TextView) rootView
                .findViewById(R.id.areatitle);
        titleView.setText(title);

        noDataLayout = rootView.findViewById(R.id.nodata_layout);
        noNetworkLayout = rootView.findViewById(R.id.nonetwork_layout);

        noDataLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);

        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.listView);

        // No refresh listener is set on this list, so its rows come only from areas.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new ListDataAdapter<GetAddressRespData>(activity, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        showAreas();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // One tap at a time: further taps wait for this one's answer.
        if (requesting) {
            return;
        }
        requesting = true;
        // The holder was attached as the row's tag in getView.
        final ChildAreaItemHolder holder = (ChildAreaItemHolder) view.getTag();
        // Read now: a scroll may rebind the row's holder to another area before the answer comes.
        final String areaId = holder.areaId;
        // The name is read from the row's text view, which getView filled from the same item as
        // areaId.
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
                        // Cleared before the isAdded check so that even a dropped answer frees the
                        // list for the next tap.
                        requesting = false;
                        // After back has taken this list away, the answer is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // No children means the tapped area is the last level. An empty ID is not
                        // recorded, so the result then holds only the levels above it. With
                        // children, the area is recorded first so the lists gain exactly one entry
                        // for the new back-stack entry.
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
        ChildAreaItemHolder holder = null;
        // A recycled convertView keeps its holder, and only the text and areaId are rebound below,
        // so both must be set for every row.
        if (convertView == null) {
            holder = new ChildAreaItemHolder();
            convertView = inflate.inflate(R.layout.layout_area_item, null);
            convertView.setTag(holder);

            holder.nameView = (TextView) convertView.findViewById(R.id.text);
        } else {
            holder = (ChildAreaItemHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getName());
        holder.areaId = item.getId();
        return convertView;
    }

    private class ChildAreaItemHolder {
        private TextView nameView;

        private String areaId;
    }

    private void showAreas() {
        // onRefreshComplete ends any refresh indicator the pull-to-refresh list may be showing.
        adapter.addData(areas, true);
        listView.onRefreshComplete();
    }
}
