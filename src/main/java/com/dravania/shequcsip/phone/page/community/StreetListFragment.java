/*
 * Fetches the full community list, picks out the streets of the area named in the arguments, and
 * lists them as pinned headers with their villages as rows. A village tap returns its id and name
 * to the activity and closes it. onActivityCreated reads the area name and starts loadStreets.
 * That method's callback fills two lists: the fragment's streets field, which the click handler
 * reads, and the inner adapter's own list, which drives what is drawn. While a request runs only
 * the progress bar is visible, and the reload button repeats the same request for the same area.
 */
package com.dravania.shequcsip.phone.page.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.CommunityService;
import net.ResponseCallback;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.MainActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.BlankReq;
import com.dravania.shequcsip.phone.jsonbean.resp.community.GetCommunityListResp;
import com.dravania.shequcsip.phone.util.NetworkUtils;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Shows the streets of one area as pinned sections, with each street's villages as rows. Picking a
 * village hands its id and name back to the activity with result code
 * MainActivity.RESULT_COMMUNITY.
 */
public class StreetListFragment extends BaseFragment {
    private CommunityService communityApi;
    private PinnedHeaderListView streetListView;
    private View noDataLayout,noNetworkLayout;
    private ProgressBar progressBar;
    private TextView emptyText;
    private StreetListAdapter adapter;
    /**
     * Streets of the matched area, set in onSuccess; the click handler indexes it by the section
     * and row positions the adapter reports, so it has to describe the same streets the adapter
     * shows.
     */
    private List<GetCommunityListResp.GetCommnityListRespStreetData> streets;
    private Button reloadButton;

    /**
     * areaName must exactly equal an area name in the community list response, because the lookup
     * uses equals. If no area matches, the no-data layout shows.
     */
    public static StreetListFragment newInstance(String areaName){
        StreetListFragment fragment = new StreetListFragment();
        Bundle bundle = new Bundle();

        // The key "areaName" is read back in onActivityCreated() by the same string, so both places must change
        // together.
        bundle.putString("areaName", areaName);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new service instance each time the view is created; loadStreets sends its request
        // through it.
        communityApi = new CommunityService();
        // Inflating with a null parent means the root's layout_ attributes from the XML get no
        // parent to apply to.
        return inflater.inflate(R.layout.community_street_list_layout,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        this.streetListView = (PinnedHeaderListView)view.findViewById(R.id.streetListView);
        this.reloadButton = (Button)view.findViewById(R.id.reloadBtn);
        this.noDataLayout = view.findViewById(R.id.nodata_layout);
        this.noNetworkLayout = view.findViewById(R.id.nonetwork_layout);
        this.progressBar = (ProgressBar)view.findViewById(R.id.progressBar1);
        this.emptyText = (TextView)view.findViewById(R.id.emptyTV);

        // The activity serves only as the Context for the adapter's LayoutInflater.
        adapter = new StreetListAdapter(activity);
        this.streetListView.setAdapter(adapter);

        // With zero sections and rows the list shows the no-data layout by itself; loadStreets
        // also sets that layout's visibility directly.
        this.streetListView.setEmptyView(this.noDataLayout);
        // Default empty text; onFailure may swap in a timeout message, and onSuccess puts this
        // text back.
        this.emptyText.setText("暂时还没有社区数据");
        
        this.streetListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            // Taps on a street header do nothing.
            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
                // The positions come from the adapter, which counts rows from its own list, while
                // this lookup uses the fragment's streets field; a null field, as during a reload,
                // makes the tap do nothing.
                if (streets != null && streets.get(groupPosition) != null && streets.get(groupPosition).getData() != null){
                    GetCommunityListResp.GetCommnityListRespData village = streets.get(groupPosition).getData().get(childPosition);
                    Intent intent = new Intent();
                    intent.putExtra("selectItemId",village.getId());
                    intent.putExtra("selectItemName",village.getName());
                    // The caller must check for result code RESULT_COMMUNITY and read the extras
                    // "selectItemId" and "selectItemName".
                    activity.setResult(MainActivity.RESULT_COMMUNITY,intent);
                    //清空回退栈
                    for (int i = 0,count = getFragmentManager().getBackStackEntryCount(); i < count; i++){
                        getFragmentManager().popBackStackImmediate();
                    }

                    // setResult was called first, so the result is in place when the activity
                    // finishes.
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assumes the fragment was built with newInstance; otherwise getArguments() returns null
        // here.
        String areaName = getArguments().getString("areaName");
        this.loadStreets(areaName);
    }


    private void loadStreets(String areaName){
        // Cleared so that a village tap during the reload finds no data and is ignored.
        this.streets = null;

        // Only the progress bar stays visible until one of the callbacks runs.
        this.streetListView.setVisibility(View.GONE);
        this.noDataLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);

        communityApi.getCommunityList(new BlankReq(), new ResponseCallback<GetCommunityListResp>() {
            @Override
            public void onFailure(String errorNo, String errorMsg) {
                progressBar.setVisibility(View.GONE);
                streetListView.setVisibility(View.GONE);

                // The failure is shown as no network only when the device reports no connection;
                // otherwise it is treated as a timeout.
                if (!NetworkUtils.getInstance().isNetworkAvailable()){
                    noDataLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                    // Replaces the default empty text; the next onSuccess restores it.
                    emptyText.setText("请求超时，请稍侯再试");
                }
            }

            @Override
            public void onSuccess(GetCommunityListResp resp) {
                // Restores the text in case an earlier failure left the timeout message.
                emptyText.setText("暂时还没有社区数据");

                progressBar.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);

                // An empty top-level list counts as no data; a non-empty one shows the list even
                // if no area matches.
                if (resp.getData().size() > 0) {
                streetListView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);

                //先去找到areaName对应的街道
                for (GetCommunityListResp.GetCommnityListRespAreaData areaData : resp.getData().get(0).getData()) {
                    if (areaData.getName().equals(areaName)) {
                        streets = areaData.getData();
                        break;
                    }
                }
                // The list handed over may be null when no area matched.
                adapter.setStreets(streets);
                } else {
                    streetListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        // The listener is set again on each call and replaces the previous one, so one tap sends
        // one request for the same areaName.
        this.reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStreets(areaName);
            }
        });
    }




