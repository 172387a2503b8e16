/*
 * Sets a new account password from a phone number, an SMS code and the new password, using the
 * shared registration layout. Tapping sendMsg posts the phone number to the code endpoint. A
 * success reply makes handler post itself message sended, which locks sendMsg and starts a
 * 90-second MyCount countdown, and MyCount's onFinish posts message finish to unlock it. The
 * submit button checks the three fields, shows a progress dialog and posts them; reply 100 closes
 * the dialog and, on success, opens LoginActivity and finishes. onDestroy cancels the countdown.
 */
package com.weltavel.housekeeping.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltavel.housekeeping.R;
import com.weltavel.housekeeping.okhttp.OkHttpManager;
import com.weltavel.housekeeping.utils.ClearWriteEditText;
import com.weltavel.housekeeping.utils.Contant;
import com.weltavel.housekeeping.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPassActivity extends BaseActivity{
    ClearWriteEditText tx_name, tx_pass, tx_code;
    TextView sendMsg;
    Button btn_go;
    ImageView btn_back;
    /**
     * Used as a message what with the value 0; handler tests each what with separate ifs, so this
     * value, finish, 100 and 200 must stay distinct.
     */
    private int sended = 0;
    /**
     * 90000 ms in steps of 1000 ms, so the label counts down for about 90 seconds and refreshes
     * once a second.
     */
    MyCount myCount = new MyCount(90000, 1000);
    /**
     * The int field and the finish() method share a name, which Java allows because fields and
     * methods are looked up separately, so the finish() calls below still close the activity.
     */
    protected int finish = 2222;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist);
        tx_name = findViewById(R.id.et_res_phonenum);
        tx_pass = findViewById(R.id.et_setpassw);
        tx_code = findViewById(R.id.et_duanxinyanzhengma);
        sendMsg = findViewById(R.id.tv_sendMsg);
        btn_go = findViewById(R.id.btn_zhuce);
        btn_back = findViewById(R.id.iv_back);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    // Tapping the label requests a code only when a phone number has been entered.
    sendMsg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setCode();
        }
    });
    }

    @Override
    protected void initListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order phone, password, code; only the first empty one
                // is reported and nothing is sent. Only an exactly empty string is rejected, so
                // spaces pass.
                if (tx_name.getText().toString().equals("")) {
                    showToast(getResources().getString(R.string.username));
                } else if (tx_pass.getText().toString().equals("")) {
                    showToast(getResources().getString(R.string.userpass));
                } else if (tx_code.getText().toString().equals("")) {
                    showToast("请输入验证码");
                } else {
                    // Dismissed in the what 100 branch of handler, whatever the reply holds.
                    showProcessDialog();
                    sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                    sharedPreferences.getString("registrationID", "");
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", tx_name.getText().toString());
                    params.put("password", tx_pass.getText().toString());
                    params.put("code", tx_code.getText().toString());
                    OkHttpManager.getInstance(SetPassActivity.this).postAsyn(Contant.SetPassUrl, params, handler, 100);
                }

            }
        });
    }
    void setCode() {
        if (tx_name.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.username));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", tx_name.getText().toString());
            // Tagged 200 so the reply reaches the code-sent branch.
            OkHttpManager.getInstance(this).postAsyn(Contant.SendPhoneCode, params, handler, 200);
        }

    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    // Any code other than "1" is reported as an invalid phone number, and the
                    // countdown does not start.
                    String data = jsonObject.getString("code");
                    if (data.equals("1")) {
                        ToastUtil.shortToast(SetPassActivity.this,"验证码发送成功!");
                        // Posting sended puts the lock and the timer start in their own branch,
                        // which runs on a later pass of the message loop.
                        handler.sendEmptyMessage(sended);
                    } else
                        showToast("无效手机号");

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("验证码发送失败!");
                }

            }
            if (msg.what == sended) {
                // Blocks further code requests until the finish message arrives.
                sendMsg.setClickable(false);
                myCount.start();
            }

            if (msg.what == finish) {
                sendMsg.setClickable(true);

            }
            if (msg.what == 100) {
                // Closed before parsing, so the dialog also goes away when the body is not valid
                // JSON.
                dismissProcessDialog();
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // On failure the server's "info" text is shown and the user stays on the
                    // screen.
                    if (jsonObject.getString("code").equals("1")){
                        ToastUtil.shortToast(SetPassActivity.this,"设置密码成功!");
                        Intent intent = new Intent(SetPassActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else
                        showToast(jsonObject.getString("info"));
                } catch (JSONException e) {
                    showToast("设置密码失败!");
                    e.printStackTrace();
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so onTick and onFinish no longer update views or post to handler after
        // the activity is gone.
        myCount.cancel();
    }

    // 倒计时
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {

            // Unlocking goes through handler's finish branch, while the text and colour are reset
            // here directly.
            handler.sendEmptyMessage(finish);
            sendMsg.setText("获取验证码");
            sendMsg.setTextColor(getResources().getColor(R.color.white));

        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Whole seconds come from integer division; for example, 45500 ms left shows
            // "45s重新获取".
            sendMsg.setText(millisUntilFinished / 1000 + "s重新获取");
            sendMsg.setTextColor(getResources().getColor(R.color.gonggao_time));
        }

    }
}
