/*
 * Shows TabFragmentEntity orders in item_fgtabtwo rows that keep only the call button, with cancel
 * and confirm hidden. Rows are recycled through a ViewHolder stored as the view tag and rebound on
 * each getView. The call listener is reattached each time so it uses the current position.
 * itemhandler parses a server reply with what 100 and, on code "1", posts MessageThreeEvent so
 * subscribers can reload. Failures show as toasts, while success shows none.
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
import com.weltavel.housekeeping.entity.MessageThreeEvent;
import com.weltavel.housekeeping.fragment.TwoFragment.entity.TabFragmentEntity;
import com.weltavel.housekeeping.utils.PermissionUtils;
import com.weltavel.housekeeping.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TabThrAdapter extends BaseAdapter {

    Context context;
    List<TabFragmentEntity> entity;
    /**
     * Keeps the caller's list by reference, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public TabThrAdapter(Context context, List<TabFragmentEntity> entity) {

        this.context=context;
        this.entity=entity;


    }

    @Override
    public int getCount() {
        return entity.size();
    }

    @Override
    public Object getItem(int i) {
        return entity.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it shifts when earlier items are removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // Inflation and view lookup happen only for a new row; recycled rows reuse the holder from
        // their tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_fgtabtwo,null);
            holder.tx_title=convertView.findViewById(R.id.item_tab_title);
            holder.tx_name=convertView.findViewById(R.id.item_tab_name);
            holder.tx_days=convertView.findViewById(R.id.item_tab_time);
            holder.tx_address=convertView.findViewById(R.id.item_tab_address);
            holder.tx_addresskm=convertView.findViewById(R.id.item_tab_addresskm);
            holder.tx_money=convertView.findViewById(R.id.item_tab_money);
            holder.tx_tips=convertView.findViewById(R.id.item_tab_tips);
            holder.btn_cancle=convertView.findViewById(R.id.item_tab_cancle_order);
            holder.btn_callphone=convertView.findViewById(R.id.item_tab_callphone);
            holder.btn_yes=convertView.findViewById(R.id.item_tab_affirgoods);
            // Both buttons are hidden when the row is built, and no bind makes them visible again.
            holder.btn_cancle.setVisibility(View.GONE);
            holder.btn_yes.setVisibility(View.GONE);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        holder.tx_title.setText(entity.get(position).getTitle());
        // Name, the literal 发布于 (published at), then the creation time.
        holder.tx_name.setText(entity.get(position).getTrue_name()+"发布于"+entity.get(position).getCreatedatetime());
        holder.tx_days.setText(entity.get(position).getResevetime());
        holder.tx_address.setText(entity.get(position).getAddress());
        // A distance of 3.5 is shown as 3.5km.
        holder.tx_addresskm.setText(entity.get(position).getDistance_km()+"km");
        holder.tx_money.setText(entity.get(position).getPay_money());
        holder.tx_tips.setText(entity.get(position).getRemark());
        // Reset on every bind so a recycled row dials the mobile of its current position.
        holder.btn_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call(entity.get(position).getMobile());
            }
        });




        return convertView;
    }

    /**
     * 打电话
     */
    void call(String mobile) {
        // Without CALL_PHONE granted, only a permission-off toast is shown and the dialer is not
        // opened.
        if (PermissionUtils.hasPermission(context, Manifest.permission.CALL_PHONE)) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + mobile));
            // NEW_TASK lets startActivity work from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "未开启权限!", Toast.LENGTH_SHORT).show();
        }
    }

    class ViewHolder{
        TextView tx_title,tx_name,tx_days,tx_address,tx_addresskm,tx_times,tx_money,tx_tips;
        Button btn_cancle,btn_callphone,btn_yes;
    }

    /**
     * Reads msg.obj as the reply text for what 100; every other what value is ignored.
     */
    Handler itemhandler=new Handler(){


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what==100){
                // The list is redrawn before the reply is inspected, whatever the outcome.
                notifyDataSetChanged();
                String info=msg.obj.toString();

                // An empty reply skips parsing and shows the 取货失败 (pickup failed) toast.
                if (!info.equals("")){
                    try {
                        JSONObject object=new JSONObject(info);
                        // Code "1" posts MessageThreeEvent with no toast. Any other code shows the
                        // server's info field.
                        if (object.getString("code").equals("1")) {
                            EventBus.getDefault().post(
                                    new MessageThreeEvent("刷新列表!"));
                        } else {
                            ToastUtil.shortToast(context, object.getString("info"));

                        }
                    } catch (JSONException e) {
                        // Unparseable JSON, or a missing code or info key, ends here with the same
                        // pickup-failed toast.
                        e.printStackTrace();
                        Toast.makeText(context, "取货失败!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, "取货失败!", Toast.LENGTH_SHORT).show();
                }
            }


        }
    };
}
