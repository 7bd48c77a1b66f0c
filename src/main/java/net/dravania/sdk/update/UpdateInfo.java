/*
 * Holds a parsed update-check response and builds the dialog text from localized strings. It is
 * Serializable so it can travel as an Intent extra to UpdateDialogActivity.
 */
package net.dravania.sdk.update;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

import resource.ResourceLookup;
import util.AppInfo;

/**
 * 更新信息
 */
public class UpdateInfo implements Serializable {

    public boolean update = false;
    public String content = null;
    public String version = null;
    public String url;
    public String size;
    public int versionCode;

    public UpdateInfo(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    // deserialize update info
    private void parseJson(JSONObject json) {
        try {
            // Only the string "1", in any case, sets update; a missing key gives an empty string
            // and false, and the other fields keep their defaults.
            this.update = "1".equalsIgnoreCase(json.optString("update"));
            if (this.update) {
                // getString throws when content, version or url is missing; the catch keeps
                // whatever was assigned before that point, so update can be true while later
                // fields stay null.
                this.content = json.getString("content");
                this.version = json.getString("version");
                this.url = json.getString("url");
                this.size = json.optString("size");
                this.versionCode = json.optInt("vcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 生成消息提示串
    public String getDialogMessage(Context context, boolean hasApk) {
        String strNewVer = context.getString(ResourceLookup.getInstance(context).getStringId("DKNewVersion"));
        String strTargetSize = context.getString(ResourceLookup.getInstance(context).getStringId("DKTargetSize"));
        String strUpdateContent = context.getString(ResourceLookup.getInstance(context).getStringId("DKUpdateContent"));
        String strInstall = context.getString(ResourceLookup.getInstance(context).getStringId("DKDialog_InstallAPK"));

        // With a downloaded APK the message carries the install prompt; without one it shows the
        // download size formatted by AppInfo.formatSize.
        if (hasApk) {
            return String.format("%s %s\n%s\n\n%s\n%s\n",
                    strNewVer, version, strInstall, strUpdateContent, content);
        } else {
            return String.format("%s %s\n%s %s%s\n\n%s\n%s\n",
                    strNewVer, version, strTargetSize, AppInfo.formatSize(size), "", strUpdateContent, content);
        }

    }

}
