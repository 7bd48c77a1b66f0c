/*
 * Collects the search criteria (status, date, title, reporter) into a GetEventListReq, hands it to
 * EventActivity.showEventList, and then leaves this screen.
 */
package com.dravania.shequcsip.phone.page.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.event.GetEventListReq;
import com.dravania.shequcsip.phone.util.EditTextWithDate;

/**
 * 事件搜索Fragment
 */

public class EventSearchFragment extends  BaseFragment{
		
	private EditText titleInput;
	private EditText reporterInput;
	private EditTextWithDate dateInput;
	private Spinner statusSpinner;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View rootView = inflater.inflate(R.layout.event_select, container, false);
		 statusSpinner = (Spinner) rootView.findViewById(R.id.eventStatus);
		 titleInput = (EditText) rootView.findViewById(R.id.eventsearch_edit);
		 TextView backPress = (TextView) rootView.findViewById(R.id.eventsearch_back);
		 backPress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		 reporterInput = (EditText) rootView.findViewById(R.id.eventsearch_reporter);
		 dateInput = (EditTextWithDate) rootView.findViewById(R.id.limitedDate);
		 // One request object is made per view and overwritten on every search tap; it is final so
		 // the click listener can capture it.
		 final GetEventListReq req = new GetEventListReq();
		 TextView searchView = (TextView) rootView.findViewById(R.id.eventsearch_search);
		 searchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Spinner position 0 means any status and leaves it null; 1 maps to "0" and 2 maps
				// to "1", matching the codes the list shows.
				int selectedItemPosition = statusSpinner.getSelectedItemPosition();
				String status = null;
				if (selectedItemPosition == 1) {
					status = "0";
				} else if (selectedItemPosition == 2){
					status = "1";
				}
				req.setEventStatus(status);
				req.setEventTime(dateInput.getText().toString());
				req.setEventTitle(titleInput.getText().toString());
				req.setReporter(reporterInput.getText().toString());
				((EventActivity)activity).showEventList(req);
				activity.onBackPressed();
			}
		});
		return rootView;
	}
}
