/*
 * Abstract base for the app's screens. onCreate calls the subclass hooks initView, initData and
 * initListener in that order, then tints the status bar and records the screen size. It also
 * offers helpers for short toasts and the shared loading dialog. ReLogin shows a dialog saying the
 * account signed in on another device; its two buttons open the password-setting screen or the
 * login screen. Subclasses share the default preferences through a field copied from the
 * application object when the activity is built.
 */
package com.weltavel.housekeeping.avtivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltavel.housekeeping.R;
import com.weltavel.housekeeping.application.MyApplation;
import com.weltavel.housekeeping.utils.DialogCreator;
import com.weltavel.housekeeping.utils.StatusBarUtils;
import com.weltavel.housekeeping.utils.process.MyProcess;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Runs first in onCreate, so subclasses set their content view here; initData and initListener
     * run afterwards and use the views found in it.
     */
    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListener();

    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Static, so every screen sees the width measured by the most recently created activity;
     * ReLogin sizes its dialog from it.
     */
    public static int mWidth;
    private Dialog dialog;

    /**
     * Field initialisers run when the activity is constructed, before onCreate, so the
     * application's onCreate must already have stored its instance and preferences.
     */
    public SharedPreferences sharedPreferences = MyApplation.getInstance().getSharedPreferences();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        initData(savedInstanceState);
        initListener();
        // Runs after the three hooks, so the layout is already in place when the bar colour is
        // set.
        StatusBarUtils.setWindowStatusBarColor(this,getResources().getColor(R.color.gray99));

        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = window.getDefaultDisplay().getWidth();
        mScreenHeight = window.getDefaultDisplay().getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth=dm.widthPixels;

    }

    /**
     * Toast 显示[短]
     *
     * @param info
     */
    protected void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载框
     */
    protected void showProcessDialog() {
        MyProcess.showProcessDialog(this);
    }

    /**
     * 关闭加载框
     */
    protected void dismissProcessDialog() {
        MyProcess.dismissProcessDialog();
    }

    /**
     * 账号在其他设备登录时提示重新登录
     */
    void ReLogin(){
        dialog = DialogCreator.createLogoutStatusDialog(this, "您的账号在其他设备上登陆", listener);
        // The dialog is 80% of the screen width, cast down to an int; for example, 0.8 × 1080 =
        // 864 px. Its height wraps the content.
        dialog.getWindow().setLayout((int) (0.8 * mWidth), LinearLayout.LayoutParams.WRAP_CONTENT);//设置dialog宽度
        // Touching outside does not close the dialog, so the user has to choose one of its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks from views other than the two dialog buttons do nothing.
            switch (view.getId()){
                case R.id.jmui_commit_btn:
                    Intent intent= new Intent(BaseActivity.this, SetPassActivity.class);
                    startActivity(intent);
                    break;
                case R.id.jmui_cancel_btn://取消
                    Intent intent1= new Intent(BaseActivity.this, LoginActivity.class);
                    startActivity(intent1);
                    break;

            }
        }
    };
}
