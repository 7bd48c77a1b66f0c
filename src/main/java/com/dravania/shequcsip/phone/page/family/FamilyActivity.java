/*
 * Hosts the family-management pages as fragments in one shared content container, once the feature
 * permission check passes. The first page comes from the INIT_FRAGMENT and FAMILY_UUID intent
 * extras. Detail, edit, add, house-list and member-list pages are added on top of the current page
 * and pushed onto the back stack, so the back button removes them one at a time. showFamilyList
 * empties that stack and puts a fresh family list in place. House and person pages open in
 * HouseActivity or PersonActivity, with an INIT_FRAGMENT extra plus an id extra.
 */
package com.dravania.shequcsip.phone.page.family;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.family.GetFamilyListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyDetailsResp.GetFamilyDetailsRespData;
import com.dravania.shequcsip.phone.page.house.HouseActivity;
import com.dravania.shequcsip.phone.page.person.PersonActivity;
import com.dravania.shequcsip.phone.util.InputUtils;
import com.dravania.shequcsip.phone.util.UserPermissionUtils;

public class FamilyActivity extends BaseActivity {

	/**
	 * Each field is reassigned whenever its page is created here, so it points to the latest
	 * instance; after the system recreates the activity they stay null.
	 */
	private FamilyListFragment familyListFragment;
	private FamilyHouseListFragment familyHouseFragment;
	private FamilyMemberListFragment familyMemberFragment;
	private FamilyEditFragment familyEditFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		//权限验证
		String msg = UserPermissionUtils.checkFeatureAccess("家庭管理");
		// A non-empty message means access to the feature is refused, and the activity finishes
		// without attaching any fragment. A recreated activity keeps the pages the system restored.
		if( !TextUtils.isEmpty(msg) ){
			Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
			this.finish();
		} else if (savedInstanceState == null) {
			showInitialFragment(getIntent());
		}
	}

	/**
	 * "familyhouselist" and "familymemberlist" open that list for FAMILY_UUID; any other value, or
	 * no extra at all, falls back to the family list with an empty filter. replace without
	 * addToBackStack makes the chosen page the base page, so back from it finishes the activity.
	 */
	private void showInitialFragment(Intent intent) {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		String initFragment = intent.getStringExtra("INIT_FRAGMENT");
		String familyUuid = intent.getStringExtra("FAMILY_UUID");
		if ("familyhouselist".equals(initFragment)) {
			familyHouseFragment = FamilyHouseListFragment.newInstance(familyUuid);
			ft.replace(R.id.content, familyHouseFragment);
		} else if("familymemberlist".equals(initFragment)){
			familyMemberFragment = FamilyMemberListFragment.newInstance(familyUuid);
			ft.replace(R.id.content, familyMemberFragment);
		} else{
			familyListFragment = FamilyListFragment.newInstance(new GetFamilyListReq());
			ft.replace(R.id.content, familyListFragment);
		}
		ft.commit();
	}

	/**
	 * 退到家庭列表页面
	 *
	 * @param filter 列表页面初始化条件
	 */
	public void showFamilyList(GetFamilyListReq filter) {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		//清空退栈(如果有)
		int cnt = fm.getBackStackEntryCount();
		// The count is read once and each pop runs immediately, so the stack is empty after the
		// loop; e.g. list → details → edit holds two entries, and both are popped before the new
		// list replaces the container.
		for (int i = 0; i < cnt; i++) {
			fm.popBackStackImmediate();
		}

		// A null filter becomes an empty request, the same filter the initial list uses.
		familyListFragment = FamilyListFragment.newInstance(filter!=null ? filter : new GetFamilyListReq());
		ft.replace(R.id.content, familyListFragment);
		ft.commit();
	}

	/**
	 * 家庭详情页面
	 *
	 * @param familyUuid 选择的家庭id
	 */
	public void showFamilyDetails(String familyUuid) {
		// add (not replace) keeps the page underneath alive, hidden under this one; addToBackStack
		// lets onBackPressed remove just this page and reveal it again. The same pattern is used
		// by the other show methods below.
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		//退栈到上一个页面完全先由backpressed决定
		ft.add(R.id.content, FamilyDetailsFragment.newInstance(familyUuid));
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 编辑家庭详细信息页面
	 * @param familyUuid 家庭id
	 * @param familyData 家庭详细信息
	 */
	public void showFamilyEdit(String familyUuid, GetFamilyDetailsRespData familyData){
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		familyEditFragment = FamilyEditFragment.newInstance(familyUuid, familyData);
		//退栈到上一个页面完全先由backpressed决定
		ft.add(R.id.content, familyEditFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 选择添加家庭页面
	 */
	public void showFamilyAdd() {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		//退栈到上一个页面完全先由backpressed决定
		ft.add(R.id.content, new FamilySelectFragment());
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 家庭户的房屋列表
	 * @param familyUuid 家庭id
	 */
	public void showFamilyHouses(String familyUuid) {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		familyHouseFragment = FamilyHouseListFragment.newInstance(familyUuid);
		//退栈到上一个页面完全先由backpressed决定
		ft.add(R.id.content, familyHouseFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 房屋详情
	 * @param houseUuid 房屋id
	 * 打开一个新的Activity
	 */
	public void openHouseDetails(String houseUuid) {
		// This activity stays below the new one in the task, so leaving HouseActivity returns here
		// with the current page unchanged.
		Intent intent = new Intent();
		intent.setClass(this, HouseActivity.class);
		intent.putExtra("INIT_FRAGMENT", "housedetails");
		intent.putExtra("HOUSE_UUID", houseUuid);
		startActivity(intent);
	}

	/**
	 * 打开新增房屋页面
	 * @param familyUuid 家庭id
	 * 打开一个新的Activity
	 */
	public void openHouseAdd(String familyUuid) {
		Intent intent = new Intent();
		intent.setClass(this, HouseActivity.class);
		intent.putExtra("INIT_FRAGMENT", "houseadd");
		intent.putExtra("FAMILY_UUID", familyUuid);
		startActivity(intent);
	}

	/**
	 * 家庭成员列表
	 * @param familyUuid 家庭id
	 */
	public void showFamilyMembers(String familyUuid) {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		familyMemberFragment = FamilyMemberListFragment.newInstance(familyUuid);
		//退栈到上一个页面完全先由backpressed决定
		ft.add(R.id.content, familyMemberFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 个人详情
	 * @param personUuid 个人id
	 * 打开一个新的Activity
	 */
	public void openPersonDetails(String personUuid) {
		Intent intent = new Intent();
		intent.setClass(this, PersonActivity.class);
		intent.putExtra("INIT_FRAGMENT", "persondetails");
		intent.putExtra("PERSON_UUID", personUuid);
		startActivity(intent);
	}

	/**
	 * 打开新增个人页面
	 * @param familyUuid 家庭id
	 * 打开一个新的Activity
	 */
	public void openPersonAdd(String familyUuid) {
		Intent intent = new Intent();
		intent.setClass(this, PersonActivity.class);
		intent.putExtra("INIT_FRAGMENT", "personadd");
		intent.putExtra("FAMILY_UUID", familyUuid);
		startActivity(intent);
	}

	/**
	 * 处理返回按钮事件
	 */
	@Override
	public void onBackPressed() {
		// The keyboard is hidden before the page changes, whichever branch runs.
		InputUtils.hideKeyboard(this);
		//如果退栈栈中仍有fragment，将fragment出栈，相当于去到上一个fragment
		//如果当前是最后一个Fragment，finish当前Activity
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// Only pages added with addToBackStack are counted; when none remain, the base page
			// from showInitialFragment or showFamilyList is showing and the activity finishes
			// instead.
			getSupportFragmentManager().popBackStackImmediate();
		} else {
			this.finish();
		}
	}



}
