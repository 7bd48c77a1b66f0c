/*
 * Shows one family's details read-only and offers edit, house-list and member-list actions.
 * newInstance stores the family id in the arguments. onActivityCreated reads the id back, wires
 * the buttons and binds an empty data object so every field starts blank. It then requests the
 * details from FamilyService for the logged-in user and village. A successful response is stored
 * and rebound; a failed one shows the no-network layout or a toast. While the fragment is resumed,
 * a bus event named "familyInfoChanged" triggers the same reload.
 */
package com.dravania.shequcsip.phone.page.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.api.FamilyService;
import net.ResponseCallback;
import com.squareup.otto.Subscribe;
import app.service.MemberSession;

import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.family.GetFamilyDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyDetailsResp.GetFamilyDetailsRespData;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import com.dravania.shequcsip.phone.widget.LoadingDialog;

/**
 * 家庭详情页面
 */
public class FamilyDetailsFragment extends BaseFragment implements View.OnClickListener {

	private View noDataLayout;
	private View noNetworkLayout;
	private LoadingDialog loadingDialog;
	/**
	 * Created in onActivityCreated, so loadFamilyDetails cannot run before that point.
	 */
	private FamilyService presenter;
	//家庭id：要加载对应家庭户的信息
	private String familyUuid;
	private View rootView;
	/**
	 * Null until a load succeeds, and the edit button checks it. A later failed reload leaves the
	 * previous data in place.
	 */
	private GetFamilyDetailsRespData familyData;

