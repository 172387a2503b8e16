/*
 * Stand-in for the push SDK (cn.jpush.android.api.JPushInterface), which can't be had here. It has
 * only the members the app calls and the intent names its receiver listens for; nothing is pushed
 * from a server. The registration id is this install's own, made once and kept in preferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
        getRegistrationID(context);
    }

    /** The stand-in has no SDK log to turn on. */
    public static void setDebugMode(boolean debug) {
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
        String id = preferences.getString("registration_id", "");
        if (id.equals("")) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("registration_id", id).commit();
        }
        return id;
    }
}
