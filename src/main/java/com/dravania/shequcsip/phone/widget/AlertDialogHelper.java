/*
 * Stateless singleton that builds and shows a two-button confirm dialog. Only the confirm button
 * calls back; the cancel button just dismisses the dialog.
 */
package com.dravania.shequcsip.phone.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框
 */
public class AlertDialogHelper {
    private static final AlertDialogHelper instance = new AlertDialogHelper();

    public static AlertDialogHelper getInstance() {
        return instance;
    }

    public void showConfirm(Context context, String message, String confirmText, ConfirmCallback callback) {
        // Uses a fixed cancel label and otherwise delegates.
        showConfirmDialog(context, message, "取消", confirmText, callback);
    }

    public void showConfirmDialog(Context context, String message, String cancelText, String confirmText,
                                  final ConfirmCallback callback) {
        // A null listener on the negative button means pressing it only dismisses the dialog. The
        // context must be able to show a window, such as an Activity.
        new AlertDialog.Builder(context).setMessage(message).setNegativeButton(cancelText, null)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // callback must be non-null by the time confirm is pressed, or this
                        // throws.
                        callback.onConfirm();
                    }
                }).show();
    }

    /**
     * The single action run when the user confirms.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }
}
