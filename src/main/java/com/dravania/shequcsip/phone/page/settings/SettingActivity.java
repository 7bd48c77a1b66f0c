/*
 * Settings screen that shows the app version and a clickable site link, opens the about and
 * agreement pages, and checks for app updates. A check starts as soon as the screen is created.
 * Its callback stores any UpdateInfo it finds in a field and rewrites the check-version label.
 * Tapping that label then shows the update prompt for the stored info, or starts a new check when
 * none is stored.
 */
package com.dravania.shequcsip.phone.page.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.util.InputUtils;

import net.dravania.sdk.update.UpdateCallback;
import net.dravania.sdk.update.UpdateInfo;
import net.dravania.sdk.update.UpdateManager;

/**
 * 属性：activity
 * 描述：相关界面
 */
public class SettingActivity extends BaseActivity {
    private Button backButton;
    private TextView versionText;
    private TextView guanwangText;
    private RelativeLayout aboutAppLayout;
    private TextView checkVersionText;

    /**
     * Non-null only after the latest check reported an update (code 1). A "no new version" result
     * (code 2) resets it. Whether it is null decides what a tap on the check-version label does.
     */
    private UpdateInfo updateInfo = null;

    private RelativeLayout xieyiLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        checkVersionText = (TextView)findViewById(R.id.setting_checkversion);
        checkVersionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(updateInfo != null){
                    UpdateManager.showUpdatePrompt(SettingActivity.this, updateInfo);
                }else {
                    checkForUpdate();
                }
            }
        });
        checkForUpdate();

        guanwangText=(TextView)findViewById(R.id.setting_guanwang);
        // Html.fromHtml turns the anchor into a link span, and LinkMovementMethod is what makes
        // that span respond to taps; without it the text shows but does nothing when touched.
        String link="<a href='http://www.community-site.example'>官网</a>";
        Spanned spanned = Html.fromHtml(link);
        guanwangText.setText(spanned);
        guanwangText.setMovementMethod(LinkMovementMethod.getInstance());

        versionText = (TextView)findViewById(R.id.setting_version);
        versionText.setText("版本号:"+ InputUtils.getVersionName(this));

        backButton=(Button)findViewById(R.id.setting_back_btn);

        //返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        aboutAppLayout = (RelativeLayout)findViewById(R.id.setting_aboutapplayout);
        aboutAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows open AboutAppActivity: the "type" extra of 1 here selects the about
                // page, and 0 below selects the agreement.
                Intent intent = new Intent(SettingActivity.this,AboutAppActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

        xieyiLayout = (RelativeLayout) findViewById(R.id.setting_xieyi);
        xieyiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,AboutAppActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });
    }

    /**
     * Registers a result listener on UpdateManager before starting the check, so the listener is
     * in place when a result arrives. Checking is allowed on any network type. Each call registers
     * a new listener. Results other than 1 and 2 change neither the label nor updateInfo, so an
     * inconclusive check keeps whatever the screen showed before.
     */
    private void checkForUpdate() {
        UpdateManager.setWifiOnly(false);// 设置为任何网络环境下都检查更新
        UpdateManager.setListener(new UpdateCallback() {
            @Override
            public void onResult(int code, UpdateInfo info) {
                switch (code) {
                    case 1 :// 有更新
                        updateInfo = info;
                        checkVersionText.setText("发现新版本");
                        break;
                    case 2 :// 无新版本
                        updateInfo = null;
                        checkVersionText.setText("已是最新版本");
                        break;
                    default:
                        break;
                }
            }
        });
        UpdateManager.checkUpdate(this);
    }
}
