/*
 * Hosts CommunityAreaListFragment for the URL in the URL_KEY extra, with an optional title from
 * TITLE_KEY, and finishes at once when no URL is given. The back button and the back key share one
 * rule: pop one fragment back-stack entry if any exist, otherwise close the screen.
 */
package com.dravania.shequcsip.phone.page.community;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;

public class CommunityListWebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String URL_KEY = "urlKey";
    public static final String TITLE_KEY = "titleKey";

    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_area_list_container_layout);

        backButton = (Button) findViewById(R.id.back_btn);
        String url = getIntent().getStringExtra(URL_KEY);

        // An empty or null URL finishes before the listener or fragment is set up.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            TextView textTitle = (TextView) findViewById(R.id.text_title);
            String title = getIntent().getStringExtra(TITLE_KEY);
            if (!TextUtils.isEmpty(title)) {
                textTitle.setText(title);
            }

            backButton.setOnClickListener(this);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace is used without addToBackStack, so this first fragment is never a back-stack
            // entry, and backing out of it closes the activity.
            transaction.replace(R.id.container, CommunityAreaListFragment.newInstance(url));
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Handles only the first event of a held back key and returns true so default back
        // handling does not also run; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStackImmediate();
            } else {
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
}
