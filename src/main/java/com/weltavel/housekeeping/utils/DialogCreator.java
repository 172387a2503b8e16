/*
 * Builds an untitled dialog from dialog_logout showing a message, and leaves showing and
 * dismissing it to the caller.
 */
package com.weltavel.housekeeping.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.weltavel.housekeeping.R;

public class DialogCreator {

    /**
     * The message with two buttons, jmui_commit_btn and jmui_cancel_btn, that both go to listener.
     */
    public static Dialog createLogoutStatusDialog(Context context, String msg, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, as Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_logout, null);
        ((TextView) view.findViewById(R.id.jmui_logout_msg)).setText(msg);
        // Both buttons share one listener, so it has to tell them apart by view id.
        view.findViewById(R.id.jmui_commit_btn).setOnClickListener(listener);
        view.findViewById(R.id.jmui_cancel_btn).setOnClickListener(listener);
        dialog.setContentView(view);
        return dialog;
    }
}
