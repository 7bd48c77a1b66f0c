/*
 * Hosts the event pages inside one content container after a permission check. The list is put in
 * with replace and no back-stack entry. The add, search and details screens are layered on top
 * with add plus a back-stack entry, so each back press pops one layer before the activity
 * finishes. Picture viewing leaves for a separate image activity.
 */
package com.dravania.shequcsip.phone.page.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.event.GetEventListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.event.GetEventDetailsResp;
import com.dravania.shequcsip.phone.page.common.ShowImageDetailsActivity;
import com.dravania.shequcsip.phone.util.UserPermissionUtils;
import com.dravania.shequcsip.phone.util.InputUtils;

import java.util.ArrayList;

/**
 * Pages below are shown in the R.id.content container of activity_common.
 */
public class EventActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the permission check, so even a refused user briefly gets the
        // activity_common view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        //权限判断
        String msg = UserPermissionUtils.checkFeatureAccess("事件登记");

        // A non-empty message from checkFeatureAccess means access is refused: the message is
        // shown and the activity closes without loading a page.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(EventActivity.this, msg, Toast.LENGTH_SHORT).show();
            finish();

        } else {

            // A null request starts the list with no arguments.
            showEventList(null);
        }

    }

    /**
     * 显示事件列表
     * @param req
     */
    public void showEventList(GetEventListReq req) {
        // The filter is passed as a Parcelable under "key_bean", so the list fragment must read
        // that same key.
        EventListFragment fragment = new EventListFragment();
        if(req!=null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_bean", req);
            fragment.setArguments(bundle);
        }

        // Replace with no back stack makes the list the base layer, and a back press at this level
        // finishes the activity.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.content, fragment);
        fm.commit();
    }

    /**
     * 显示新增事件界面
     */
    public void showSearch(){
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // Although named showSearch, this layers the EventAddFragment over the list.
        fm.add(R.id.content, new EventAddFragment());
        fm.addToBackStack(null); // 添加到栈中
        fm.commit();
    }
    /**
     * 显示事件搜索界面
     */
    public void showEventHistory(){
        // Layers the EventSearchFragment, and a back press pops it to uncover the page below.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.add(R.id.content, new EventSearchFragment());
        fm.addToBackStack(null); // 添加到栈中
        fm.commit();
    }

    /**
     * 显示事件明细界面
     * @param selectItem
     */
    public void showContacts(String selectItem) {

        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // 打开明细界面
        EventDetailsFragment fragment = new EventDetailsFragment();
        // The selected item string travels to EventDetailsFragment under "selectItem".
        Bundle bundle = new Bundle();
        bundle.putString("selectItem", selectItem);
         fragment.setArguments(bundle);

        // Adding keeps the page underneath alive, so going back returns to it in its current
        // state.
        fm.add(R.id.content, fragment);
        fm.addToBackStack(null); // 添加到栈中
        fm.commit();
    }


    /**
     * 显示大图界面.
     */
    public void showImages(ArrayList<GetEventDetailsResp.GetEventPicData> imageUrls, int currentImageIndex) {
        // Only the URL of each picture is forwarded, with a null list giving an empty list, and
        // "id" carries the index of the picture to open first.
        Intent intent = new Intent(this, ShowImageDetailsActivity.class);
        ArrayList<String> urls = new ArrayList<>();

        if(imageUrls!=null){
            for(int i=0;i<imageUrls.size();i++){
                urls.add(imageUrls.get(i).getPicurl());
            }
        }
        // The index is passed as given and is not checked against the number of URLs.
        intent.putExtra("id", currentImageIndex);
        intent.putExtra("pics", urls);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before either branch, so it also closes when the activity
        // finishes.
        InputUtils.hideKeyboard(this);// 返回时隐藏键盘
        // popBackStackImmediate removes the top layered page at once. Only when nothing is stacked
        // does back close the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }
}
