/*
 * Shows community notices in two fixed tabs, each a CommunityDynamicFragment with its own type
 * string, behind a TabPageIndicator; it shows a toast and closes when getTitleId() is empty. The
 * header back button clears the whole fragment back stack and then finishes, while the system back
 * press pops one entry at a time.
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

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 社区通知列表
 */
public class CommunityNotifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab titles. The array length fixes the page count at 2, and the order matches the positions
     * used in getItem.
     */
    private static final String[] TITLES = {
            "社区新闻",
            "社区公告"
    };
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_notify_list);

        if (TextUtils.isEmpty(getTitleId())) {
            Toast.makeText(CommunityNotifyActivity.this, "请先选择社区", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            TextView textTitle = (TextView) findViewById(R.id.common_header_text_title);
            if (!TextUtils.isEmpty(getTitleName())) {
                textTitle.setText(getTitleName());
            }

            backButton = (Button) findViewById(R.id.back_btn);
            backButton.setOnClickListener(this);
            NotifyPagerAdapter pagerAdapter = new NotifyPagerAdapter(getSupportFragmentManager());
            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            pager.setAdapter(pagerAdapter);
            TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
            indicator.setViewPager(pager);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // popBackStackImmediate runs synchronously, so each pass sees the reduced count
                // and the loop ends once the stack is empty.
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
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }

    private class NotifyPagerAdapter extends FragmentPagerAdapter {

        public NotifyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 passes "7" and every other position, here only 0, passes "6". This order
            // must match TITLES, or tab titles and content would disagree.
            return CommunityDynamicFragment.newInstance(position == 1 ? "7" : "6");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is below TITLES.length, so the modulo returns it unchanged: 0 gives the
            // first title, 1 the second.
            return TITLES[position % TITLES.length];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }
}
