/*
 * Shows a list of orders as rows with title, poster and creation time, reserved time, address,
 * distance, amount and remark, plus a call button and a button labelled as service finished.
 * getView fills a recycled or freshly inflated row from the entity at that position and binds both
 * buttons to it. The finish button posts the order id, with ids held in MainActivity, to the
 * finish-order endpoint, and the reply comes back through itemhandler. When the reply's code is
 * "1", the handler posts an EventBus event so a subscriber can reload the list.
 */
package com.weltavel.housekeeping.fragment.TwoFragment.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weltavel.housekeeping.R;
import com.weltavel.housekeeping.avtivity.MainActivity;
import com.weltavel.housekeeping.entity.MessageTwoEvent;
import com.weltavel.housekeeping.fragment.TwoFragment.entity.TabFragmentEntity;
import com.weltavel.housekeeping.okhttp.OkHttpManager;
import com.weltavel.housekeeping.utils.Contant;
import com.weltavel.housekeeping.utils.PermissionUtils;
import com.weltavel.housekeeping.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TabTwoAdapter extends BaseAdapter {
    /**
     * Used for inflation, toasts, the dialer intent and OkHttpManager.
     */
    Context context;
    /**
     * Held as passed, so changes to this list show only after notifyDataSetChanged.
     */
    List<TabFragmentEntity> entity;

    public TabTwoAdapter(Context context, List<TabFragmentEntity> entity) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A null convertView means no recycled row exists, so one is inflated and its views are
        // looked up once and cached in a ViewHolder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
             view = LayoutInflater.from(context).inflate(R.layout.item_fgtabtwo, null);
            holder.tx_title = view.findViewById(R.id.item_tab_title);
            holder.tx_name = view.findViewById(R.id.item_tab_name);
            holder.tx_days = view.findViewById(R.id.item_tab_time);
            holder.tx_address = view.findViewById(R.id.item_tab_address);
            holder.tx_addresskm = view.findViewById(R.id.item_tab_addresskm);

            holder.tx_money = view.findViewById(R.id.item_tab_money);
            holder.tx_tips = view.findViewById(R.id.item_tab_tips);


            holder.btn_cancle = view.findViewById(R.id.item_tab_cancle_order);
            holder.btn_callphone = view.findViewById(R.id.item_tab_callphone);
            holder.btn_yes = view.findViewById(R.id.item_tab_affirgoods);

            // Set only on creation; recycled rows keep the label and hidden cancel button because
            // nothing below changes them.
            holder.btn_yes.setText("服务完成");
            holder.btn_cancle.setVisibility(View.GONE);
            view.setTag(holder);
            //绑定资源

        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind overwrites all shown texts, so a recycled row keeps nothing from its earlier
        // order.
        holder.tx_title.setText(entity.get(position).getTitle());
        // For true_name "A" and createdatetime "T" this shows "A发布于T".
        holder.tx_name.setText(entity.get(position).getTrue_name() + "发布于" + entity.get(position).getCreatedatetime());
        holder.tx_days.setText(entity.get(position).getResevetime() );
        holder.tx_address.setText(entity.get(position).getAddress());
        // A distance_km of "2.5" shows "2.5km"; string concatenation turns null into "nullkm".
        holder.tx_addresskm.setText(entity.get(position).getDistance_km()+"km");
        holder.tx_money.setText(entity.get(position).getPay_money());
        holder.tx_tips.setText(entity.get(position).getRemark());
        // Listeners are replaced on every bind, so a click acts on the order now at this position,
        // read through the final position parameter.
        holder.btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.getSharedPreferences("personal_info", Context.MODE_PRIVATE);
                HashMap<String, String> params = new HashMap<>();
                params.put("orderid", entity.get(position).getId());
                params.put("appid", MainActivity.registrationID);
                params.put("uid", MainActivity.id);
                // The 100 matches the only case in itemhandler's switch.
                OkHttpManager.getInstance(context).postAsyn(Contant.FinishOrder, params, itemhandler, 100);
            }
        });
        holder.btn_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(entity.get(position).getMobile());
            }
        });
        return view;
    }

    /**
     * Opens the dialer with the number only if CALL_PHONE is granted; otherwise it shows a toast
     * and requests nothing.
     */
    void call(String phoneNum) {
        if (PermissionUtils.hasPermission(context, Manifest.permission.CALL_PHONE)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            // Needed because starting an activity from a context that is not an Activity requires
            // a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "未开启权限!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that created the adapter.
     */
    Handler itemhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:

                    // Refreshes the rows before the reply is parsed, whatever the outcome.
                    notifyDataSetChanged();
                    String result = msg.obj.toString();
                    // An empty body counts as failure, as does a body that is not JSON or lacks
                    // code.
                    if (!result.equals("")) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("1")) {
                                Toast.makeText(context, "成功!", Toast.LENGTH_SHORT).show();
                                // Subscribers to MessageTwoEvent get this to reload; the adapter's
                                // own list is not changed here.
                                EventBus.getDefault().post(new MessageTwoEvent("," +
                                        "刷新列表!"));
                            } else {
                                // A missing info key throws JSONException, which lands in the
                                // failure toast below.
                                ToastUtil.shortToast(context, jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "失败!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "失败!", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /**
     * Caches a row's views in its tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView tx_title, tx_name, tx_days, tx_address,tx_addresskm, tx_money, tx_times, tx_tips;
        Button btn_cancle, btn_callphone, btn_yes;
    }
}
