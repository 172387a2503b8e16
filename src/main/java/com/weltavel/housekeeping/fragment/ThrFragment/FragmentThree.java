/*
 * Inflates fragment_three and sets its mine_title label from the "title" entry of the private
 * personal_info preferences.
 */
package com.weltavel.housekeeping.fragment.ThrFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltavel.housekeeping.R;

/**
 * The "mine" page: shows the greeting that login stored in personal_info.
 */
public class FragmentThree extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three, container, false);
        TextView title = view.findViewById(R.id.mine_title);
        // The preference is read only when the view is created, so a title stored later shows up
        // only after the view is rebuilt; with no stored title the label is blank.
        title.setText(getActivity().getSharedPreferences("personal_info", Context.MODE_PRIVATE).getString("title", ""));
        return view;
    }
}
