/*
 * Hosts the resident screens as fragments in one content container: a list, details, an add/edit
 * form and a selector. Entry is refused with a toast when the permission check returns a message.
 * The first fragment is chosen from the INIT_FRAGMENT extra. Later screens are pushed when
 * fragments call the public show methods, which add on top of the back stack, while showPersonList
 * clears the stack and makes a fresh list the root. Back pops one pushed screen at a time and
 * closes the activity once none are left; family member and house lists open in FamilyActivity.
 */
package com.dravania.shequcsip.phone.page.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.person.GetPersonListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.person.GetPersonDetailsResp;
import com.dravania.shequcsip.phone.page.family.FamilyActivity;
import com.dravania.shequcsip.phone.util.InputUtils;
import com.dravania.shequcsip.phone.util.UserPermissionUtils;

/**
 * 居民模块
 *
 */
public class PersonActivity extends BaseActivity {
	
	/**
	 * Each holds the last fragment its show method created; after a system recreation they stay
	 * null because showInitialFragment is skipped.
	 */
	private PersonListFragment personListFragment;//居民列表
	private PersonAddFragment personFormFragment;//居民添加/修改
	private PersonDetailsFragment personDetailsFragment;//居民详情
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		String errorMsg = UserPermissionUtils.checkFeatureAccess("居民管理");
		// A non-empty message means access is refused; returning right after finish keeps the
		// fragment setup from running.
		if(!TextUtils.isEmpty(errorMsg)) {
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// When the system recreates the activity, its fragments and back stack come back by
		// themselves, so the first screen is set up on a fresh start only.
		if(savedInstanceState == null) {
			showInitialFragment(getIntent());
		}
	}
	
	private void showInitialFragment(Intent intent) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		String initFragment = intent.getStringExtra("INIT_FRAGMENT");
		String personId = intent.getStringExtra("PERSON_UUID");
		String familyId = intent.getStringExtra("FAMILY_UUID");
		// "persondetails" opens details for PERSON_UUID, "personadd" opens the form with
		// PERSON_UUID and FAMILY_UUID and no preloaded data, and any other or missing value falls
		// back to the list. The first screen is placed with replace and no back-stack entry, so
		// back from it closes the activity.
		if("persondetails".equals(initFragment)){
			personDetailsFragment = PersonDetailsFragment.newInstance(personId);
			ft.replace(R.id.content, personDetailsFragment);
		}else if("personadd".equals(initFragment)){
			personFormFragment = PersonAddFragment.newInstance(personId, familyId, null);
			ft.replace(R.id.content, personFormFragment);
		}else{
			//默认显示居民列表
			personListFragment = PersonListFragment.newInstance(null);
			ft.replace(R.id.content, personListFragment);
		}
		ft.commit();
	}
	
	/**
	 * 显示居民列表
	 * @param listRequest 列表查询参数
	 */
	public void showPersonList(GetPersonListReq listRequest) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The count is read once before popping, so the loop removes every entry present at the
		// start; each pop runs at once, leaving the new list as the only screen and making back
		// from it close the activity.
		int backStackEntryCount = fm.getBackStackEntryCount();
		for(int i=0; i<backStackEntryCount; i++) {
			fm.popBackStackImmediate();
		}
		personListFragment = PersonListFragment.newInstance(listRequest);
		ft.replace(R.id.content, personListFragment);
		ft.commit();
	}
	
	/**
	 * 显示居民详情
	 * @param personUuid 居民id
	 */
	public void showPersonDetails(String personUuid) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		personDetailsFragment = PersonDetailsFragment.newInstance(personUuid);
		// Adding instead of replacing keeps the screen below in place, and the back-stack entry
		// lets back remove this one and return to it.
		ft.add(R.id.content, personDetailsFragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	/**
	 * 显示居民添加/修改
	 * @param personUuid   居民id
	 * @param familyUuid   家庭id
	 * @param personData   居民数据
	 */
	public void showPersonForm(String personUuid, String familyUuid, GetPersonDetailsResp.GetPersonDetailsRespData personData) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		personFormFragment = PersonAddFragment.newInstance(personUuid, familyUuid, personData);
		ft.add(R.id.content, personFormFragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	/**
	 * 显示居民选择
	 */
	public void showPersonSelector() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.content, new PersonSelectFragment());
		ft.addToBackStack(null);
		ft.commit();
	}
	
	/**
	 * 打开指定户的成员列表
	 *
	 * @param familyId 户id
	 */
	public void openFamilyMembers(String familyId) {
		Intent intent = new Intent();
		intent.setClass(this, FamilyActivity.class);
		// Uses the same INIT_FRAGMENT and FAMILY_UUID extra keys that this activity reads for its
		// own first screen.
		intent.putExtra("INIT_FRAGMENT", "familymemberlist");
		intent.putExtra("FAMILY_UUID", familyId);
		startActivity(intent);
	}
	
	/**
	 * 打开指定户的房屋列表
	 *
	 * @param familyId 户id
	 */
	public void openFamilyHouses(String familyId) {
		Intent intent = new Intent();
		intent.setClass(this, FamilyActivity.class);
		intent.putExtra("INIT_FRAGMENT", "familyhouselist");
		intent.putExtra("FAMILY_UUID", familyId);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// The keyboard is hidden first so it does not stay open over the screen shown after the
		// pop or after finishing.
		InputUtils.hideKeyboard(this);
		if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStackImmediate();
			return;
		}
		finish();
	}
}
