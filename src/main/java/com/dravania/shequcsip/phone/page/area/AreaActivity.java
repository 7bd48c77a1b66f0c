/*
 * Hosts the area picker: a root list of areas, then one stacked child list per level the user
 * drills into, and finally hands the chosen path back to the caller. The fragments call
 * addSelectedArea before showSubArea. So while browsing, areaIds and areaNames hold one entry per
 * stacked child list, and onBackPressed drops the last entry when a list is popped.
 * finishWithResult returns the collected IDs and the names joined into one string.
 */
package com.dravania.shequcsip.phone.page.area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetAddressResp.GetAddressRespData;

import java.util.ArrayList;

public class AreaActivity extends BaseActivity {
    /**
     * Kept parallel to areaNames: index i of both lists is the area chosen at level i.
     */
    private ArrayList<String> areaIds = new ArrayList<String>();// 当前选择的地址ID

    private ArrayList<String> areaNames = new ArrayList<String>();// 当前选择的地址名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_common);
        showAreaList();
    }

    private void showAreaList() {
        final FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        final BaseFragment fragment = new AreaListFragment();
        // replace, not add: the root list is the bottom of the stack and is not put on the back
        // stack, so back from it closes the activity.
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
    }

    public void showSubArea(String areaName,
                            ArrayList<GetAddressRespData> areas) {
        final FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        final BaseFragment fragment = AreaChildFragment
                .newInstance(areaName, areas);
        // add keeps the parent list beneath, and the back-stack entry lets onBackPressed pop just
        // this level.
        fragmentTransaction.add(R.id.content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void addSelectedArea(String areaId, String areaName) {
        areaIds.add(areaId);
        areaNames.add(areaName);
    }


    public void finishWithResult(String areaId, String areaName) {
        final Intent resultIntent = new Intent();

        resultIntent.putStringArrayListExtra("AREA_LIST", this.areaIds);

        // Names are joined with no separator, so "A" then "B" gives "AB". The result is built from
        // the two lists only, so the leaf must already have been added through addSelectedArea.
        StringBuffer joinedNames = new StringBuffer();
        for (String name : areaNames) {
            joinedNames.append(name);
        }

        resultIntent.putExtra("AREA", joinedNames.toString());
        this.setResult(Activity.RESULT_OK, resultIntent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Trims the last chosen level so the lists match the stack left after the pop; with
        // nothing chosen, both guards leave the lists empty.
        if (areaIds.size() > 0) {
            areaIds.remove(areaIds.size() - 1);
        }

        if (areaNames.size() > 0) {
            areaNames.remove(areaNames.size() - 1);
        }

        // With no stacked child list left, only the root list is showing, and back closes the
        // picker without setting a result here.
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.getSupportFragmentManager().popBackStackImmediate();
        } else {
            this.finish();
        }
    }


}
