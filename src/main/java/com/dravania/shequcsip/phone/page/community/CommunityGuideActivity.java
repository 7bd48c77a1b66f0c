/*
 * Lists community guides grouped by type, one tab per type, for the community in
 * MainActivity.villageId; it shows a toast and closes when getTitleId() is empty. loadGuideList
 * asks CommunityService for the type list, fills GuidePagerAdapter and refreshes the
 * TabPageIndicator. It then switches among the content, no-data and no-network layouts based on
 * the outcome. The reload button runs the same request again.
 */
package com.dravania.shequcsip.phone.page.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.api.CommunityService;

import net.ResponseCallback;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.MainActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.community.CommunityGuideTypeListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.community.CommunityGuideTypeListResp;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 社区攻略列表
 */
public class CommunityGuideActivity extends BaseActivity implements View.OnClickListener {

    private GuidePagerAdapter pagerAdapter;
    private CommunityService requestManager;
    /**
     * One request object is reused for every load; its community id is reset on each call, so a
     * reload picks up the current villageId.
     */
    private CommunityGuideTypeListReq request;

    private Button backButton;
    private Button reloadButton;
    private View noDataLayout;
    private View noNetworkLayout;
    private View contentLayout;
    private TabPageIndicator tabIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_guide_list);
        if (TextUtils.isEmpty(getTitleId())) {
            Toast.makeText(CommunityGuideActivity.this, "请先选择社区", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            TextView textTitle = (TextView) findViewById(R.id.common_header_text_title);
            if (!TextUtils.isEmpty(getTitleName())) {
                textTitle.setText(getTitleName());
            }

            requestManager = new CommunityService();
            request = new CommunityGuideTypeListReq();

            backButton = (Button) findViewById(R.id.back_btn);
            backButton.setOnClickListener(this);
            pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            pager.setAdapter(pagerAdapter);
            tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
            tabIndicator.setViewPager(pager);

            reloadButton = (Button) findViewById(R.id.reloadBtn);
            noDataLayout = findViewById(R.id.nodata_layout);
            noNetworkLayout = findViewById(R.id.nonetwork_layout);
            contentLayout = findViewById(R.id.contentView);

            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadGuideList();
                }
            });

            loadGuideList();
        }
    }

    private void loadGuideList() {

        // Hides all three state layouts while the request is in flight, so a stale error or empty
        // view does not stay on screen during a reload.
        noDataLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        request.setCommunityId(MainActivity.villageId);
        requestManager.getCommunityGuideTypeList(request, new ResponseCallback<CommunityGuideTypeListResp>() {
            @Override
            public void onFailure(String code, String msg) {
                // Separates a missing connection, which shows the no-network layout with its
                // reload button, from a server or request error, which keeps the content visible
                // and shows the code and message in a toast.
                if (!NetworkUtils.getInstance(). isNetworkAvailable()) {
                    noDataLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                    Toast.makeText(CommunityGuideActivity.this, "获取数据失败，" + code + "," + msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onSuccess(CommunityGuideTypeListResp resp) {

                // Types are replaced before the notifications so that getCount and getPageTitle
                // already read the new list when the tabs are rebuilt.
                pagerAdapter.setTypes(resp.getData());
                pagerAdapter.notifyDataSetChanged();
                // The indicator builds its tabs from the adapter only when told, so it is notified
                // separately after the adapter.
                tabIndicator.notifyDataSetChanged();
                // An empty type list leaves zero tabs and shows the no-data layout instead.
                if (resp.getData().size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Calls popBackStackImmediate() until the fragment back stack is empty, then leaves. onBackPressed
                // takes only one step.
                while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Pops a single fragment back-stack entry per press and finishes only once the stack is
        // empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }

    private class GuidePagerAdapter extends FragmentPagerAdapter {

        /**
         * Null until the first successful load; while it is null the adapter reports zero pages.
         */
        private ArrayList<CommunityGuideTypeListResp.CommunityGuideTypeListRespData> types;

        public void setTypes(ArrayList<CommunityGuideTypeListResp.CommunityGuideTypeListRespData> types) {
            this.types = types;
        }

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab's fragment is built from its type id. The null branch is reachable only
            // with no types, where getCount is 0 and the pager asks for no items.
            return types == null ? null : CommunityGuideListFragment.newInstance(types.get(position).getId());
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // position is always below the list size, so the modulo does not change it; with 3
            // types, position 2 gives the third type's name.
            return types == null ? "" : types.get(position % types.size()).getName();
        }

        @Override
        public int getCount() {
            return types == null ? 0 : types.size();
        }
    }
}
