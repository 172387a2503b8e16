/*
 * Inflates three buttons into itself, attaches a click listener to each on request, and marks one
 * as chosen by index.
 */
package com.weltavel.housekeeping.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weltavel.housekeeping.R;

/**
 * Bottom bar of three buttons; the chosen one is drawn in the accent colour, the others in dark text.
 */
public class BaseBottomBar extends LinearLayout {

    /**
     * Index 0 to 2 matches btn1 to btn3 of the inflated layout.
     */
    private Button[] buttons = new Button[3];

    public BaseBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout lets the findViewById calls below reach the buttons.
        LayoutInflater.from(context).inflate(R.layout.base_bottom_bar, this, true);
        buttons[0] = findViewById(R.id.bottom_bar_btn1);
        buttons[1] = findViewById(R.id.bottom_bar_btn2);
        buttons[2] = findViewById(R.id.bottom_bar_btn3);
    }

    public void setBtn1Listener(View.OnClickListener listener) {
        buttons[0].setOnClickListener(listener);
    }

    public void setBtn2Listener(View.OnClickListener listener) {
        buttons[1].setOnClickListener(listener);
    }

    public void setBtn3Listener(View.OnClickListener listener) {
        buttons[2].setOnClickListener(listener);
    }

    public void changeColorBtn1() {
        choose(0);
    }

    public void changeColorBtn2() {
        choose(1);
    }

    public void changeColorBtn3() {
        choose(2);
    }

    /**
     * Every button gets both its selected state and its colour, so one is chosen and the rest
     * reset; an index outside 0 to 2 would clear all three, but only 0, 1 and 2 are passed.
     */
    private void choose(int index) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setSelected(i == index);
            buttons[i].setTextColor(ContextCompat.getColor(getContext(), i == index ? R.color.colorAccent : R.color.text_dark));
        }
    }
}
