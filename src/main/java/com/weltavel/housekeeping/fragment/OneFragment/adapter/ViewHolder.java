/*
 * Holds one row's seven text views and two buttons, so AdapterHome looks them up only once per
 * inflated view.
 */
package com.weltavel.housekeeping.fragment.OneFragment.adapter;

import android.widget.Button;
import android.widget.TextView;

class ViewHolder {

    public TextView tx_name, tx_days, tx_times, tx_goaddress, tx_goaddresskm, tx_comemoney, tx_cometips;

    Button btn_go, btn_back;


}
