/*
 * Login screen. It checks that the phone and password fields are filled in, then posts them
 * together with the JPush registration ID to the login URL asynchronously. The reply comes back to
 * a Handler as message 100. If the reply's code is "1", it saves the phone and registration ID in
 * the "login" preferences, parses the data object into a LoginEntity, copies its fields into the
 * "personal_info" preferences, and opens the main screen. Any other code shows the server's info
 * text. A registration ID saved by an earlier successful login is reused before JPush is asked
 * again.
 */
package com.weltavel.housekeeping.avtivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.weltavel.housekeeping.R;
import com.weltavel.housekeeping.entity.LoginEntity;
import com.weltavel.housekeeping.okhttp.OkHttpManager;
import com.weltavel.housekeeping.utils.ClearWriteEditText;
import com.weltavel.housekeeping.utils.Contant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    ClearWriteEditText tx_name;
    ClearWriteEditText tx_pass;
    Button btn_login;
    Button btn_setPass;
    LoginEntity entity;
    String registrationID;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_login);
        tx_name=findViewById(R.id.login_userName);
        tx_pass=findViewById(R.id.login_passWord);
        btn_login=findViewById(R.id.btn_login);
        btn_setPass=findViewById(R.id.btn_setpass);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The set-password button only opens SetPassActivity; it never checks the fields.
        btn_setPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(LoginActivity.this, SetPassActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only fully empty fields are rejected; text made of spaces passes and is sent.
                if(tx_name.getText().toString().equals("")){
                    showToast(getResources().getString(R.string.username));
                }else if(tx_pass.getText().toString().equals("")){
                    showToast(getResources().getString(R.string.userpass));
                }else{
                    // The loading dialog stays up until the handler receives message 100.
                    showProcessDialog();
                    // This replaces the inherited preferences field with the "login" file, so
                    // later uses of the field in this screen read that file.
                    sharedPreferences=getSharedPreferences("login",Context.MODE_PRIVATE);
                    registrationID=sharedPreferences.getString("registrationID","");
                    // JPush is asked only when no ID has been saved yet. The value used here is
                    // saved again after a successful login.
                    if(registrationID.equals("")) {
                       registrationID = JPushInterface.getRegistrationID(LoginActivity.this);
                    }
                    HashMap<String,String> params=new HashMap<String,String>();
                    params.put("mobile",tx_name.getText().toString());
                    params.put("password",tx_pass.getText().toString());
                    // The server key "appid" carries the push registration ID.
                    params.put("appid",registrationID);
                    // 100 is the message code the handler checks for the result.
                    OkHttpManager.getInstance(LoginActivity.this).postAsyn(Contant.LoginUrl, params, handler, 100);
                }
            }
        });
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==100){
                // The dialog is closed before parsing, so it goes away on success, on server
                // refusal and on a JSON error alike.
                dismissProcessDialog();
                try {
                    // The reply text must be a JSON object with a "code" string. A reply that is
                    // not JSON, or has no "code", goes to the catch and shows the failure toast.
                    JSONObject object=new JSONObject(msg.obj.toString());
                    if(object.getString("code").equals("1")){
                        sharedPreferences=getSharedPreferences("login",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.putString("phone",tx_name.getText().toString());
                        editor.putString("registrationID",registrationID);
                        editor.commit();
                        Gson gson=new Gson();
                        // entity must be set before setInfo, which reads every field from it.
                        entity=gson.fromJson(object.getString("data"),new TypeToken<LoginEntity>(){}.getType());
                        setInfo();
                        Intent intent=new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing the login screen keeps it off the stack behind the main
                        // screen.
                        finish();
                    }else{
                        showToast(object.getString("info"));
                    }
                } catch (JSONException e) {
                    showToast("登录失败!");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Writes the logged-in user's id, is_spuer flag, registration ID, title and head image to
     * "personal_info". This is the file MainActivity reads.
     */
    public void setInfo() {
        sharedPreferences = getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("id", entity.getId()); //ID
        // Any code that reads this value must use the exact key "is_spuer".
        editor.putString("is_spuer", entity.getIs_super());     //判断普通人还是管理员
        editor.putString("registrationID",registrationID);
        editor.putString("title",entity.getTitle());      //您好XXX
        editor.putString("headimg",entity.getHeadimg());      //头像
        // commit writes synchronously, so MainActivity, started right after this call, reads the
        // new values in its initView.
        editor.commit();
    }
}
