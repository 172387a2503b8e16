/*
 * An EditText with only the constructor used for layout inflation, so it acts as a plain EditText.
 */
package com.weltavel.housekeeping.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ClearWriteEditText extends EditText {

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
