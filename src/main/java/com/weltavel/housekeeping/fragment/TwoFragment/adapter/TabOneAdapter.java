/*
 * Binds TabFragmentEntity orders into item_fgtabtwo rows with confirm, cancel and call buttons,
 * and sends the first two actions to the server. Confirm opens a custom dialog for a price and
 * posts it with the order id to Contant.ConfirmOrder; cancel asks for a reason and posts it to
 * Contant.CancleOrder. Both requests carry MainActivity.registrationID and MainActivity.id and
 * reply through itemhandler, tagged 100 and 200. The handler toasts the outcome and, on code "1",
 * posts EventBus events so subscribers reload. Rows are recycled through a ViewHolder kept as the
 * view tag, and call opens the dialer only when CALL_PHONE is granted.
 */
package com.weltavel.housekeeping.fragment.TwoFragment.adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltavel.housekeeping.R;
import com.weltavel.housekeeping.avtivity.MainActivity;
import com.weltavel.housekeeping.entity.MessageOneEvent;
import com.weltavel.housekeeping.fragment.TwoFragment.entity.SendTabMessageOne;
import com.weltavel.housekeeping.fragment.TwoFragment.entity.TabFragmentEntity;
import com.weltavel.housekeeping.okhttp.OkHttpManager;
import com.weltavel.housekeeping.utils.Contant;
import com.weltavel.housekeeping.utils.PermissionUtils;
import com.weltavel.housekeeping.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TabOneAdapter extends BaseAdapter {
    Context context;
    List<TabFragmentEntity> entity;

    /**
     * Only the list reference is kept, so the caller's later changes show on the next redraw.
     */
    public TabOneAdapter(Context context, List<TabFragmentEntity> entity) {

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
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // Views are looked up only when a row is first inflated. Every button listener below is
        // reattached on each bind, so it acts on the row's current position.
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
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        holder.tx_title.setText(entity.get(position).getTitle());
        // The poster line is the name, then the literal 发布于 (published at), then the creation
        // time.
        holder.tx_name.setText(entity.get(position).getTrue_name()+"发布于"+entity.get(position).getCreatedatetime());
        holder.tx_days.setText(entity.get(position).getResevetime());
        holder.tx_address.setText(entity.get(position).getAddress());
        // A distance of 3.5 shows as 3.5km.
        holder.tx_addresskm.setText(entity.get(position).getDistance_km()+"km");
        holder.tx_money.setText(entity.get(position).getPay_money());
        holder.tx_tips.setText(entity.get(position).getRemark());
        holder.btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh dialog from dialog_edit, whose EditText takes the price.
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
                View dview= LayoutInflater.from(context).inflate(R.layout.dialog_edit,null);
                TextView dialog_confirm=dview.findViewById(R.id.btn_dialog_confirm);
                TextView dialog_cancel=dview.findViewById(R.id.btn_dialog_cancel);
                final EditText dialog_message=dview.findViewById(R.id.text_dialog_message);
                dialog_message.setFocusable(true);

                dialog.setView(dview);
                final Dialog phonedialog=dialog.create();
                // AlertDialog windows can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft
                // keyboard from serving the EditText; clearing it lets typing work.
                phonedialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog_message.setFocusableInTouchMode(true);
                dialog_message.requestFocus();
                phonedialog.show();
                // The keyboard is requested 500 ms after show, once the dialog window is up. The
                // Timer cancels itself after this single run.
                final Timer keyboardTimer = new Timer();
                keyboardTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        showKeyboard(dialog_message);
                        keyboardTimer.cancel();
                    }
                }, 500);
                dialog_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Blank or whitespace-only input only shows a toast and leaves the dialog
                        // open. Otherwise the trimmed text is sent as the price, so " 120 " is
                        // posted as "120".
                        if (!dialog_message.getText().toString().trim().equals("")){

                            HashMap<String,String> map=new HashMap<String, String>();
                            map.put("orderid",entity.get(position).getId());
                            map.put("price",dialog_message.getText().toString().trim());
                            map.put("appid",MainActivity.registrationID);
                            map.put("uid",MainActivity.id);
                            // The reply comes back to itemhandler as what 100. The dialog is
                            // dismissed right after postAsyn returns, without waiting for that
                            // reply.
                            OkHttpManager.getInstance(context).postAsyn(Contant.ConfirmOrder,map,itemhandler,100);
                            phonedialog.dismiss();
                        } else {
                            ToastUtil.shortToast(context, "输入不能为空");
                        }
                    }

                });
                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        phonedialog.dismiss();
                    }
                });
            }
        });
        holder.btn_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call(entity.get(position).getMobile());
            }
        });

        holder.btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel reason is typed into a plain EditText that serves as the dialog's
                // whole view.
                final EditText et = new EditText(context);
                new AlertDialog.Builder(context).setTitle("请输入取消原因")
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // An empty reason only shows a toast. The dialog still closes,
                                // because AlertDialog buttons dismiss it after this listener runs.
                                if (!et.getText().toString().trim().equals("")){
                                HashMap<String,String> map=new HashMap<String, String>();
                                map.put("orderid",entity.get(position).getId());
                                map.put("delinfo",et.getText().toString().trim());
                                map.put("appid",MainActivity.registrationID);
                                map.put("uid",MainActivity.id);
                                    // The reply comes back to itemhandler as what 200.
                                    OkHttpManager.getInstance(context).postAsyn(Contant.CancleOrder,map,itemhandler,200);
                                } else {
                                    ToastUtil.shortToast(context, "输入不能为空");
                                }
                            }
                        })
                        .setNegativeButton("取消",null)
                        .show();
            }
        });

        return convertView;
    }





    /**
     * 打电话
     */
    void call(String mobile) {
        // Without CALL_PHONE granted, only a permission-off toast is shown.
        if (PermissionUtils.hasPermission(context, Manifest.permission.CALL_PHONE)) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + mobile));
            // NEW_TASK lets a non-Activity context start the dialer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "未开启权限!", Toast.LENGTH_SHORT).show();
        }
    }

    //弹出软键盘
    public void showKeyboard(EditText editText) {
        // A null field is ignored. Otherwise the view is made focusable and focused before the
        // input method is asked to show the keyboard, so the keyboard targets this field.
        if (editText != null) {
            //设置可获得焦点
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            //请求获得焦点
            editText.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) editText
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }
    class ViewHolder{
        TextView tx_title,tx_name,tx_days,tx_address,tx_addresskm,tx_times,tx_money,tx_tips;
        Button btn_cancle,btn_callphone,btn_yes;
    }

    /**
     * Handles server replies for both actions, reading msg.obj as the response text: what 100 is
     * the price confirmation, what 200 the cancellation.
     */
    Handler itemhandler=new Handler(){


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what==100){
                // The list is redrawn before the reply is checked, whatever the reply says.
                notifyDataSetChanged();

                String info=msg.obj.toString();

                // An empty reply counts as failure without being parsed.
                if (!info.equals("")){
                    try {
                        JSONObject object=new JSONObject(info);
                        // Code "1" means success. Besides the toast, MessageOneEvent asks for a
                        // list refresh and SendTabMessageOne carries 跳转 (jump) for its
                        // subscribers. Any other code shows the server's info text instead.
                        if (object.getString("code").equals("1")) {
                            Toast.makeText(context, "确认服务!", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(
                                    new MessageOneEvent("刷新列表!"));
                            EventBus.getDefault().post(
                                    new SendTabMessageOne("跳转"));
                        } else {
                            ToastUtil.shortToast(context, object.getString("info"));

                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing code or info key, lands here and shows a
                        // generic failure toast.
                        e.printStackTrace();
                        Toast.makeText(context, "失败!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, "失败!", Toast.LENGTH_SHORT).show();
                }
            }
            if (msg.what==200){
                // There is no empty check here. An empty reply fails to parse and falls into the
                // catch, giving the same cancel-failed toast.
                String info=msg.obj.toString();

                try {
                    JSONObject object=new JSONObject(info);

                    // On code "1" only MessageOneEvent is posted, so the list reloads without the
                    // jump event that follows a confirmation.
                    if (object.getString("code").equals("1")) {
                        ToastUtil.shortToast(context, "取消成功");
                        EventBus.getDefault().post(
                                new MessageOneEvent("刷新列表!"));

                    } else {
                        ToastUtil.shortToast(context, "取消失败");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.shortToast(context, "取消失败");
                }
            }


        }
    };
}
