/*
 * Binds each SingleEntity to a list row and sends the requests behind the row's two buttons. The
 * grab button posts the order id and mobile number, and the reply is tagged 100. The refund button
 * is shown only when the stored is_spuer value is "2"; it opens a dialog, and its confirm button
 * posts the order number with the reply tagged 200. itemhandler turns each reply into a toast and,
 * on success, posts EventBus events, which FragmentOne uses to reload its list. The entity list
 * belongs to the caller and is read here, never changed.
 */
package com.weltavel.housekeeping.fragment.OneFragment.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltavel.housekeeping.R;
import com.weltavel.housekeeping.avtivity.MainActivity;
import com.weltavel.housekeeping.entity.MessageEvent;
import com.weltavel.housekeeping.entity.MessageMainEvent;
import com.weltavel.housekeeping.fragment.OneFragment.entity.SingleEntity;
import com.weltavel.housekeeping.okhttp.OkHttpManager;
import com.weltavel.housekeeping.utils.Contant;
import com.weltavel.housekeeping.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterHome extends BaseAdapter {
    Context context;
    /**
     * This is the caller's list, not a copy, so the count and rows follow the caller's changes
     * after notifyDataSetChanged.
     */
    List<SingleEntity> entity;

    public AdapterHome(Context context, List<SingleEntity> entity) {
        this.context = context;
        this.entity = entity;
    }

    @Override
    public int getCount() {
        return entity.size();
    }

    @Override
    public Object getItem(int position) {
        return entity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Row views are inflated only when ListView has none to reuse; the found views are cached
        // in the tag so reused rows skip the lookups.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fgone, null);
            holder.tx_name = convertView.findViewById(R.id.item_home_name);
            holder.tx_days = convertView.findViewById(R.id.item_home_day);
            holder.tx_times = convertView.findViewById(R.id.item_home_time);
            holder.tx_goaddress = convertView.findViewById(R.id.item_home_address);
            holder.tx_goaddresskm = convertView.findViewById(R.id.item_home_addresskm);
            holder.tx_comemoney = convertView.findViewById(R.id.item_home_money);
            holder.tx_cometips = convertView.findViewById(R.id.item_home_tips);
            holder.btn_go = convertView.findViewById(R.id.item_affirgoods);
            holder.btn_back = convertView.findViewById(R.id.item_backirgoods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SharedPreferences preferences = context.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
        holder.tx_name.setText(entity.get(position).getTitle());
        holder.tx_days.setText(entity.get(position).getTimediff());
        holder.tx_times.setText(entity.get(position).getResevetime());
        holder.tx_goaddress.setText(entity.get(position).getAddress());
        holder.tx_goaddresskm.setText(entity.get(position).getDistance_km() + "km");
        holder.tx_comemoney.setText(entity.get(position).getPay_money());
        holder.tx_cometips.setText(entity.get(position).getRemark());
        // Only the exact value "2" shows the button; a missing key reads as "" and hides it. Both
        // branches set the visibility because a reused row may still carry the state of its last
        // row.
        if (!preferences.getString("is_spuer", "").equals("2")) {
            holder.btn_back.setVisibility(View.GONE);
        } else {
            holder.btn_back.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so they capture this row's position, not the
        // position of the row the view last showed.
        holder.btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = context.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                HashMap<String, String> hashMap = new HashMap<>();
                // The user id is read when the button is tapped; it is "" if none is stored.
                hashMap.put("uid", preferences.getString("id", ""));
                hashMap.put("orderid", entity.get(position).getId());
                hashMap.put("mobile", entity.get(position).getMobile());
                hashMap.put("appid", MainActivity.registrationID);
                // Every row shares itemhandler, and the tag 100 marks this as a grab reply.
                OkHttpManager.getInstance(context).postAsyn(Contant.SingelBtnUrl, hashMap, itemhandler, 100);
            }
        });

        holder.btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText et = new EditText(context);
                new AlertDialog.Builder(context).setTitle("请输入消息")
                        .setIcon(android.R.drawable.sym_def_app_icon)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HashMap<String, String> backmoney = new HashMap<String, String>();
                                // The refund is sent by order number, and uid comes from
                                // MainActivity.id rather than from the preferences.
                                backmoney.put("number", entity.get(position).getNumber());
                                backmoney.put("appid", MainActivity.registrationID);
                                backmoney.put("uid", MainActivity.id);
                                // Tag 200 marks the reply as a refund result for the shared
                                // handler.
                                OkHttpManager.getInstance(context).postAsyn(Contant.BackMoney, backmoney, itemhandler, 200);
                            }
                        }).setNegativeButton("取消", null).show();

            }
        });
        return convertView;
    }

    /**
     * One handler serves all rows; the reply does not say which row sent it, only which action
     * through msg.what.
     */
    Handler itemhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                notifyDataSetChanged();
                String info = msg.obj.toString();
                if (!info.equals("")) {
                    try {
                        JSONObject object = new JSONObject(info);
                        // On code "1", the MessageEvent triggers FragmentOne's reload of page 1,
                        // and MessageMainEvent("2") goes to any other subscribers.
                        if (object.getString("code").equals("1")) {
                            Toast.makeText(context, "抢单成功!", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new MessageEvent("抢单成功!"));
                            EventBus.getDefault().post(new MessageMainEvent("2"));
                        } else {
                            // On a failure code, the server's own info text is shown.
                            ToastUtil.shortToast(context, object.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "抢单失败!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "抢单失败!", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 200) {
                // No empty check here: an empty body makes the JSONObject constructor throw, which
                // leads to the refund failure toast.
                String info = msg.obj.toString();
                try {
                    JSONObject object = new JSONObject(info);
                    if (object.getString("code").equals("1")) {
                        ToastUtil.shortToast(context, "退款成功");
                        // On success, the posted MessageEvent also makes FragmentOne reload its
                        // list.
                        EventBus.getDefault().post(new MessageEvent("退款成功,刷新列表!"));
                    } else {
                        ToastUtil.shortToast(context, "退款失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.shortToast(context, "退款失败");
                }
            }
        }
    };
}
