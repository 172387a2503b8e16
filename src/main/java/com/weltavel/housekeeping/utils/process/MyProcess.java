/*
 * Keeps one shared loading dialog: showing dismisses any earlier one first, and dismissing always
 * clears the static reference.
 */
package com.weltavel.housekeeping.utils.process;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProcess {

    /**
     * Static, so one dialog exists across all callers, and it keeps its context until dismissed.
     */
    private static ProgressDialog dialog;

    public static void showProcessDialog(Context context) {
        dismissProcessDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.show();
    }

    public static void dismissProcessDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
