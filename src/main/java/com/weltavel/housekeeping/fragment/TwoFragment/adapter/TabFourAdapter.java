/*
 * Feeds a ListView with TabFragmentEntity orders whose rows show only the details and a call
 * button. getView inflates item_fgtabtwo for a fresh row and caches its views in a ViewHolder kept
 * as the row tag. It then rebinds the text and the call listener for whatever position the row now
 * shows. The list given to the constructor is held by reference, so getCount and getView read its
 * current contents. When CALL_PHONE is granted, call turns the tapped row's mobile number into a
 * dialer request.
 */
package com.weltavel.housekeeping.fragment.TwoFragment.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weltavel.housekeeping.R;
import com.weltavel.housekeeping.fragment.TwoFragment.entity.TabFragmentEntity;
import com.weltavel.housekeeping.utils.PermissionUtils;

import java.util.List;

public class TabFourAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, start the dialer and show toasts.
     */
    Context context;
    /**
     * Only the reference is stored, not a copy, so edits made by the caller appear after
     * notifyDataSetChanged.
     */
    List<TabFragmentEntity> entity;
    public TabFourAdapter(Context context, List<TabFragmentEntity> entity) {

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
        // The id is just the position, so a row's id changes when items are inserted or removed
        // before it.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // Inflation and findViewById run only for a new row; a recycled row takes its holder back
        // from the tag.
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
            // Cancel and confirm are hidden when the row is built, and every row of this adapter
            // is built here, so recycled rows keep them hidden.
            holder.btn_cancle.setVisibility(View.GONE);
            holder.btn_yes.setVisibility(View.GONE);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        holder.tx_title.setText(entity.get(position).getTitle());
        holder.tx_name.setText(entity.get(position).getTrue_name()+"发布于"+entity.get(position).getCreatedatetime());
        holder.tx_days.setText(entity.get(position).getResevetime());
        holder.tx_address.setText(entity.get(position).getAddress());
        // The distance gets a km suffix, so a value of 3.5 shows as 3.5km.
        holder.tx_addresskm.setText(entity.get(position).getDistance_km()+"km");
        holder.tx_money.setText(entity.get(position).getPay_money());
        holder.tx_tips.setText(entity.get(position).getRemark());
        // A new listener is set on every bind, so a recycled row dials the number of its current
        // position rather than the one it was first built for.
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
        // Without CALL_PHONE granted, only a toast saying the permission is off appears and no
        // dialer opens.
        if (PermissionUtils.hasPermission(context, Manifest.permission.CALL_PHONE)) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + mobile));
            // NEW_TASK lets startActivity work when the context is not an Activity.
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
}
