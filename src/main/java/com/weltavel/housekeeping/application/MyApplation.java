/*
 * Application subclass that, when the process starts, initialises the JPush push SDK with debug
 * output on, caches the default shared preferences and the vibrator service, and stores itself in
 * a static field. Screens reach that object through getInstance to read preferences or to end the
 * app. exit finishes each activity held in its list and then ends the process.
 */
package com.weltavel.housekeeping.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

public class MyApplation extends Application {

    private SharedPreferences mPreferences;
    private static MyApplation instance;
    public Vibrator mVibrator ;
    private List<Activity> alist= new ArrayList();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object to code that runs after onCreate.
        instance=this;
        JPushInterface.init(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        //调试模式打开
        JPushInterface.setDebugMode(true);

    }

    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    public static synchronized MyApplation getInstance() {
        if (instance == null){
            instance = new MyApplation();
        }
        return instance;
    }

    /**
     *退出
     */
    public void exit(){
        try{
            for(Activity activity:alist){
                if(activity!=null){
                    activity.finish();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            System.exit(0);
        }
    }

}