	/**
	 * newInstance is the only way to supply the id. It is kept in the arguments too, so a fragment
	 * the system recreates shows the same family. An empty id blocks the house and member buttons.
	 */
	public static FamilyDetailsFragment newInstance(String familyUuid) {
		FamilyDetailsFragment f = new FamilyDetailsFragment();
		f.familyUuid = familyUuid;
		Bundle args = new Bundle();
		args.putString("FAMILY_UUID", familyUuid);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created here because loadFamilyDetails uses it and is first called from onActivityCreated.
		loadingDialog = new LoadingDialog();

		rootView = inflater.inflate(R.layout.family_details, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() is only non-null because newInstance set it; a fragment built with the
		// plain constructor would throw here.
		familyUuid = getArguments().getString("FAMILY_UUID");
		presenter = new FamilyService();
		//---------------------------------
		//标签
		Button back = (Button) rootView.findViewById(R.id.back);
		Button editBtn = (Button) rootView.findViewById(R.id.btn_edit);
		Button familyHouseBtn = (Button) rootView.findViewById(R.id.btn_family_house);
		Button familyPersonBtn = (Button) rootView.findViewById(R.id.btn_family_person);
		noDataLayout = rootView.findViewById(R.id.nodata_layout);
		noNetworkLayout = rootView.findViewById(R.id.nonetwork_layout);
		Button reloadBtn = (Button) rootView.findViewById(R.id.reloadBtn);
		//---------------------------------
		//事件
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadFamilyDetails();
			}
		});
		back.setOnClickListener(this);
		editBtn.setOnClickListener(this);
		familyHouseBtn.setOnClickListener(this);
		familyPersonBtn.setOnClickListener(this);

		//---------------------------------
		//加载初始数据
		GetFamilyDetailsRespData familyData = new GetFamilyDetailsRespData();
		bindFamilyData(familyData);
		//加载数据
		loadFamilyDetails();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This registration is paired with the unregister call in onPause. Events reach onEventChanged
		// only in between.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	@Subscribe
	public void onEventChanged(final FamilyEvent data){
		// Any other event name is ignored, so only this event causes a reload.
		if("familyInfoChanged".equals(data.getName())){
			this.loadFamilyDetails();
		}
	}


	/**
	 * 加载家庭详细信息
	 */
	private void loadFamilyDetails() {
		//本地提示控件默认不显示
		noDataLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		// Both callbacks dismiss this dialog, so every load that starts also ends it.
		loadingDialog.show(activity, "正在加载，请稍侯...");

		GetFamilyDetailsReq userReq = new GetFamilyDetailsReq();
		userReq.setFamilyUuid(familyUuid);
		// getLoginResult() is dereferenced with no check, so the session must already hold a login
		// result before any load.
		userReq.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
		userReq.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
		presenter.getFamilyDetails(userReq, new ResponseCallback<GetFamilyDetailsResp>() {
			@Override
			public void onSuccess(GetFamilyDetailsResp dataResp) {
				noDataLayout.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.GONE);
				loadingDialog.dismiss();
				// bindFamilyData calls getters on this object, so the response must carry non-null
				// data.
				familyData = dataResp.getData();
				bindFamilyData(dataResp.getData());
			}

			@Override
			public void onFailure(String errCode, String errors) {
				loadingDialog.dismiss();
				// The network state, not the error code, picks the message: with no connection the
				// no-network layout is shown. Otherwise code and text go into a toast, e.g. code
				// 500 with text "busy" shows "家庭详情信息：500#busy".
				if (!NetworkUtils.getInstance().isNetworkAvailable()) {
					noDataLayout.setVisibility(View.GONE);
					noNetworkLayout.setVisibility(View.VISIBLE);
				} else {
					noDataLayout.setVisibility(View.GONE);
					noNetworkLayout.setVisibility(View.GONE);
					Toast.makeText(activity, "家庭详情信息：" + errCode + "#" + errors, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				activity.onBackPressed();
				break;
			case R.id.btn_edit:
				if(familyData==null){
					Toast.makeText(activity,"还没家庭详细信息，可以重试一下",Toast.LENGTH_SHORT).show();
				} else{
					((FamilyActivity) activity).showFamilyEdit(familyUuid, familyData);
				}
				break;
			case R.id.btn_family_house://家庭户的房屋
				if(TextUtils.isEmpty(familyUuid)){
					Toast.makeText(activity,"还没家庭住房信息",Toast.LENGTH_SHORT).show();
				} else{
					((FamilyActivity) activity).showFamilyHouses(familyUuid);
				}
				break;
			case R.id.btn_family_person://家庭成员
				if(TextUtils.isEmpty(familyUuid)){
					Toast.makeText(activity,"还没有家庭成员信息",Toast.LENGTH_SHORT).show();
				} else{
					((FamilyActivity) activity).showFamilyMembers(familyUuid);
				}
				break;
			default:
				break;
		}
	}


	/**
	 * 绑定家庭户详细信息
	 * @param familyData 家庭详细信息
	 */
	private void bindFamilyData(GetFamilyDetailsRespData familyData) {
		TextView val;
		StringBuffer area;

		//--户别：1,家庭户,其他,集体户
		val = (TextView) rootView.findViewById(R.id.family_register_type);
		if(!TextUtils.isEmpty(familyData.getFamily_register_type())){
			if("1".equals(familyData.getFamily_register_type())){
				val.setText("家庭户");
			} else{
				val.setText("集体户");
			}
		} else{
			val.setText("");
		}
		//--户主：
		val = (TextView) rootView.findViewById(R.id.house_holder_name);
		val.setText(familyData.getHouse_holder_name());

		//--户主身份证号码
		val = (TextView) rootView.findViewById(R.id.house_holder_num);
		val.setText(familyData.getHouse_holder_num(false));

		//--户籍地址
		val = (TextView) rootView.findViewById(R.id.address);
		val.setText(familyData.getAddress());

		//--网格编号：
		val = (TextView) rootView.findViewById(R.id.grid_code);
		val.setText(familyData.getGrid_code());

		//--房屋号码：
		val = (TextView) rootView.findViewById(R.id.house_number);
		val.setText(familyData.getHouse_number());

		//--所属区域：
		area = new StringBuffer();
		String tmp = familyData.getCity();
		if(!TextUtils.isEmpty(tmp)){
			area.append(tmp);
		}
		tmp = familyData.getCounty();
		if(!TextUtils.isEmpty(tmp)){
			area.append(tmp);
		}
		tmp = familyData.getStreet();
		if(!TextUtils.isEmpty(tmp)){
			area.append(tmp);
		}
		tmp = familyData.getVillage();
		if(!TextUtils.isEmpty(tmp)){
			area.append(tmp);
		}
		tmp = familyData.getEnd_area();
		if(!TextUtils.isEmpty(tmp)){
			area.append(tmp);
		}
		val = (TextView) rootView.findViewById(R.id.area);
		val.setText(area.toString());
		//---------------------------------------------

		//--是否超生家庭：
		val = (TextView) rootView.findViewById(R.id.if_exceed_bear_family);
		// Each yes/no flag maps "1" to 是, any other non-empty value to 否, and null or empty to
		// blank. A missing value therefore stays apart from an explicit no.
		if(!TextUtils.isEmpty(familyData.getIf_exceed_bear_family())){
			if("1".equals(familyData.getIf_exceed_bear_family())){
				val.setText("是");
			} else{
				val.setText("否");
			}
		} else{
			val.setText("");
		}

		//--是否五保：
		val = (TextView) rootView.findViewById(R.id.if_fiveguarantees);
		if(!TextUtils.isEmpty(familyData.getIf_fiveguarantees())){
			if("1".equals(familyData.getIf_fiveguarantees())){
				val.setText("是");
			} else{
				val.setText("否");
			}
		} else{
			val.setText("");
		}

		//--是否低保户：
		val = (TextView) rootView.findViewById(R.id.if_subsistence_family);
		if(!TextUtils.isEmpty(familyData.getIf_subsistence_family())){
			if("1".equals(familyData.getIf_subsistence_family())){
				val.setText("是");
			} else{
				val.setText("否");
			}
		} else{
			val.setText("");
		}
		//--是否单亲家庭：
		val = (TextView) rootView.findViewById(R.id.if_single_parent);
		if(!TextUtils.isEmpty(familyData.getIf_single_parent())){
			if("1".equals(familyData.getIf_single_parent())){
				val.setText("是");
			} else{
				val.setText("否");
			}
		} else{
			val.setText("");
		}
		//--是否独居老人：
		val = (TextView) rootView.findViewById(R.id.if_lone_old_man);
		if(!TextUtils.isEmpty(familyData.getIf_lone_old_man())){
			if("1".equals(familyData.getIf_lone_old_man())){
				val.setText("是");
			} else{
				val.setText("否");
			}
		} else{
			val.setText("");
		}
		//--是否失能老人：
		val = (TextView) rootView.findViewById(R.id.if_sw_old_man);
		if(!TextUtils.isEmpty(familyData.getIf_sw_old_man())){
			if("1".equals(familyData.getIf_sw_old_man())){
				val.setText("是");
			} else{
				val.setText("否");
			}
		} else{
			val.setText("");
		}

		//--是否空巢老人：
		val = (TextView) rootView.findViewById(R.id.if_kc_old_man);
		if(!TextUtils.isEmpty(familyData.getIf_kc_old_man())){
			if("1".equals(familyData.getIf_kc_old_man())){
				val.setText("是");
			} else{
				val.setText("否");
			}
		} else{
			val.setText("");
		}

		//--是否残疾户：
		val = (TextView) rootView.findViewById(R.id.if_disabled_family);
		if(!TextUtils.isEmpty(familyData.getIf_disabled_family())){
			if("1".equals(familyData.getIf_disabled_family())){
				val.setText("是");
			} else{
				val.setText("否");
			}
		} else{
			val.setText("");
		}
		//--宗教：
		val = (TextView) rootView.findViewById(R.id.religion_type);
		// These type fields are shown exactly as received, with no mapping from codes to labels.
		val.setText(familyData.getReligion_type());

		//--困难户类型：
		val = (TextView) rootView.findViewById(R.id.difficulty_family_type);
		val.setText(familyData.getDifficulty_family_type());
		//--优抚类型：
		val = (TextView) rootView.findViewById(R.id.special_care_type);
		val.setText(familyData.getSpecial_care_type());
		//--海外关系：
		val = (TextView) rootView.findViewById(R.id.overseas_relations_type);
		val.setText(familyData.getOverseas_relations_type());
		//--收入类型：
		val = (TextView) rootView.findViewById(R.id.income_type);
		val.setText(familyData.getIncome_type());
		//--是否独生子女户：
		val = (TextView) rootView.findViewById(R.id.if_only_child_family);
		if(!TextUtils.isEmpty(familyData.getIf_only_child_family())){
			if("1".equals(familyData.getIf_only_child_family())){
				val.setText("是");
			} else{
				val.setText("否");
			}
		} else{
			val.setText("");
		}
		//--儿子数量：
		val = (TextView) rootView.findViewById(R.id.son_num);
		// The son and daughter counts are displayed as the data object supplies them, without
		// formatting or defaults.
		val.setText(familyData.getSon_num());
		//--女儿数量：
		val = (TextView) rootView.findViewById(R.id.daughter_num);
		val.setText(familyData.getDaughter_num());
	}


}
