/*
 * Shows the update prompt and, when the activity is destroyed, turns the button the user chose
 * into a download or an install. onCreate reads the UpdateInfo and an optional APK path from the
 * Intent extras that UpdateManager sets, fills the message view and records the tapped button in
 * result. onDestroy then hands that result to UpdateManager.handleDownloadResult.
 */
package net.dravania.sdk.update;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import resource.ResourceLookup;
import util.AppInfo;

/**
 * 在线替换部分的弹窗实现
 */
public class UpdateDialogActivity extends Activity {

    private UpdateInfo updateInfo;
    private File apkFile = null;
    /**
     * Stays -1 if the dialog closes without a button tap, and handleDownloadResult then does
     * nothing.
     */
    private int result = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set content
        setContentView(ResourceLookup.getInstance(this).getLayoutId("dravania_update_dialog"));
        int contentResId = ResourceLookup.getInstance(this).getViewId("dravania_update_content");
        int wifiIndicatorId = ResourceLookup.getInstance(this).getViewId("dravania_update_wifi_indicator");
        int okBtnResId = ResourceLookup.getInstance(this).getViewId("dravania_update_id_ok");
        final int cancelBtnResId = ResourceLookup.getInstance(this).getViewId("dravania_update_id_cancel");

        // get data
        updateInfo = (UpdateInfo) getIntent().getExtras().getSerializable("response");
        String apkPath = getIntent().getExtras().getString("file");
        // Extras from showUpdatePrompt carry no file, so apkPath is null; choosing install then
        // starts a download instead of installing a local file.
        boolean hasApk = apkPath != null;
        if (hasApk) {
            apkFile = new File(apkPath);
        }

        // on button click
        final int okBtnResId_ = okBtnResId;
        // One listener serves both buttons: it compares the clicked view's id to pick the choice,
        // then finishes so that onDestroy acts on it.
        View.OnClickListener btnOK = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okBtnResId_ == v.getId()) {
                    result = DialogChoices.CHOICE_INSTALL;
                } else if (cancelBtnResId == v.getId()) {
                    result = DialogChoices.CHOICE_CANCEL;
                }
                finish();
            }
        };

        // initialize view
        int visibility = AppInfo.isWifiConnected(this) ? View.GONE : View.VISIBLE;
        // The Wi-Fi indicator is shown only when Wi-Fi is not connected.
        findViewById(wifiIndicatorId).setVisibility(visibility);
        findViewById(okBtnResId).setOnClickListener(btnOK);
        findViewById(cancelBtnResId).setOnClickListener(btnOK);

        // build message
        String msg = updateInfo.getDialogMessage(this, hasApk);
        TextView contentTv = (TextView) findViewById(contentResId);
        contentTv.requestFocus();
        contentTv.setText(msg);
    }

    @Override
    protected void onDestroy() {
        // handleDownloadResult acts only on CHOICE_INSTALL, so cancel and -1 are ignored; it gets
        // the application Context, which outlives this activity.
        super.onDestroy();

        // handle result
        UpdateManager.handleDownloadResult(result, getApplicationContext(), updateInfo, apkFile);
    }

}
