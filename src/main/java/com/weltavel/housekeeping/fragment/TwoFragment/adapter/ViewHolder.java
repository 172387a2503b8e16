/*
 * Groups the text views and buttons of one order row, mirroring TabTwoAdapter's nested holder.
 */
package com.weltavel.housekeeping.fragment.TwoFragment.adapter;

import android.widget.Button;
import android.widget.TextView;

class ViewHolder {

    TextView tx_title, tx_name, tx_days, tx_address, tx_addresskm, tx_money, tx_times, tx_tips;
    Button btn_cancle, btn_callphone, btn_yes;


}