    /**
     * Sections are streets and rows are each street's villages, read from the adapter's own list
     * reference rather than the fragment's field.
     */
    private class StreetListAdapter extends SectionedBaseAdapter {
        private LayoutInflater inflater;
        private List<GetCommunityListResp.GetCommnityListRespStreetData> streets;

        public StreetListAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * The first non-null list is stored as is; later calls append into that same list.
         * Example: a first call with 3 streets gives 3 sections, and a second call with 2 more
         * gives 5.
         */
        public void setStreets(List<GetCommunityListResp.GetCommnityListRespStreetData> streets){
            if (this.streets == null){
                this.streets = streets;
            } else {
                this.streets.addAll(streets);
            }

            // Redraws the list with the new section and row counts.
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int section, int position) {
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            return 0;
        }

        @Override
        public int getSectionCount() {
            // A null list gives zero sections, which brings up the empty view.
            if(this.streets == null){return 0;}
            return this.streets.size();
        }

        @Override
        public int getCountForSection(int section) {
            if(this.streets == null){return 0;}
            // A street whose village list is null still gets a header, but no rows.
            List<GetCommunityListResp.GetCommnityListRespData> villages = this.streets.get(section).getData();
            if (villages == null){
                return 0;
            }

            return villages.size();
        }

        @Override
        public View getItemView(int section, int position, View convertView,ViewGroup parent) {
            ItemViewHolder holder = null;

            // Rows are recycled: a new view is inflated only when none is offered, and its holder
            // is kept in the tag.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.street_list_item,
                        null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // The row count from getCountForSection is zero when the village list is null, so this line is
            // never reached for such a street.
            holder.itemText.setText(streets.get(section).getData().get(position).getName());

            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup group) {
            HeaderViewHolder holder = null;

            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.street_header_item,null);
                holder = new HeaderViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            // Header rows show the street name; headers are recycled the same way as the village
            // rows.
            holder.headerText.setText(this.streets.get(section).getName());
            return convertView;
        }
    }

    /**
     * Holds the text view of one village row.
     */
    private class ItemViewHolder{
        private TextView itemText;

        public ItemViewHolder(View convertView){
            itemText = (TextView)convertView.findViewById(R.id.textItem);
        }
    }

    /**
     * Uses the same view id as ItemViewHolder, looked up in the header layout.
     */
    private class HeaderViewHolder{
        private TextView headerText;

        public HeaderViewHolder(View convertView){
            headerText = (TextView)convertView.findViewById(R.id.textItem);
        }
    }
}
