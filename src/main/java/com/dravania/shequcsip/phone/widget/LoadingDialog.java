/*
 * Holds at most one blocking progress dialog at a time and replaces any earlier one when shown
 * again.
 */
package com.dravania.shequcsip.phone.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialog {
    private ProgressDialog dialog;

    public void show(Context context, String message) {
        // Closes any dialog still open so that it is not left orphaned when the field is
        // overwritten.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // The back key cannot close it, so dismiss must be called explicitly.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Can be called repeatedly or before any show; it does nothing once dialog is null.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
