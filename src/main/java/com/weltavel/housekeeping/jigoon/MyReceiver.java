/*
 * Splits the push SDK's broadcasts by action and ignores those with no extras or any other action.
 * A custom message is forwarded in-process to MainActivity's listeners, and an opened notification
 * is saved to preferences before the order detail screen starts.
 */
package com.weltavel.housekeeping.jigoon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.weltavel.housekeeping.avtivity.MainActivity;
import com.weltavel.housekeeping.avtivity.OrderDetailActivity;

/**
 * Receives the push SDK's intents: a custom message is handed on to MainActivity as the local
 * broadcast MESSAGE_RECEIVED_ACTION; an opened notification keeps its extras (the order id) in
 * preferences "MYKEY_EXTRA" and opens that order's detail.
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without a bundle there is nothing to forward or save, so neither branch runs.
        if (bundle == null) {
            return;
        }
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.d(TAG, "custom message: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
            msgIntent.putExtra(MainActivity.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // The extras are attached only when not blank, so listeners find KEY_EXTRAS absent
            // rather than holding whitespace.
            if (!ExampleUtil.isEmpty(extras)) {
                msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
            }
            // A local broadcast reaches only receivers registered with LocalBroadcastManager in
            // this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.d(TAG, "notification opened");
            // commit writes synchronously, so the value is stored before startActivity below is
            // called.
            context.getSharedPreferences("MYKEY_EXTRA", Context.MODE_PRIVATE).edit()
                    .putString("MYKEY_EXTRAS", bundle.getString(JPushInterface.EXTRA_EXTRA)).commit();
            Intent detail = new Intent(context, OrderDetailActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses
            // an OrderDetailActivity already in the task and drops anything above it.
            detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(detail);
        }
    }
}
