/*
 * Main screen that shows three fragments in one container. It switches between them with the
 * bottom-bar buttons or with EventBus MessageMainEvent posts whose message is "1" or "2". It
 * copies the user id and push registration ID from the "personal_info" preferences into static
 * fields that other code can read. A local broadcast receiver for MESSAGE_RECEIVED_ACTION plays a
 * bundled mp3, stores the extras and raises the music volume. On the first message it also starts
 * a 30-second timer and a vibration. Pressing back twice within two seconds exits the app.
 * onDestroy unregisters EventBus and the receiver and cancels the timer.
 */
package com.weltavel.housekeeping.avtivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.weltavel.housekeeping.R;
import com.weltavel.housekeeping.application.MyApplation;
import com.weltavel.housekeeping.entity.MessageMainEvent;
import com.weltavel.housekeeping.fragment.OneFragment.FragmentOne;
import com.weltavel.housekeeping.fragment.ThrFragment.FragmentThree;
import com.weltavel.housekeeping.fragment.TwoFragment.FragmentTwo;
import com.weltavel.housekeeping.jigoon.ExampleUtil;
import com.weltavel.housekeeping.utils.StatusBarUtils;
import com.weltavel.housekeeping.view.BaseBottomBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    /**
     * Static and set in initView, so it refers to the bar of the most recently created
     * MainActivity.
     */
    public static BaseBottomBar bottomBar;
    /**
     * The handler increases this for each message with code 100 or 200; other codes return before
     * it is increased.
     */
    int count=1;
    FragmentOne oneFragment;
    FragmentTwo twoFragment;
    FragmentThree thrFragment;
    public static String registrationID;
    public static double postLng;
    public static double postLat;
    public static String id;
    private long mExitTime;

    private MessageReceiver mMessageReceiver;
    /**
     * Senders must use exactly this action string, or the receiver ignores their broadcast.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "om.jiguang.runnering.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Holds the extras of the latest push message; it stays empty until the first message arrives.
     */
    public static String MYKEY_EXTRAS = "";

    Timer timer;
    /**
     * When run, it posts code 200 to the handler.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            handler.sendEmptyMessage(200);
        }
    };
    private Vibrator mVibrator ;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_main);
        StatusBarUtils.setTranslucent(this);
        bottomBar = findViewById(R.id.main_bottom_bar);
        onStart();
        // This receiver is unregistered in onDestroy.
        registerMessageReceiver();
        sharedPreferences=getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        // These statics are overwritten each time this screen is created. They are empty strings
        // if no login has stored them.
        registrationID=sharedPreferences.getString("registrationID","");
        id=sharedPreferences.getString("id","");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        oneFragment =new FragmentOne();
        twoFragment=new FragmentTwo();
        thrFragment=new FragmentThree();
        bottomBar.changeColorBtn1();
        // initData runs after initView, so bottomBar has already been found. The first fragment is
        // shown by default.
        changeFragment(oneFragment, null, R.id.main_content);//默认选择第一个fragment
    }

    @Override
    protected void initListener() {
        bottomBar.setBtn1Listener(MyListener);
        bottomBar.setBtn2Listener(MyListener);
        bottomBar.setBtn3Listener(MyListener);
    }

    /**
     *
     *我的事件
     * @param event
     * 1:切换到第一个fragment
     * 2：切换到第二个fragment
     */
    @Subscribe
    public void MainEvent(MessageMainEvent event){
        // Only the messages "1" and "2" are handled; any other message is ignored.
        if(event.getMessage().equals("1")){
            setCheck(1);
        }else if (event.getMessage().equals("2")){
            setCheck(2);
        }
    }

    /**
     * Only 1 and 2 are handled, matching the first two tabs; other values do nothing.
     */
    void setCheck(int a){
        if(a==1){
            bottomBar.changeColorBtn1();
            changeFragment(oneFragment, null, R.id.main_content);
        }else if(a==2){
            bottomBar.changeColorBtn2();
            changeFragment(twoFragment, null, R.id.main_content);
        }
    }

    /**
     * 改变fragment  替换fragment
     *
     * @param targetFragment
     * @param args
     */
    private void changeFragment(Fragment targetFragment, Bundle args, int layoutId) {
        // A null args leaves any arguments the fragment already has unchanged.
        if (args != null) {
            targetFragment.setArguments(args);
        }
        // commit is asynchronous, so the replacement happens on a later pass of the main loop, not
        // inside this call.
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(layoutId, targetFragment)
                .commit();
    }

    /**
     * 页面监听事件
     */
    View.OnClickListener MyListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.bottom_bar_btn1:
                    bottomBar.changeColorBtn1();
                    changeFragment(oneFragment, null, R.id.main_content);
                    break;
                case R.id.bottom_bar_btn2:
                    bottomBar.changeColorBtn2();
                    changeFragment(twoFragment, null, R.id.main_content);

                    break;
                case R.id.bottom_bar_btn3:
                    bottomBar.changeColorBtn3();
                    changeFragment(thrFragment, null, R.id.main_content);
                    break;
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 ignores the repeated events sent while the key is held down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // For example, a first press at t with an older mExitTime shows the toast and stores
            // t. A second press at t+1500 ms gives 1500 ≤ 2000 and exits. A press at t+2500 ms
            // shows the toast again and resets the time.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                showToast("再按一次退出！");
                mExitTime = System.currentTimeMillis();
            } else {
                MyApplation.getInstance().exit();
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);// 设置优先级
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (timer != null) {
            timer.cancel();
        }
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts with any other action are ignored.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    // The sound plays for every matching message, before the timer check.
                    speakText();
                    MYKEY_EXTRAS = extras;
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int mVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Flags 0 change the music stream volume without showing the system volume UI.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
                    // Only the first message creates the timer. Later messages play the sound but
                    // do not vibrate again, because timer stays non-null until onDestroy cancels
                    // it.
                    if(timer==null){
                        timer=new Timer();
                        task = new TimerTask() {
                            public void run() {
                                handler.sendEmptyMessage(200);
                            }
                        };
                        // task.run() posts code 200 at once on this thread. schedule with delay 0
                        // then posts another right away, and one more every 30000 ms.
                        task.run();
                        timer.schedule(task, 0, 30000);
                        mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                        // Waits 1 s, vibrates 3 s, pauses 3 s, then vibrates 3 s: 10 s in all.
                        // Index -1 plays the pattern once.
                        long[] pattern = { 1000, 3000, 3000, 3000 }; // 停止 开启 停止 开启
                        mVibrator.vibrate(pattern, -1);// 不重复
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call creates a new MediaPlayer for the bundled asset, and the completion listener
     * releases it when playback ends.
     */
    public void speakText() {
        try {
            AssetFileDescriptor assetFileDescriptor = this.getAssets().openFd("housekeeping.mp3");
            MediaPlayer player = new MediaPlayer();
            if (player.isPlaying()){
                player.reset();
            }
            player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // prepare blocks the calling thread until the player is ready. Here that is the thread
            // delivering the broadcast.
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 200 is a timer tick and only increases count. Code 100 prints its object first.
            switch (msg.what){
                case 200:
                    break;
                case 100:
                    String s=msg.obj.toString();
                    System.out.print(s);
                    break;
                default:
                    return;
            }
            count++;
        }
    };


}
