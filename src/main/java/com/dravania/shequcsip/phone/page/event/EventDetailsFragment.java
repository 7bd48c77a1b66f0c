/*
 * Shows the details of one event, loaded by its id. onCreateView inflates the layout and wires the
 * back button. onActivityCreated binds every view, builds the request from the fragment arguments
 * and the logged-in member, then starts the first load. loadEventDetails switches between the
 * progress bar, the no-network layout and a toast, and on success fills the text fields and the
 * picture grid. The eventDetails field set by a successful load is what a tap on a picture later
 * reads, and that tap is passed to the hosting EventActivity.
 */
package com.dravania.shequcsip.phone.page.event;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.api.EventService;
import app.service.MemberSession;

import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.app.SheQuApplication;
import com.dravania.shequcsip.phone.jsonbean.req.event.GetEventDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.resp.event.GetEventDetailsResp;
import com.dravania.shequcsip.phone.util.InputUtils;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import net.ResponseCallback;

import java.util.ArrayList;

/**
 * 事件详情Fragment
 */

public class EventDetailsFragment extends BaseFragment {

	private TextView titleView;
	private TextView dateView;
	private TextView reporterView;
	private TextView descView;
    private GridView picturesGrid;
	private PictureAdapter pictureAdapter;
    private EventService eventApi;
    private GetEventDetailsReq detailsReq;
    /**
     * Null until the first successful load; replaced on every later success, so picture taps
     * always use the latest list of pictures.
     */
    private GetEventDetailsResp.GetEventDetailsRespData eventDetails;
    private View progressBar;
    private View noDataLayout;
    private View noNetworkLayout;
    private TextView statusView;
    private TextView processingContentView;
    private TextView processingTimeView;
    private TextView processingUserView;

