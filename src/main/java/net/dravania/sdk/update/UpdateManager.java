/*
 * Static entry points for the update flow. checkUpdate starts a check with the stored wifiOnly
 * flag and listener. showUpdateDialog and showUpdatePrompt open UpdateDialogActivity, and
 * handleDownloadResult then downloads the update or installs a local APK, depending on the user's
 * choice. The static state is read at call time, so setListener and setWifiOnly must be called
 * before checkUpdate to affect it.
 */
package net.dravania.sdk.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import net.dravania.sdk.update.net.UpdateServiceClient;

/**
 * 更新管理
 */
public class UpdateManager {

    // state
    public static boolean downloading = false;
    public static boolean DEBUG = false;
    private static boolean wifiOnly = false;

    // callback
    private static UpdateCallback listener;

    // check update
    public static void checkUpdate(Context context) {
        UpdateServiceClient client = new UpdateServiceClient();
        client.checkUpdate(context, wifiOnly, listener);
    }

    // download and install
    public static void handleDownloadResult(int result, Context context, UpdateInfo updateInfo, File apkFile) {
        // CHOICE_INSTALL with a null apkFile starts downloadUpdate; with a file it opens the
        // installer; CHOICE_CANCEL or -1 does nothing.
        if (result == DialogChoices.CHOICE_INSTALL) {
            if (apkFile == null) {
                downloadUpdate(context, updateInfo);
            } else {
                installApk(context, apkFile);
            }
        }
    }

    // 设置监听器
    public static void setListener(UpdateCallback listener) {
        UpdateManager.listener = listener;
    }

    // 设置仅限wifi
    public static void setWifiOnly(boolean wifiOnly) {
        UpdateManager.wifiOnly = wifiOnly;
    }

    // 安装APK
    public static void installApk(Context context, File apkFile) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // The Context may be the application Context, as passed from
        // UpdateDialogActivity.onDestroy, and starting an activity from a non-activity Context
        // requires FLAG_ACTIVITY_NEW_TASK.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }

    // 根据更新信息来下载APK
    public static void downloadUpdate(Context context, UpdateInfo updateInfo) {
        UpdateServiceClient client = new UpdateServiceClient();
        client.startDownload(context, updateInfo);
    }

    // 显示更新对话框
    public static void showUpdateDialog(Context context, UpdateInfo info, String apkPath) {
        // Used when an APK is already downloaded; the path becomes the dialog's file extra.
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra("response", info);
        intent.putExtra("file", apkPath);
        context.startActivity(intent);
    }

    // 显示更新提示
    public static void showUpdatePrompt(Context context, UpdateInfo updateInfo) {
        // No file extra is set, so the dialog treats the update as not yet downloaded and offers
        // its size.
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra("response", updateInfo);
        context.startActivity(intent);
    }

}
