/*
 * Shows the details of one house and lets the user open its editor, its owner's details or its
 * family member list. The house uuid and a control type come from the fragment arguments in
 * onActivityCreated and are stored in the request object and the controlType field. The page
 * registers on the event bus while resumed, and each HouseEvent it receives triggers loadDetails.
 * loadDetails fetches the data and keeps it in houseData, and showDetails writes it into the
 * views. The three buttons do nothing until houseData has been filled.
 */
package com.dravania.shequcsip.phone.page.house;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.api.HouseService;
import net.ResponseCallback;
import com.squareup.otto.Subscribe;
import app.service.MemberSession;

import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.house.GetHouseDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.resp.house.GetHouseDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.house.GetHouseDetailsResp.GetHouseDetailsRespData;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import com.dravania.shequcsip.phone.widget.LoadingDialog;

public class HouseDetailsPage extends BaseFragment implements OnClickListener{
	private HouseService requestSender;
	private GetHouseDetailsReq request;
	/**
	 * Null until a fetch succeeds; onClick refuses to navigate while it is null, so the buttons
	 * only work after a successful load.
	 */
	private GetHouseDetailsRespData houseData = null;
	private LoadingDialog loadingDialog;
	
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new dialog is made each time the view is inflated; loadDetails shows it and both
		// callbacks dismiss it.
		loadingDialog = new LoadingDialog();
		rootView = inflater.inflate(R.layout.house_details, container, false);
		TextView button = (TextView) rootView.findViewById(R.id.housedetails_back);
		button.setOnClickListener(new OnClickListener() {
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
		requestSender = new HouseService();
		request = new GetHouseDetailsReq();
		Bundle bundle = getArguments();
		// The "selectItem" argument carries the house uuid; it is set on the request once here and
		// reused by every later reload.
		String houseUuid = bundle.getString("selectItem");
		// Bundle.getInt returns 0 when the key is absent, so the -1 default of controlType lasts
		// only until this line runs.
		controlType=bundle.getInt("controltype");
		// With an empty uuid the page toasts and goes back, but the method still goes on to wire
		// the buttons below.
		if(!TextUtils.isEmpty(houseUuid)){
			request.setHouseUuid(houseUuid);
		}else{
			Toast.makeText(activity, "数据异常无法显示！", Toast.LENGTH_SHORT).show();
			activity.onBackPressed();
		}
		
		
		//编辑按钮
		Button editbudButton = (Button) rootView.findViewById(R.id.housedetails_btn_edit);
				
		//户主详情按钮
		Button houseOwnerBtn = (Button) rootView.findViewById(R.id.housedetails_btn_house_owner);
		
		//成员列表按钮
		Button buButton = (Button) rootView.findViewById(R.id.housedetails_btn_family_inner);
		
		editbudButton.setOnClickListener(this);
		houseOwnerBtn.setOnClickListener(this);
		buButton.setOnClickListener(this);
	}
	/**
	 * 订阅HouseEvent事件,用于更新数据
	 * @param event
	 */
	@Subscribe
	public void onChanged(HouseEvent event){		
		// Re-fetches with the same request object, so the house uuid is the one from the arguments
		// and only the session ids are refreshed.
		loadDetails(request);
	}
	
	@Override
	public void onResume() {
		// Registration lasts only from onResume to onPause, so HouseEvents posted while the page
		// is paused never reach onChanged.
		super.onResume();
		//添加订阅事件
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//取消订阅事件
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onClick(View v) {
		
		// One guard covers all three buttons, because each of them reads houseData.
		if(houseData==null){
			Toast.makeText(activity, "还没有房屋详细信息，可以重试一下", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
			//点击编辑按钮
			case R.id.housedetails_btn_edit:
				((HouseActivity)activity).showHouseEditor(houseData,controlType);
				break;
			case R.id.housedetails_btn_house_owner:
				//判断用户uuid是否存在
				String user_uuid = houseData.getUser_uuid();
				// If the house has no linked resident, the page only shows a hint and does not
				// navigate.
				if(TextUtils.isEmpty(user_uuid)){
					Toast.makeText(activity, "请先完善该用户的居民信息", Toast.LENGTH_SHORT).show();
				}else{
					((HouseActivity)activity).openPersonDetails(user_uuid);
				}
				break;
			case R.id.housedetails_btn_family_inner:
				
				//判断家庭uuid是否存在
				String family_uuid = houseData.getFamily_uuid();
				// The same rule as for the owner: with no family uuid there is a hint and no
				// navigation.
				if (TextUtils.isEmpty(family_uuid)) {
					Toast.makeText(activity, "请先完善该用户的家庭信息", Toast.LENGTH_SHORT).show();
				}else{
				((HouseActivity)activity).openFamilyHouseList(family_uuid);
				}
				break;
			default:
				break;
		}
	}

	private void loadDetails(GetHouseDetailsReq request) {
		loadingDialog.show(activity, "正在获取数据，请稍侯...");
		// The community and user ids are read from the current login on every call, not cached
		// with the request.
		request.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
		request.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
		requestSender.getHouseDetails(request, new ResponseCallback<GetHouseDetailsResp>() {
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				// If the activity is finishing, this returns before the dialog is dismissed or a
				// toast is built.
				if (activity.isFinishing()) {
					return;
				}
				loadingDialog.dismiss();
				String error = "房屋信息：" + errorCode + "#" + errorMessage;
				// When the device has no network, a fixed message replaces the server's code and
				// message.
				if(!NetworkUtils.getInstance().isNetworkAvailable()){
					error = "网络不给力";
				}
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(GetHouseDetailsResp result) {
				if (activity.isFinishing()) {
					return;
				}
				houseData = null;
				// This replaces any earlier result, so the buttons act on the most recent
				// successful load.
				houseData = result.getData();
				loadingDialog.dismiss();
				showDetails(houseData);
			}
		});
	}
	/**
	 * Overwritten from the "controltype" argument in onActivityCreated and passed to
	 * showHouseEditor.
	 */
	private int controlType=-1;
	private void showDetails(GetHouseDetailsRespData data) {
		((TextView)rootView.findViewById(R.id.housedetails_house_address)).setText(data.getHouse_address());
		
		((TextView)rootView.findViewById(R.id.housedetails_owner)).setText(data.getOwner());
		((TextView)rootView.findViewById(R.id.housedetails_owner_id)).setText(data.getOwner_id(false));
		
		((TextView)rootView.findViewById(R.id.housedetails_contract_num)).setText(data.getContract_num(false));
		((TextView)rootView.findViewById(R.id.housedetails_property_right)).setText(data.getProperty_right());
		
		((TextView)rootView.findViewById(R.id.housedetails_house_type)).setText(data.getHouse_type());
		((TextView)rootView.findViewById(R.id.housedetails_structure_type)).setText(data.getStructure_type());

		((TextView)rootView.findViewById(R.id.housedetails_ownership_certificate_num)).setText(data.getOwnership_certificate_num());
		((TextView)rootView.findViewById(R.id.housedetails_land_use_certificate_num)).setText(data.getLand_use_certificate_num());

		((TextView)rootView.findViewById(R.id.housedetails_covered_area)).setText(data.getCovered_area());
		((TextView)rootView.findViewById(R.id.housedetails_usable_area)).setText(data.getUsable_area());

		
		TextView if_have_yard = (TextView)rootView.findViewById(R.id.housedetails_if_have_yard);
		TextView yard_area = (TextView)rootView.findViewById(R.id.housedetails_yard_area);
		// The flag is a numeric string. For example, "0" shows "否" and area "0", while "1" shows
		// "是" with the server's yard area. A null or empty flag leaves both views with their
		// layout text, and non-numeric text makes Integer.parseInt throw NumberFormatException,
		// which is not caught here.
		if(data.getIf_have_yard() != null && !TextUtils.isEmpty(data.getIf_have_yard())){
			if(Integer.parseInt(data.getIf_have_yard()) == 0){
				if_have_yard.setText("否");
				yard_area.setText("0");
			}else{
				if_have_yard.setText("是");
				yard_area.setText(data.getYard_area());
			}
		}
		
		TextView if_have_storeroom = (TextView)rootView.findViewById(R.id.housedetails_if_have_storeroom);
		TextView storeroom_area = (TextView)rootView.findViewById(R.id.housedetails_storeroom_area);
		// The storeroom flag follows the same 0 / non-zero rule as the yard flag.
		if(data.getIf_have_storeroom() != null && !TextUtils.isEmpty(data.getIf_have_storeroom())){
			if(Integer.parseInt(data.getIf_have_storeroom()) == 0){
				if_have_storeroom.setText("否");
				storeroom_area.setText("0");
			}else{
				if_have_storeroom.setText("是");
				storeroom_area.setText(data.getStoreroom_area());
			}
		}
		
		TextView if_have_temporary_building = (TextView)rootView.findViewById(R.id.housedetails_if_have_temporary_building);
		TextView temporary_building_area = (TextView)rootView.findViewById(R.id.housedetails_temporary_building_area);
		// The temporary building flag follows the same 0 / non-zero rule.
		if(data.getIf_have_temporary_building() != null && !TextUtils.isEmpty(data.getIf_have_temporary_building())){
			if(Integer.parseInt(data.getIf_have_temporary_building()) == 0){
				if_have_temporary_building.setText("否");
				temporary_building_area.setText("0");
			}else{
				if_have_temporary_building.setText("是");
				temporary_building_area.setText(data.getTemporary_building_area());
			}
		}

		((TextView)rootView.findViewById(R.id.housedetails_precautionary_measure)).setText(data.getPrecautionary_measure());
	}
}
