/*
 * Shows one house record as an editable form, lets the user change it, and saves it back through
 * HouseService. The record and a controlType value arrive in the fragment arguments.
 * onActivityCreated binds the views and listeners and then calls fillForm. fillForm copies the
 * record into the inputs and fills the option spinners from lists that SelectItemManager loads
 * asynchronously. On save, validateInput runs first, then populateRequest rebuilds
 * addOrUpdateRequest from the form, and saveHouseInfo sends it. When controlType is 1 the
 * house-nature spinner is shown, and choosing a nature that ends in "租用" refills the form and
 * locks most inputs through the shared fieldsEditable flag and setInputsEnabled.
 */
package com.dravania.shequcsip.phone.page.house;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.house.AddOrUpdateHouseInfoReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.house.GetHouseDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.house.GetHouseDetailsResp.GetHouseDetailsRespData;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp.GetSelectItemRespData;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.InputUtils;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import com.dravania.shequcsip.phone.util.SelectItemAdapter;
import com.dravania.shequcsip.phone.util.SelectItemManager;
import com.dravania.shequcsip.phone.widget.LoadingDialog;
import net.ResponseCallback;
import app.api.HouseService;
import app.service.MemberSession;

import java.util.ArrayList;

/**
 * 房屋信息编辑界面，根据参数controlType决定是否显示房屋性质选择
 * 0=不显示房屋性质选择，1=显示房屋性质选择
 */
