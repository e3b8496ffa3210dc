/*
 * Stacks two TextViews vertically and centred, the label above the value, and gives both the same
 * typeface.
 */
package com.aminography.primedatepicker.picker.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins"). A label over a value. */
public class TwoLinesTextView extends LinearLayout {
    private final TextView top;
    private final TextView bottom;

    public TwoLinesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        top = new TextView(context);
        bottom = new TextView(context);
        addView(top);
        addView(bottom);
    }

    public void setTopLabelText(String text) {
        top.setText(text);
    }

    public void setBottomLabelText(String text) {
        bottom.setText(text);
    }

    public void setTypeface(Typeface typeface) {
        top.setTypeface(typeface);
        bottom.setTypeface(typeface);
    }
}