    /**
     * onActivityCreated looks up every other view through this field, so it depends on onCreateView having set it first.
     */
    private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.event_details, container, false);
		Button backBtn = (Button) rootView.findViewById(R.id.eventdetails_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
        return rootView;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        detailsReq = new GetEventDetailsReq();
        eventApi = new EventService();
        titleView = (TextView) rootView.findViewById(R.id.eventdetails_title);
        dateView = (TextView) rootView.findViewById(R.id.eventdetails_date);
        reporterView = (TextView) rootView.findViewById(R.id.eventdetails_reporter);
        descView = (TextView) rootView.findViewById(R.id.eventdetails_desc);
        picturesGrid = (GridView) rootView.findViewById(R.id.eventdetails_gvPictures);
        // A transparent selector removes the pressed highlight from the picture cells.
        picturesGrid.setSelector(android.R.color.transparent);
        Button reloadBtn = (Button) rootView.findViewById(R.id.reloadBtn);
        noDataLayout = rootView.findViewById(R.id.nodata_layout);
        noNetworkLayout = rootView.findViewById(R.id.nonetwork_layout);
        statusView = (TextView) rootView.findViewById(R.id.eventdetails_status);
        processingContentView = (TextView) rootView.findViewById(R.id.eventdetails_processingcontent);
        processingUserView = (TextView) rootView.findViewById(R.id.eventdetails_processinguser);
        processingTimeView = (TextView) rootView.findViewById(R.id.eventdetails_processingtime);

        progressBar = rootView.findViewById(R.id.progressBar1);

        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle holding the event id under
        // "selectItem"; the user and village ids come from the current login result and are fixed
        // for the life of this request object.
        detailsReq.setEventId(bundle.getString("selectItem"));
        detailsReq.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
        detailsReq.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());

        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEventDetails();
            }
        });

        // The reload button reuses the same detailsReq, so a retry asks for exactly the same
        // event.
        loadEventDetails();

        picturesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard keeps showImages from getting a null or empty list; position is the
                // tapped cell's index into that same pics list. The cast requires the host
                // activity to be an EventActivity.
                if (eventDetails != null && eventDetails.getPics() != null && eventDetails.getPics().size() > 0) {
                    ((EventActivity)activity).showImages(eventDetails.getPics(), position);
                }
            }
        });
    }
    /**
     * Hides both status layouts and shows the progress bar before the call; each callback path
     * that goes on to touch views hides it again. It is safe to call repeatedly, since each call
     * only resets visibility and sends the same request.
     */
    public  void  loadEventDetails(){
        noDataLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        eventApi.getEventDetails(detailsReq, new ResponseCallback<GetEventDetailsResp>() {
            @Override
            public void onFailure(String code, String message) {
                // No view is touched once the activity is finishing. Offline shows the no-network
                // layout with its reload button; any other failure only toasts the code and
                // message. The no-data layout is never shown here.
                if (!activity.isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                    // The code and message are joined as "code,message", but the text is only
                    // shown in the online branch below.
                    String msg = "获取事件详情信息：" + code + "," + message;
                    if(!NetworkUtils.getInstance().isNetworkAvailable()){
                        noDataLayout.setVisibility(View.GONE);
                        noNetworkLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        noNetworkLayout.setVisibility(View.GONE);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onSuccess(GetEventDetailsResp localDate) {
                // The answer can arrive after the user has left this screen; the fragment then has
                // no activity to build the picture grid with.
                if (getActivity() == null) {
                    return;
                }
                // Stored before the views are filled, so a grid tap that comes after this point
                // finds the new data.
                eventDetails = localDate.getData();

                progressBar.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
				titleView.setText(eventDetails.getTitle());
				reporterView.setText(eventDetails.getReporter());
		        dateView.setText(eventDetails.getDate());
		        descView.setText(eventDetails.getDesc());
                // Status "0" shows as in progress and "1" as handled; any other value, including
                // null, clears the text. Calling equals on the literal keeps a null status from
                // throwing.
                if ("0".equals(eventDetails.getEventstatus())) {
                    statusView.setText("办理中");
                } else if ("1".equals(eventDetails.getEventstatus())) {
                    statusView.setText("已办理");
                } else {
                    statusView.setText("");
                }
                processingContentView.setText(eventDetails.getProcessingcontent());
                processingUserView.setText(eventDetails.getProcessinguser());
                processingTimeView.setText(eventDetails.getProcessingtime());
                // A new adapter is built on each success, using getActivity(), which the check at
                // the top of onSuccess has proved non-null.
                pictureAdapter = new PictureAdapter(getActivity(), eventDetails.getPics());
                picturesGrid.setAdapter(pictureAdapter);
            	InputUtils.adjustGridViewHeight(picturesGrid);
            }
    	});
    }

    /**
     * Adapts the event's picture list to the grid, one cell per picture.
     */
    public class PictureAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        ArrayList<GetEventDetailsResp.GetEventPicData> pictures;

        public PictureAdapter(Context context, ArrayList<GetEventDetailsResp.GetEventPicData> list) {
            inflater = LayoutInflater.from(context);
            pictures = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero items, so the grid never calls getItem or getView on it.
            return pictures == null ? 0 : pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, since pictures carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PictureViewHolder holder;
            // View-holder recycling: a cell is inflated only when the grid has no view to reuse,
            // and its ImageView is kept in the tag so a recycled cell skips findViewById.
            if (convertView == null) {
                holder = new PictureViewHolder();
                convertView = inflater.inflate(R.layout.event_picture_item, null);
                holder.picture = (ImageView) convertView.findViewById(R.id.picture);
                convertView.setTag(holder);
            } else {
                holder = (PictureViewHolder) convertView.getTag();
            }
            // Every bind, including a recycled cell, asks the shared image loader to show this
            // position's URL with the application's display options, so a reused ImageView is
            // pointed at the new picture.
            SheQuApplication.getImageLoader().displayImage(pictures.get(position).getPicurl(), holder.picture, SheQuApplication.getDisplayOptions());
            return convertView;
        }

        private class PictureViewHolder {
            ImageView picture;
        }
    }
}
