/*
 * Static keyboard and UI helpers. init must run before hideKeyboard can do anything, because the
 * InputMethodManager lives in a static field that release clears again.
 */
package com.dravania.shequcsip.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 输入法及界面辅助工具
 */
public class InputUtils {
    /**
     * Shared by every caller. Stays null until init and after release.
     */
    private static InputMethodManager inputMethodManager;

    public static void init(Context context) {
        // Stores the system input service for later hideKeyboard calls.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void release() {
        // After this, hideKeyboard does nothing until init is called again.
        inputMethodManager = null;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, so the keyboard is left as is.
        View focus = activity.getCurrentFocus();
        if (inputMethodManager != null && focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Reads versionName from the installed package info, and returns an empty string if the
     * package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 按行数设置GridView的高度，使所有行都显示出来
     */
    public static void adjustGridViewHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        // With no adapter or no items there is nothing to measure, so the height is left
        // unchanged.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Clamped to at least 1 so the division below always has a positive divisor.
        int columns = Math.max(gridView.getNumColumns(), 1);
        // Only the first item is measured, so the result is exact only when every item has that
        // same height.
        View item = adapter.getView(0, null, gridView);
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Ceiling division. For example, 7 items in 3 columns gives (7 + 2) / 3 = 3 rows.
        int rows = (adapter.getCount() + columns - 1) / columns;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Spacing falls only between rows. For example, 3 rows of 100 px with 10 px spacing gives
        // 300 + 2 × 10 = 320 px.
        params.height = rows * item.getMeasuredHeight() + (rows - 1) * gridView.getVerticalSpacing();
        gridView.setLayoutParams(params);
    }
}