public class HouseEditFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Inflated in onCreateView; every findViewById in onActivityCreated goes through it, so
	 * onCreateView must have run first.
	 */
	private View rootView;
	/**
	 * Shared loader that fetches option lists by key ("house_nature_list", "property_right_list"
	 * and so on) and answers through a ResponseCallback.
	 */
	private SelectItemManager dictionaryManager = SelectItemManager.getInstance(); // 字典管理器

	
	/**
	 * Created in onCreateView so it already exists when saveHouseInfo shows it; the save callbacks
	 * dismiss it.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Stays -1 until onActivityCreated reads it from the arguments. Only 0 and 1 have branches.
	 * Any value other than 1 skips the nature checks in validateInput and makes populateRequest
	 * copy the nature from the record, but only 0 hides the nature layout.
	 */
	private int controlType = -1;  
	
	/**
	 * Each adapter is replaced with a new one every time its option list loads successfully.
	 */
	private SelectItemAdapter houseTypeAdapter; // 房屋类型
	private SelectItemAdapter houseNatureAdapter; // 房屋性质
	private SelectItemAdapter propertyRightAdapter; // 产权

	/**
	 * The record passed in as "housedetails". fillForm, fillFormOnRentSelected and the three radio
	 * listeners read it, and populateRequest takes the family and house uuids from it, so the
	 * arguments must carry it before onActivityCreated runs.
	 */
	private GetHouseDetailsResp.GetHouseDetailsRespData houseDetails; // 要操作的房屋
	private HouseService houseInfoRequester; // 房屋请求器
	/**
	 * Rebuilt from scratch by populateRequest on every save.
	 */
	private AddOrUpdateHouseInfoReq addOrUpdateRequest; // 添加或修改房屋接口请求
	/**
	 * Written by the nature spinner listener and by fillForm, and read only by setInputsEnabled.
	 * fillForm can set it to false but never back to true, so after a lock only choosing a
	 * non-rent nature unlocks the form.
	 */
	private boolean fieldsEditable=true; // 表单是否可编辑，true可编辑，false不可编辑

	private Spinner houseTypeSpinner; // 房屋类型
	private Spinner houseNatureSpinner; // 房屋性质
	private Spinner propertyRightSpinner; // 产权 
	private EditText houseAddressInput; // 房屋位置
	private EditText ownershipCertNumInput; // 房产证号
	private EditText landUseCertNumInput; // 土地证号
	private EditText ownerNameInput; // 房屋业主名
	private EditText ownerIdInput; // 房屋户主身份证号
	/**
	 * Despite the contact label, its text is sent as contract_num and is filled from
	 * getContract_num.
	 */
	private EditText ownerPhoneInput; // 房屋合同号
	private EditText coveredAreaInput; // 建筑面积
	private EditText usableAreaInput ; // 使用面积 
	private EditText precautionaryMeasureInput; // 隐患及整改措施  

	/**
	 * Each area input is enabled or disabled by its matching yes/no radio group, both in the group
	 * listeners and in fillForm.
	 */
	private EditText yardAreaInput; // 院落面积
	private EditText storeroomAreaInput; // 储藏室面积
	private EditText temporaryBuildingAreaInput; // 临时建筑面积

	
	// 是否有院落
	private RadioGroup hasYardGroup; 
	private RadioButton hasYardRadio; //有
	private RadioButton noYardRadio;  //无

	// 是否有储藏室
	private RadioGroup hasStoreroomGroup; // 是否有储藏室
	private RadioButton hasStoreroomRadio; //有
	private RadioButton noStoreroomRadio;  //无
	
	// 是否有临时建筑
	private RadioGroup hasTemporaryBuildingGroup; 
	private RadioButton hasTemporaryBuildingRadio; //有
	private RadioButton noTemporaryBuildingRadio;  //无

	// 结构类型下拉列表
	private Spinner structureTypeSpinner;
	/**
	 * Filled the same way as the other option spinners: its adapter is set only when
	 * "structure_type_list" loads.
	 */
	private SelectItemAdapter structureTypeAdapter;

	// 加载界面布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fresh dialog is made for each view creation, because saveHouseInfo shows it against
		// the current activity.
		loadingDialog=new LoadingDialog();
		rootView = inflater.inflate(R.layout.house_edit, container, false);
		return rootView;
	}
	
	// 读取参数，初始化控件和监听
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The views are looked up here rather than in onCreateView, and the method relies on
		// rootView already being inflated.
		super.onActivityCreated(savedInstanceState);
		houseInfoRequester = new HouseService();
		// This object is overwritten on the next lines by the one taken from the arguments, so the
		// record always comes from the "housedetails" argument.
		houseDetails = new GetHouseDetailsRespData();
		addOrUpdateRequest = new AddOrUpdateHouseInfoReq();
		Bundle bundle = getArguments();
		houseDetails = (GetHouseDetailsRespData) bundle.getSerializable("housedetails");
		// Bundle.getInt returns 0 when the key is absent, so a missing "controltype" gives the
		// hidden-nature behaviour.
		controlType=bundle.getInt("controltype");
		
		Button resetButton = (Button) rootView
				.findViewById(R.id.hosueedit_btn_reset);
		Button saveButton = (Button) rootView
				.findViewById(R.id.hosueedit_btn_save);
		Button cancelButton = (Button) rootView
				.findViewById(R.id.hosueedit_btn_cancel);
		TextView backButton = (TextView) rootView.findViewById(R.id.hosueedit_back);

		// The keyboard is hidden before leaving, so it does not stay open over the previous
		// screen.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputUtils.hideKeyboard(activity);
				getActivity().onBackPressed();
			}
		});
		// The reset, save and cancel buttons share this fragment as their listener, and onClick
		// tells them apart by view id.
		resetButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// 获取各类控件
		houseNatureSpinner = (Spinner) rootView
				.findViewById(R.id.hosueedit_xingzhi); // 性质
		// Kept as a local because only its visibility is changed, at the end of this method.
		RelativeLayout houseNatureLayout = (RelativeLayout) rootView
				.findViewById(R.id.hosueedit_layout); // 性质选择
		propertyRightSpinner = (Spinner) rootView
				.findViewById(R.id.hosueedit_chanquan); // 产权
		houseTypeSpinner = (Spinner) rootView
				.findViewById(R.id.hosueedit_leixing); // 类型
		structureTypeSpinner = (Spinner) rootView
				.findViewById(R.id.hosueedit_jiegou); // 结构类型
		houseAddressInput =  // 住址
				(EditText) rootView.findViewById(R.id.hosueedit_weizhi);
		ownershipCertNumInput =  //房产证号
				(EditText) rootView.findViewById(R.id.hosueedit_fangchanzhenghao);
		landUseCertNumInput =  // 土地证号
				(EditText) rootView.findViewById(R.id.hosueedit_tudizhenghao);
		coveredAreaInput =  // 建筑面积
				(EditText) rootView.findViewById(R.id.hosueedit_jianzhumianji);
		usableAreaInput =  // 使用面积
				(EditText) rootView.findViewById(R.id.hosueedit_shiyongmianji);
		ownerNameInput =  // 房屋户主
				(EditText) rootView.findViewById(R.id.hosueedit_ownerName);
		ownerIdInput =  // 房屋户主身份证号
				(EditText) rootView.findViewById(R.id.hosueedit_ownerId);
		ownerPhoneInput =  // 房屋户主联系方式(合同号)
				(EditText) rootView.findViewById(R.id.hosueedit_ownerPhone);
		precautionaryMeasureInput = // 隐患及整改措施
				(EditText) rootView.findViewById(R.id.hosueedit_cuoshi);

		yardAreaInput = // 院落面积
				(EditText) rootView.findViewById(R.id.hosueedit_yuanluomianji);
		temporaryBuildingAreaInput = // 临时建筑面积
				(EditText) rootView.findViewById(R.id.hosueedit_linshijianzhumianji);
		storeroomAreaInput = // 储藏室面积
				(EditText) rootView.findViewById(R.id.hosueedit_chucangshimianji);

		// A RadioGroup passes enabled state on to its buttons, so each radio button is also looked
		// up so that setInputsEnabled can enable or disable it directly.
		hasYardGroup = (RadioGroup) rootView.findViewById(R.id.hosueedit_hasyuanluo_group);
		hasStoreroomGroup = (RadioGroup) rootView.findViewById(R.id.hosueedit_haschucangshi_group);
		hasTemporaryBuildingGroup = (RadioGroup) rootView.findViewById(R.id.hosueedit_hailinshijianzhu_group);
		hasTemporaryBuildingRadio = (RadioButton) rootView.findViewById(R.id.hosueedit_haslinshijianzhu);
		noTemporaryBuildingRadio = (RadioButton) rootView.findViewById(R.id.hosueedit_notlinshijianzhu);
		hasStoreroomRadio = (RadioButton) rootView.findViewById(R.id.hosueedit_haschucangshi);
		noStoreroomRadio = (RadioButton) rootView.findViewById(R.id.hosueedit_notchucangshi);
		hasYardRadio = (RadioButton) rootView.findViewById(R.id.hosueedit_hasyuanluo);
		noYardRadio = (RadioButton) rootView.findViewById(R.id.hosueedit_notyuanluo);
	
		// Fires on user taps and also on the check and clearCheck calls in fillForm. After
		// clearCheck neither radio is checked, so nothing changes. On "yes" it restores the saved
		// area only if the record's flag was non-zero: a flag of "1" shows getYard_area, while "0"
		// or empty shows a blank field. A flag that is not an integer makes Integer.parseInt throw
		// NumberFormatException.
		hasYardGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (hasYardRadio.isChecked()) {
					// The input is enabled here whatever fieldsEditable says, which is why
					// fillForm and the rent path apply setInputsEnabled again afterwards.
					yardAreaInput.setEnabled(true);
					String yardNum = houseDetails.getIf_have_yard();
					if (yardNum == null || TextUtils.isEmpty(yardNum)
							|| Integer.parseInt(yardNum) == 0) {
						yardAreaInput.setText("");
					} else {
						yardAreaInput.setText(houseDetails.getYard_area());
					}
				}
				// Choosing "no" forces the area to "0", but populateRequest sends only the flag in
				// that case, never this "0".
				if (noYardRadio.isChecked()) {
					yardAreaInput.setText("0");
					yardAreaInput.setEnabled(false);
				}
			}
		});
		
		// 自动根据是否有储藏室设置储藏室面积
		hasStoreroomGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (hasStoreroomRadio.isChecked()) {
							storeroomAreaInput.setEnabled(true);
							String storeroomAreaNum = houseDetails.getIf_have_storeroom();
							if (storeroomAreaNum == null || TextUtils.isEmpty(storeroomAreaNum)
									|| Integer.parseInt(storeroomAreaNum) == 0) {
								storeroomAreaInput.setText("");
							} else {
								storeroomAreaInput.setText(houseDetails.getStoreroom_area());
							}
						}
						if (noStoreroomRadio.isChecked()) {
							storeroomAreaInput.setText("0");
							storeroomAreaInput.setEnabled(false);
						}
					}
				});
		
		// 根据是否有临时建筑自动设置临时建筑面积
		hasTemporaryBuildingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (hasTemporaryBuildingRadio.isChecked()) {
					temporaryBuildingAreaInput.setEnabled(true);
					String buildingAreaNum = houseDetails.getIf_have_temporary_building();
					if (buildingAreaNum == null || TextUtils.isEmpty(buildingAreaNum)
							|| Integer.parseInt(buildingAreaNum) == 0) {
						temporaryBuildingAreaInput.setText("");
					} else {
						temporaryBuildingAreaInput.setText(houseDetails.getTemporary_building_area());
					}
				}
				if (noTemporaryBuildingRadio.isChecked()) {
					temporaryBuildingAreaInput.setText("0");
					temporaryBuildingAreaInput.setEnabled(false);
				}
			}
		});
		
		// Also fires when the nature adapter is first set and when fillForm selects the stored
		// nature, so loading a rented house locks the form with no tap from the user. The test is
		// a suffix match, so any name ending in "租用" counts.
		houseNatureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				GetSelectItemResp.GetSelectItemRespData houseNature = (GetSelectItemResp.GetSelectItemRespData) parent
						.getItemAtPosition(position);
				if (houseNature.getName().endsWith("租用")&&controlType==1) {
					// 如果选择了租用，则禁止编辑，填充预置的表单
					fillFormOnRentSelected(houseDetails);
					fieldsEditable=false;
					setInputsEnabled();
				} else {
					if(controlType==1){
						// Unlocks the form when a non-rent nature is chosen. Fields that the rent
						// path refilled keep the record's values.
						fieldsEditable=true;
						setInputsEnabled();
					}

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// 填充默认表单
		fillForm(houseDetails); 
		
		// Only 0 and 1 change visibility; any other value leaves the layout as it was inflated.
		if(controlType==0){
			houseNatureLayout.setVisibility(View.GONE);// controlType==0，隐藏性质选择
		}
		
		if(controlType==1){
			houseNatureLayout.setVisibility(View.VISIBLE);//controlType==1，显示性质选择
		}
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重设按钮
		case R.id.hosueedit_btn_reset:
			// Refills the form from the unchanged record, dropping the user's edits.
			// fieldsEditable is not set back to true here.
			fillForm(houseDetails);
			break;
		// 完成
		case R.id.hosueedit_btn_save:
			// The error message is shown and nothing is sent. Only when it is null is the request
			// rebuilt and posted.
			String error = validateInput();
			if (error != null) {
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			} else {
				populateRequest();
				saveHouseInfo(addOrUpdateRequest);
			}
			break;

		// 取消
		case R.id.hosueedit_btn_cancel:
			// Cancel behaves like the back arrow: it hides the keyboard and then leaves without
			// saving.
			InputUtils.hideKeyboard(activity);
			activity.onBackPressed();
			break;
		}

	}
	
	private void saveHouseInfo(AddOrUpdateHouseInfoReq req) {
		// The dialog stays up until one of the callbacks below dismisses it.
		loadingDialog.show(activity, "正在保存，请稍侯...");
		// The community and user ids come from the current login session at send time.
		req.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
		req.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
		// The same request type and call serve both adding and updating. The house and family
		// uuids that populateRequest copied decide which record is affected.
		houseInfoRequester.saveOrUpdateHouse(req, new ResponseCallback<BlankResp>() {
			@Override
			public void onSuccess(BlankResp resp) {
				// A reply that arrives after the fragment has left its activity is ignored.
				if(getActivity()==null){
					return;
				}
				loadingDialog.dismiss();
				Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
				InputUtils.hideKeyboard(activity);
				// Bus subscribers receive HouseEvent before this screen is popped, so any list
				// they show can refresh.
				BusProvider.getInstance().post(new HouseEvent());
				getActivity().onBackPressed();
			}
			
			@Override
			public void onFailure(String respCode, String errorMessage) {
				// Uses the activity field rather than getActivity(). The message is dropped if
				// that activity is finishing.
				if(!activity.isFinishing()){
					loadingDialog.dismiss();
					// With respCode "E1" and errorMessage "timeout" the toast reads
					// "保存房屋信息：E1#timeout". This is replaced by the network message whenever no
					// network is available.
					String message = "保存房屋信息：" + respCode + "#" + errorMessage;
					
					if(!NetworkUtils.getInstance().isNetworkAvailable()){
						message="网络不给力";
					}
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					InputUtils.hideKeyboard(activity);
				}
			};

		});
	}
	
	// 验证输入内容是否有误,如果有则返回提示，否则返回null
	private String validateInput() {
		// Only the first failing check is reported, and its field gets focus, so the order of the
		// checks decides which field the user is sent to. An entry id of "-1" marks the
		// placeholder item. Only the nature (when shown), address, owner name, id number and
		// contact fields are required; the certificate numbers and areas are not checked. A spinner
		// whose option list has not loaded, or failed to load, has no selected item; the nature
		// list is loaded only when controlType is 1.
		if((controlType==1&&houseNatureSpinner.getSelectedItem()==null)
				||!SelectItemAdapter.allLoaded(propertyRightSpinner,houseTypeSpinner,structureTypeSpinner)){
			// This check must stay first: the casts and getId calls below, and those in
			// populateRequest, need a non-null selected item.
			return "选项还没有加载完成，请稍后再试";
		}
		if(controlType==1){
			GetSelectItemRespData selectedHouseNature = (GetSelectItemRespData) houseNatureSpinner
					.getSelectedItem();
			boolean isHouseNatureSelected = !selectedHouseNature.getId().equals("-1"); // 是否选取了房屋性质
			if (!isHouseNatureSelected){
				return "必须选择房屋性质";
			}
		}
		
		// trim() makes text of only spaces count as empty, but populateRequest sends the untrimmed
		// text.
		if(TextUtils.isEmpty(houseAddressInput.getText().toString().trim())){
			houseAddressInput.requestFocus();
			return "房屋位置不能为空" ;
		} 
		if(TextUtils.isEmpty(ownerNameInput.getText().toString().trim())){
			ownerNameInput.requestFocus();
			return "房主不能为空" ;
		} 
		if(TextUtils.isEmpty(ownerIdInput.getText().toString().trim())){
			ownerIdInput.requestFocus();
			return "身份证号不能为空" ;
		} 
		if(TextUtils.isEmpty(ownerPhoneInput.getText().toString().trim())){
			ownerPhoneInput.requestFocus();
			return "联系方式不能为空" ;
		}
		return null;
	}
	
	// 注册到事件分发
	@Override
	public void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause keep the fragment subscribed only
		// while it is in the foreground, and these two calls must stay paired.
		BusProvider.getInstance().register(this);
	}
	
	// 从事件分发中注销
	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}
	
	
	// 填充请求数据
	private void populateRequest() {
		addOrUpdateRequest = new AddOrUpdateHouseInfoReq();
		// The family and house uuids always come from the original record, so editing can never
		// retarget another house.
		addOrUpdateRequest.setFamily_uuid(houseDetails.getFamily_uuid());
		// Text fields are copied as typed, including any surrounding spaces and empty strings.
		addOrUpdateRequest.setContract_num(ownerPhoneInput.getText().toString()); // 房屋联系方式
		addOrUpdateRequest.setCovered_area(coveredAreaInput.getText()
				.toString()); // 建筑面积
		addOrUpdateRequest.setHouse_address(houseAddressInput.getText()
				.toString()); // 房屋位置
		addOrUpdateRequest.setHouse_uuid(houseDetails.getHouse_uuid()); // 房屋ID

		// addOrUpdateRequest is built anew for every save. When "no" is chosen, only the flag is
		// written and the area is not sent. If the group has nothing checked, neither the flag nor
		// the area is written.
		if (hasStoreroomRadio.isChecked()) {
			addOrUpdateRequest.setIf_have_storeroom("1");
			addOrUpdateRequest.setStoreroom_area(storeroomAreaInput.getText().toString());
		}

		if (noStoreroomRadio.isChecked()) {
			addOrUpdateRequest.setIf_have_storeroom("0");
		}
		
		if (hasTemporaryBuildingRadio.isChecked()) {
			addOrUpdateRequest.setIf_have_temporary_building("1");
			addOrUpdateRequest.setTemporary_building_area(temporaryBuildingAreaInput.getText().toString());
		}

		if (noTemporaryBuildingRadio.isChecked()) {
			addOrUpdateRequest.setIf_have_temporary_building("0");
		}
		
		if (hasYardRadio.isChecked()) {
			addOrUpdateRequest.setIf_have_yard("1");
			addOrUpdateRequest.setYard_area(yardAreaInput.getText().toString());
		}

		if (noYardRadio.isChecked()) {
			addOrUpdateRequest.setIf_have_yard("0");
		}

		addOrUpdateRequest.setLand_use_certificate_num(landUseCertNumInput.getText().toString()); // 土地证号

		addOrUpdateRequest.setOwner(ownerNameInput.getText().toString()); // 业主
		addOrUpdateRequest.setOwner_id(ownerIdInput.getText().toString()); // 业主ID

		addOrUpdateRequest.setOwnership_certificate_num(ownershipCertNumInput.getText().toString()); // 房产证号

		addOrUpdateRequest.setPrecautionary_measure(precautionaryMeasureInput.getText().toString()); // 隐患及整改措施

		addOrUpdateRequest.setUsable_area(usableAreaInput.getText().toString()); // 使用面积
		
		// With controlType 1 the nature comes from the spinner. Otherwise it is copied unchanged
		// from the record, because the nature spinner is hidden and never loaded in that case.
		if(controlType==1){
			GetSelectItemRespData selectedHouseNature = (GetSelectItemRespData) houseNatureSpinner
					.getSelectedItem();
			boolean isHouseNatureSelected = !selectedHouseNature.getId().equals("-1"); // 是否选取了房屋性质
			if (isHouseNatureSelected){
				addOrUpdateRequest.setHouse_nature(selectedHouseNature.getName()); // 房屋性质
				addOrUpdateRequest.setHouse_nature_id(selectedHouseNature.getId()); // 房屋性质ID
			}
		}else{
				addOrUpdateRequest.setHouse_nature(houseDetails.getHouse_nature()); // 房屋性质
				addOrUpdateRequest.setHouse_nature_id(houseDetails.getHouse_nature_id()); // 房屋性质ID
		}

		// Safe to cast and dereference only because validateInput has already confirmed that these
		// spinners have loaded items.
		GetSelectItemRespData selectedHouseType = (GetSelectItemRespData) houseTypeSpinner
				.getSelectedItem();



		
		GetSelectItemRespData selectedStructureType = (GetSelectItemRespData) structureTypeSpinner
				.getSelectedItem();

		GetSelectItemRespData selectedPropertyRight = (GetSelectItemRespData) propertyRightSpinner
				.getSelectedItem();
		// Spinners left on the "-1" placeholder do not write their name or id, so those fields are
		// not sent.
		boolean isPropertyRightSelected = !selectedPropertyRight.getId()
				.equals("-1"); // 是否选取了产权
		boolean isHouseTypeSelected = !selectedHouseType.getId().equals("-1"); // 是否选取了房屋类型
		boolean isStructureTypeSelected = !selectedStructureType.getId()
				.equals("-1"); // 是否选取了结构类型

		if (isPropertyRightSelected) {
			addOrUpdateRequest.setProperty_right(selectedPropertyRight.getName()); // 产权
			addOrUpdateRequest.setProperty_right_id(selectedPropertyRight.getId()); // 产权id
		}

		if (isHouseTypeSelected) {
			addOrUpdateRequest.setHouse_type(selectedHouseType.getName()); // 房屋类型
			addOrUpdateRequest.setHouse_type_id(selectedHouseType.getId()); // 房屋类型id
		}
	
		if (isStructureTypeSelected) {
			addOrUpdateRequest.setStructure_type(selectedStructureType.getName()); // 结构类型
			addOrUpdateRequest.setStructure_type_id(selectedStructureType.getId()); // 结构类型ID
		}

	}
	
	// 根据fieldsEditable设置表单是否可编辑
	public void setInputsEnabled(){
		propertyRightSpinner.setEnabled(fieldsEditable);
		houseTypeSpinner.setEnabled(fieldsEditable);
		structureTypeSpinner.setEnabled(fieldsEditable);
		landUseCertNumInput.setEnabled(fieldsEditable);
		ownershipCertNumInput.setEnabled(fieldsEditable);
		coveredAreaInput.setEnabled(fieldsEditable);
		usableAreaInput.setEnabled(fieldsEditable);
		hasYardGroup.setEnabled(fieldsEditable);
		hasYardRadio.setEnabled(fieldsEditable);
		noYardRadio.setEnabled(fieldsEditable);
		yardAreaInput.setEnabled(fieldsEditable);
		temporaryBuildingAreaInput.setEnabled(fieldsEditable);
		hasTemporaryBuildingGroup.setEnabled(fieldsEditable);
		hasTemporaryBuildingRadio.setEnabled(fieldsEditable);
		noTemporaryBuildingRadio.setEnabled(fieldsEditable);
		storeroomAreaInput.setEnabled(fieldsEditable);
		hasStoreroomGroup.setEnabled(fieldsEditable);
		hasStoreroomRadio.setEnabled(fieldsEditable);
		noStoreroomRadio.setEnabled(fieldsEditable);
		precautionaryMeasureInput.setEnabled(fieldsEditable);
	}
	
	// 填充表单内容
	private void fillForm(final GetHouseDetailsRespData h) {
		// Applies the current flag before anything is filled. The lock decided later in this
		// method is applied again at the end.
		setInputsEnabled();
		houseAddressInput.setText(h.getHouse_address()); // 住址 
		ownerNameInput.setText(h.getOwner()); // 房屋户主
		ownerIdInput.setText(h.getOwner_id(true)); // 房屋户主身份证号
		ownerPhoneInput.setText(h.getContract_num(true)); // 房屋户主联系方式
		
		if(controlType==1){
			// The nature list is fetched only when the spinner is shown. A failed load leaves the
			// spinner without an adapter, and validateInput then reports that the options have not
			// finished loading.
			dictionaryManager.loadSelectItems("house_nature_list", new ResponseCallback<GetSelectItemResp>() {
				@Override
				public void onSuccess(GetSelectItemResp resp) {
					ArrayList<GetSelectItemRespData> houseNatures=resp.getData();
					houseNatureAdapter = new SelectItemAdapter(activity, resp.getData());
					houseNatureSpinner.setAdapter(houseNatureAdapter);
					for (int i = 0; i < houseNatures.size(); i++) {// 选中已有的房屋性质
						// If no entry matches the stored id, the spinner stays on its default
						// position 0, which validateInput and populateRequest treat as unselected
						// when its id is "-1".
						if (houseNatures.get(i).getId().equals(h.getHouse_nature_id())) {
							houseNatureSpinner.setSelection(i, true);
							break;
						}
					}
				}
				
				@Override
				public void onFailure(String respCode, String errorMessage) {};
				});
		}
		
		// The match here is exact, while the spinner listener matches by suffix.
		// setInputsEnabled() has already run at the top of this method, so this lock is applied at
		// the end of it, after the radio checks below have enabled their area inputs.
		if(h.getHouse_nature().equals("租用")){
			fieldsEditable=false;
		}
		// The three option lists below each replace their adapter and select the entry whose id
		// equals the stored id. A failed load is ignored silently and shows up later as the
		// not-loaded message in validateInput.
		dictionaryManager.loadSelectItems("property_right_list", new ResponseCallback<GetSelectItemResp>() {
			@Override
			public void onSuccess(GetSelectItemResp resp) {
				ArrayList<GetSelectItemRespData> houseRights=resp.getData();
				propertyRightAdapter = new SelectItemAdapter(activity, resp.getData());
				propertyRightSpinner.setAdapter(propertyRightAdapter);
				
				for (int i = 0; i < houseRights.size(); i++) {// 选中已有的产权
					if (houseRights.get(i).getId().equals(h.getProperty_right_id())) {
						propertyRightSpinner.setSelection(i, true);
						break;
					}
				}
			}
			
			@Override
			public void onFailure(String respCode, String errorMessage) {};
			});
		
		
		dictionaryManager.loadSelectItems("house_type_list", new ResponseCallback<GetSelectItemResp>() {
			@Override
			public void onSuccess(GetSelectItemResp resp) {
				ArrayList<GetSelectItemRespData> houseTypes=resp.getData();
				houseTypeAdapter = new SelectItemAdapter(activity, houseTypes);
				houseTypeSpinner.setAdapter(houseTypeAdapter);
				
				for (int i = 0; i < houseTypes.size(); i++) {// 选中已有的房屋类型
					if (houseTypes.get(i).getId().equals(h.getHouse_type_id())) {
						houseTypeSpinner.setSelection(i, true);
						break;
					}
				}
			}
			
			@Override
			public void onFailure(String respCode, String errorMessage) {};
			});
		
		dictionaryManager.loadSelectItems("structure_type_list", new ResponseCallback<GetSelectItemResp>() {
			@Override
			public void onSuccess(GetSelectItemResp resp) {
				ArrayList<GetSelectItemRespData> structureTypes=resp.getData();
				structureTypeAdapter = new SelectItemAdapter(activity, resp.getData());
				structureTypeSpinner.setAdapter(structureTypeAdapter);
				
				for (int i = 0; i < structureTypes.size(); i++) {// 选中已有的结构类型
					if (structureTypes.get(i).getId().equals(h.getStructure_type_id())) {
						structureTypeSpinner.setSelection(i, true);
						break;
					}
				}
			}
			
			@Override
			public void onFailure(String respCode, String errorMessage) {};
			});

			ownershipCertNumInput.setText(h.getOwnership_certificate_num()); // 房产证号

			landUseCertNumInput.setText(h.getLand_use_certificate_num()); // 土地证号

			
			coveredAreaInput.setText(h.getCovered_area()); // 建筑面积
			usableAreaInput.setText(h.getUsable_area()); // 使用面积 

			// An empty or null flag clears the group and disables the area. The listener then sees
			// no checked radio and leaves the area text as it is.
			if (h.getIf_have_yard() == null || TextUtils.isEmpty(h.getIf_have_yard())) {
				hasYardGroup.clearCheck();
				yardAreaInput.setEnabled(false);
			} 
			if (h.getIf_have_storeroom() == null || TextUtils.isEmpty(h.getIf_have_storeroom())) {
				hasStoreroomGroup.clearCheck();
				storeroomAreaInput.setEnabled(false);
			} 
			if (h.getIf_have_temporary_building() == null || TextUtils.isEmpty(h.getIf_have_temporary_building())) {
				hasTemporaryBuildingGroup.clearCheck();
				temporaryBuildingAreaInput.setEnabled(false);
			} 
			  
			// Only "0" and "1" are handled: "0" checks "no" and forces the area to "0" and
			// disabled, while "1" checks "yes" and shows the stored area. Any other number, such
			// as "2", leaves the group unchanged, and non-numeric text throws
			// NumberFormatException.
			if(h.getIf_have_yard() != null && !TextUtils.isEmpty(h.getIf_have_yard())){
				if (Integer.parseInt(h.getIf_have_yard()) == 0) {
					hasYardGroup.check(noYardRadio.getId());
					yardAreaInput.setText("0");
					yardAreaInput.setEnabled(false);
				}
				if (Integer.parseInt(h.getIf_have_yard()) == 1) {
					// check() fires the group listener first, which already sets the area. The
					// following lines then set the same state again directly.
					hasYardGroup.check(hasYardRadio.getId());
					yardAreaInput.setEnabled(true);
					yardAreaInput.setText(h.getYard_area());
				}
			} 
			
			if(h.getIf_have_storeroom() != null && !TextUtils.isEmpty(h.getIf_have_storeroom())){
				if (Integer.parseInt(h.getIf_have_storeroom()) == 0) {
					hasStoreroomGroup.check(noStoreroomRadio.getId());
					storeroomAreaInput.setText("0");
					storeroomAreaInput.setEnabled(false);
				}
				
				if (Integer.parseInt(h.getIf_have_storeroom()) == 1) {
					hasStoreroomGroup.check(hasStoreroomRadio.getId());
					storeroomAreaInput.setEnabled(true);
					storeroomAreaInput.setText(h.getStoreroom_area());
				}
			}     
			
			if(h.getIf_have_temporary_building() != null&& !TextUtils.isEmpty(h.getIf_have_temporary_building())){
				if (Integer.parseInt(h.getIf_have_temporary_building()) == 0) {
					hasTemporaryBuildingGroup.check(noTemporaryBuildingRadio.getId());
					temporaryBuildingAreaInput.setText("0");
					temporaryBuildingAreaInput.setEnabled(false);
				}
				
				if (Integer.parseInt(h.getIf_have_temporary_building()) == 1) {
					hasTemporaryBuildingGroup.check(hasTemporaryBuildingRadio.getId());
					temporaryBuildingAreaInput.setEnabled(true);
					temporaryBuildingAreaInput.setText(h.getTemporary_building_area());
				}
			}
			
			precautionaryMeasureInput.setText(h.getPrecautionary_measure()); // 隐患及整改措施
			// The radio steps above may have re-enabled area inputs, so the lock is applied once
			// more when the record is rented.
			if(!fieldsEditable){
				setInputsEnabled();
			}
	}
	
	// 填充租用房屋表单内容,如果选择了租用
	private void fillFormOnRentSelected(final GetHouseDetailsRespData h) {
		// Uses the flag as it is before the caller sets it to false. The caller applies the lock
		// again after this method returns.
		setInputsEnabled();
		houseAddressInput.setText(h.getHouse_address()); // 住址
		ownerNameInput.setText(h.getOwner()); // 房屋户主
		ownerIdInput.setText(h.getOwner_id(true)); // 房屋户主身份证号
		ownerPhoneInput.setText(h.getContract_num(true)); // 房屋户主联系方式
	
		// Unlike fillForm, this method does not reload the nature list, so the nature the user
		// just picked stays selected and the spinner listener is not triggered again.
		dictionaryManager.loadSelectItems("property_right_list", new ResponseCallback<GetSelectItemResp>() {
			@Override
			public void onSuccess(GetSelectItemResp resp) {
				ArrayList<GetSelectItemRespData> houseRights=resp.getData();
				propertyRightAdapter = new SelectItemAdapter(activity, resp.getData());
				propertyRightSpinner.setAdapter(propertyRightAdapter);
				
				for (int i = 0; i < houseRights.size(); i++) {// 选中已有的产权
					if (houseRights.get(i).getId().equals(h.getProperty_right_id())) {
						propertyRightSpinner.setSelection(i, true);
						break;
					}
				}
			}
			
			@Override
			public void onFailure(String respCode, String errorMessage) {};
			});
		
		
		dictionaryManager.loadSelectItems("house_type_list", new ResponseCallback<GetSelectItemResp>() {
			@Override
			public void onSuccess(GetSelectItemResp resp) {
				ArrayList<GetSelectItemRespData> houseTypes=resp.getData();
				houseTypeAdapter = new SelectItemAdapter(activity, houseTypes);
				houseTypeSpinner.setAdapter(houseTypeAdapter);
				
				for (int i = 0; i < houseTypes.size(); i++) {// 选中已有的房屋类型
					if (houseTypes.get(i).getId().equals(h.getHouse_type_id())) {
						houseTypeSpinner.setSelection(i, true);
						break;
					}
				}
			}
			
			@Override
			public void onFailure(String respCode, String errorMessage) {};
			});
		
		dictionaryManager.loadSelectItems("structure_type_list", new ResponseCallback<GetSelectItemResp>() {
			@Override
			public void onSuccess(GetSelectItemResp resp) {
				ArrayList<GetSelectItemRespData> structureTypes=resp.getData();
				structureTypeAdapter = new SelectItemAdapter(activity, resp.getData());
				structureTypeSpinner.setAdapter(structureTypeAdapter);
				
				for (int i = 0; i < structureTypes.size(); i++) {// 选中已有的结构类型
					if (structureTypes.get(i).getId().equals(h.getStructure_type_id())) {
						structureTypeSpinner.setSelection(i, true);
						break;
					}
				}
			}
			
			@Override
			public void onFailure(String respCode, String errorMessage) {};
		});
	
			// Certificates, areas and radio states are all restored from the record, as in
			// fillForm, so anything the user typed into them is lost when a rent nature is chosen.
			ownershipCertNumInput.setText(h.getOwnership_certificate_num()); // 房产证号
			landUseCertNumInput.setText(h.getLand_use_certificate_num()); // 土地证号
			coveredAreaInput.setText(h.getCovered_area()); // 建筑面积
			usableAreaInput.setText(h.getUsable_area()); // 使用面积 
			
			if (h.getIf_have_yard() == null || TextUtils.isEmpty(h.getIf_have_yard())) {
				hasYardGroup.clearCheck();
				yardAreaInput.setEnabled(false);
			} 
			if (h.getIf_have_storeroom() == null || TextUtils.isEmpty(h.getIf_have_storeroom())) {
				hasStoreroomGroup.clearCheck();
				storeroomAreaInput.setEnabled(false);
			} 
			if (h.getIf_have_temporary_building() == null || TextUtils.isEmpty(h.getIf_have_temporary_building())) {
				hasTemporaryBuildingGroup.clearCheck();
				temporaryBuildingAreaInput.setEnabled(false);
			} 
			
			// Follows the same flag rules as fillForm: only "0" and "1" change the group, and
			// non-numeric flags throw NumberFormatException.
			if(h.getIf_have_yard() != null && !TextUtils.isEmpty(h.getIf_have_yard())){
				if (Integer.parseInt(h.getIf_have_yard()) == 0) {
					hasYardGroup.check(noYardRadio.getId());
					yardAreaInput.setText("0");
					yardAreaInput.setEnabled(false);
				}
				if (Integer.parseInt(h.getIf_have_yard()) == 1) {
					hasYardGroup.check(hasYardRadio.getId());
					yardAreaInput.setEnabled(true);
					yardAreaInput.setText(h.getYard_area());
				}
			} 
			
			if(h.getIf_have_storeroom() != null && !TextUtils.isEmpty(h.getIf_have_storeroom())){
				if (Integer.parseInt(h.getIf_have_storeroom()) == 0) {
					hasStoreroomGroup.check(noStoreroomRadio.getId());
					storeroomAreaInput.setText("0");
					storeroomAreaInput.setEnabled(false);
				}
				
				if (Integer.parseInt(h.getIf_have_storeroom()) == 1) {
					hasStoreroomGroup.check(hasStoreroomRadio.getId());
					storeroomAreaInput.setEnabled(true);
					storeroomAreaInput.setText(h.getStoreroom_area());
				}
			}     
			
			if(h.getIf_have_temporary_building() != null&& !TextUtils.isEmpty(h.getIf_have_temporary_building())){
				if (Integer.parseInt(h.getIf_have_temporary_building()) == 0) {
					hasTemporaryBuildingGroup.check(noTemporaryBuildingRadio.getId());
					temporaryBuildingAreaInput.setText("0");
					temporaryBuildingAreaInput.setEnabled(false);
				}
				
				if (Integer.parseInt(h.getIf_have_temporary_building()) == 1) {
					hasTemporaryBuildingGroup.check(hasTemporaryBuildingRadio.getId());
					temporaryBuildingAreaInput.setEnabled(true);
					temporaryBuildingAreaInput.setText(h.getTemporary_building_area());
				}
			}
			  
			precautionaryMeasureInput.setText(h.getPrecautionary_measure()); // 隐患及整改措施
	}
}
