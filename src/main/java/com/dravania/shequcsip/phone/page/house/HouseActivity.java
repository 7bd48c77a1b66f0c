/*
 * Hosts the house-management screens as fragments in the content container, after checking that
 * the user may use the feature. The INIT_FRAGMENT extra picks the first screen: details, add, or
 * the list by default. Fragments navigate by calling the public show and open methods. replace
 * swaps the screen without history, while add with addToBackStack stacks a screen that the back
 * key pops. While resumed, the activity is registered on the shared Otto bus and produces
 * HouseEvent.
 */
package com.dravania.shequcsip.phone.page.house;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.squareup.otto.Produce;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.house.GetHouseListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.house.GetHouseDetailsResp;
import com.dravania.shequcsip.phone.page.family.FamilyActivity;
import com.dravania.shequcsip.phone.page.person.PersonActivity;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.UserPermissionUtils;

public class HouseActivity extends BaseActivity {

    /**
     * 当前fragment
     */
    private HouseDetailsPage currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A non-empty result is treated as a refusal message: it is shown, and the activity
        // finishes without creating any fragment.
        String result = UserPermissionUtils.checkFeatureAccess("房屋管理");
        if (!TextUtils.isEmpty(result)) {
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Bundle bundle = getIntent().getExtras();
            //房屋详情
            if (bundle != null && "housedetails".equals(bundle.getString("INIT_FRAGMENT"))) {
                showHouseDetails(bundle.getString("HOUSE_UUID"));
            }//房屋新增
            else if (bundle != null && "houseadd".equals(bundle.getString("INIT_FRAGMENT"))) {
                showHouseAdd(bundle.getString("FAMILY_UUID"));
            } else {
                showHouseList((GetHouseListReq) null);
            }
        }
    }

    /**
     * 控制器:展示房屋信息列表
     */
    public void showHouseList(GetHouseListReq bean) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        HouseListPage fragment = new HouseListPage();
        // With a null bean the list fragment gets no arguments.
        if (bean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_bean", bean);
            fragment.setArguments(bundle);
        }
        ft.replace(R.id.content, fragment);
        ft.commit();
    }

    /**
     * 控制器:展示房屋搜索结果
     */
    public void showHouseSearch(String selectItem) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Same page type as showHouseDetails, but with controltype 0 and pushed on the back stack
        // above the current screen, so back returns to that screen.
        currentFragment = new HouseDetailsPage();
        Bundle bundle = new Bundle();
        bundle.putInt("controltype", 0);
        bundle.putString("selectItem", selectItem);
        currentFragment.setArguments(bundle);
        ft.add(R.id.content, currentFragment);
        ft.addToBackStack(null);
        ft.commit();
    }


    /**
     * 控制器:展示房屋详情
     */
    public void showHouseDetails(String selectItem) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        currentFragment = new HouseDetailsPage();
        Bundle bundle = new Bundle();
        bundle.putInt("controltype", 1);
        bundle.putString("selectItem", selectItem);
        currentFragment.setArguments(bundle);
        // Replaced without a back stack entry, so back from here finishes the activity unless
        // something was stacked later.
        ft.replace(R.id.content, currentFragment);
        ft.commit();
    }

    /**
     * 控制器:展示新增房屋界面
     */
    public void showHouseAdd(String familyUuid) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        HouseAddFragment currentFragment = new HouseAddFragment();
        Bundle bundle = new Bundle();
        bundle.putString("familyId", familyUuid);
        currentFragment.setArguments(bundle);
        ft.replace(R.id.content, currentFragment);
        ft.commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with onPause, so the bus reaches this activity and its producer
        // only while it is in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Otto calls this when a HouseEvent subscriber registers while the activity is registered, and
     * delivers a fresh empty event at once.
     */
    @Produce
    public HouseEvent produceEvent() {
        return new HouseEvent();
    }

    /**
     * 控制器:展示房屋编辑界面
     */
    public void showHouseEditor(GetHouseDetailsResp.GetHouseDetailsRespData bean, int controltype) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        HouseEditFragment fragment = new HouseEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("housedetails", bean);
        bundle.putInt("controltype", controltype);
        fragment.setArguments(bundle);
        // Added over the current fragment and stacked, so back removes the editor and shows the
        // screen beneath it again.
        ft.add(R.id.content, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }


    /**
     * 控制器:展示房屋搜索界面
     */
    public void showHouseSearchFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        HouseSelectFragment fragment = new HouseSelectFragment();
        ft.add(R.id.content, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }


    /**
     * 控制器:人口详情信息
     */
    public void openPersonDetails(String personUuid) {
        // Person and family views live in other activities, so these methods open them with the
        // same INIT_FRAGMENT extra convention this activity reads.
        Intent intent = new Intent();
        intent.setClass(this, PersonActivity.class);
        intent.putExtra("INIT_FRAGMENT", "persondetails");
        intent.putExtra("PERSON_UUID", personUuid);
        startActivity(intent);
    }

    /**
     * 控制器:展示房屋人口信息
     */
    public void openFamilyHouseList(String familyUuid) {
        Intent intent = new Intent();
        intent.setClass(this, FamilyActivity.class);
        intent.putExtra("INIT_FRAGMENT", "familyhouselist");
        intent.putExtra("FAMILY_UUID", familyUuid);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate runs the pop synchronously; only when nothing is stacked does back
        // close the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }


}
