/*
 * Shows one order's details and lets the user grab the order. initView binds the views and takes
 * the order id from the intent extra "id", or else from the "MYKEY_EXTRA" preferences. initData
 * posts the user id, order id and registration id from "personal_info" to the details endpoint.
 * handler tells the two replies apart by msg.what: 100 fills the views and keeps the parsed order
 * in bean, and 200 reports the grab result. The grab button reuses id, registrationID and bean's
 * mobile, so it depends on the state the earlier steps left in these fields.
 */
package com.weltavel.housekeeping.avtivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weltavel.housekeeping.R;
import com.weltavel.housekeeping.entity.AcSingleEntity;
import com.weltavel.housekeeping.entity.ReveseorderBean;
import com.weltavel.housekeeping.okhttp.OkHttpManager;
import com.weltavel.housekeeping.utils.Contant;
import com.weltavel.housekeeping.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
    TextView tx_title, tx_name, tx_days, tx_times, tx_address,tx_addresskm, tx_money, tx_tips,
            order_number, order_time;
    Button btn_go;
    /**
     * id ends up as the intent extra, the stored value, or "" when neither exists; registrationID
     * is set in initData and read again by the grab request.
     */
    String id = "",registrationID;
    /**
     * Starts as an empty entity and is replaced by the parsed "data" object of a successful
     * details reply.
     */
    AcSingleEntity entity = new AcSingleEntity();
    /**
     * Stays null until a details reply with code "1" parses its "reveseorder" object; the grab
     * listener checks it for that.
     */
    ReveseorderBean bean;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);
        tx_title = findViewById(R.id.singledetail_title);
        tx_name = findViewById(R.id.singledetail_name);
        tx_days = findViewById(R.id.singledetail_day);
        tx_times = findViewById(R.id.singledetail_time);
        tx_address = findViewById(R.id.singledetail_address);
        tx_addresskm = findViewById(R.id.isingledetail_addresskm);
        tx_money = findViewById(R.id.singledetail_money);
        tx_tips = findViewById(R.id.singledetail_tips);
        order_number = findViewById(R.id.singledetail_odernum);
        order_time = findViewById(R.id.singledetail_odertime);
        btn_go = findViewById(R.id.singledetail_affirgoods);
        // getStringExtra gives null when the intent carries no "id" extra, which is the case the
        // check below tests.
        id = getIntent().getStringExtra("id");
        System.out.print(id);
        // Without an intent extra, fall back to the id stored in preferences
        if (id == null) {
            sharedPreferences = getSharedPreferences(
                    "MYKEY_EXTRA", MODE_PRIVATE);
            // An empty string comes back when nothing was stored, so the request then sends an
            // empty id.
            id = sharedPreferences.getString("MYKEY_EXTRAS", "");
            System.out.print(id);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "personal_info", MODE_PRIVATE);
        // The logged-in user id; a missing entry gives "", which is sent as uid after trimming.
        String mid = sharedPreferences.getString("id", "");
         // Kept in the field so the grab request can send the same appid.
         registrationID = sharedPreferences.getString("registrationID", "");
        Map<String, String> params = new HashMap<>();
        params.put("uid", mid.trim());
        params.put("id", id);
        params.put("appid",registrationID);
        // The reply is delivered to handler with what 100.
        OkHttpManager.getInstance(this).postAsyn(Contant.OrderDetailUrl,  params,handler,100);

    }
    @Override
    protected void initListener() {

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reads mobile from bean, which only the code 100 reply fills, so a tap before the
        // details have loaded sends nothing.
        findViewById(R.id.singledetail_affirgoods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    return;
                }
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "personal_info", MODE_PRIVATE);
                String mid = sharedPreferences.getString("id", "");
                Map<String, String> params = new HashMap<>();
                params.put("uid", mid.trim());
                params.put("orderid", id);
                params.put("mobile", bean.getMobile());
                params.put("appid", registrationID);
                // Tagged 200 so handler routes the reply to the grab-result branch.
                OkHttpManager.getInstance(OrderDetailActivity.this).postAsyn(Contant.SingelBtnUrl,  params,handler,200);
            }
        });

    }
    /**
     * Created as a field during activity construction, so it is bound to the main thread's looper
     * and its branches may touch views directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 100:
                    try {
                        String data = msg.obj.toString();
                        // An empty body skips parsing and shows the no-data toast.
                        if (!data.equals("")) {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getString("code").equals("1")) {
                                Gson mgson = new Gson();
                                // The "data" value is read as a string and parsed again, so this
                                // works whether the server nests it as an object or as a JSON
                                // string.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                // The same object feeds entity here and, through its "reveseorder"
                                // member, bean below: entity supplies the time difference, reserve
                                // time, distance and creation time, and bean the title, name,
                                // address, amounts, remark and number.
                                entity = mgson.fromJson(jsonObject1.toString(), new TypeToken<AcSingleEntity>() {
                                }.getType());
                                JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("reveseorder"));
                                // bean is set before any view is filled, so a failure while
                                // filling still leaves it usable by the grab button.
                                bean = mgson.fromJson(jsonObject2.toString(), new TypeToken<ReveseorderBean>() {
                                }.getType());
                                tx_title.setText(bean.getTitle());
                                tx_name.setText(bean.getTrue_name()+"发布于"+entity.getTimediff());
                                tx_times.setText(entity.getResevetime());
                                tx_address.setText(bean.getAddress());
                                // For example, a distance_km of 3.2 shows as "3.2km".
                                tx_addresskm.setText(entity.getDistance_km()+"km");
                                // Orders whose source is "4" show the earnest amount, and all
                                // others show the full order amount.
                                if(bean.getSource().equals("4")){
                                    tx_money.setText(bean.getEarnest_order_amount());
                                }else {
                                    tx_money.setText(bean.getOrder_amount());
                                }
                                tx_tips.setText(bean.getRemark());
                                order_number.setText("订单编号:"+bean.getNumber());
                                order_time.setText("下单时间"+entity.getCreateretime());
                                System.out.print(entity);
                            } else if (jsonObject.getString("code").equals("2")) {
                                // Code "2" hands over to ReLogin; any other code shows the
                                // server's "info" text.
                                ReLogin();
                            }else
                                Toast.makeText(OrderDetailActivity.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(OrderDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(OrderDetailActivity.this, getResources().getString(R.string.getinfofail), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 200:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Only code "1" counts as success and closes the screen; any other code,
                        // or a body that is not valid JSON, shows the failure toast.
                        if (jsonObject.getString("code").equals("1")){
                            ToastUtil.shortToast(OrderDetailActivity.this,"抢单成功!");
                           finish();
                        }else
                            ToastUtil.shortToast(OrderDetailActivity.this,"抢单失败!");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.shortToast(OrderDetailActivity.this,"抢单失败!");
                    }
                    break;
            }
        }
    };
}
