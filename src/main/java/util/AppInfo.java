/*
 * Static helpers that read the app's own package data and the network state, and turn byte counts
 * into megabyte text. Every package lookup that fails is caught and yields null, an empty name or
 * 0 instead of an exception, so callers never handle NameNotFoundException.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DecimalFormat;

/**
 * 应用信息：版本、图标、名称、更新用的应用key（清单中meta-data UPDATE_APP_KEY）
 */
public class AppInfo {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only a connected active network of type TYPE_WIFI counts; with no active network, or a
        // mobile one, the result is false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    public static String formatSize(String bytes) {
        try {
            // Trims and parses the text, then divides by 1024 twice and keeps one decimal:
            // "1572864" becomes "1.5MB". Text that does not parse, null included, is returned
            // unchanged.
            return new DecimalFormat("0.0").format(Long.parseLong(bytes.trim()) / 1024.0 / 1024.0) + "MB";
        } catch (Exception e) {
            return bytes;
        }
    }

    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static CharSequence getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // GET_META_DATA is needed for metaData to be filled; with no meta-data bundle or no
            // such key the result is null.
            return info.metaData == null ? null : info.metaData.getString("UPDATE_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package that cannot be resolved gives an empty name here and version code 0 below.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic PackageInfo, which already holds versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
