/*
 * Stand-in for the AwesomeValidation library (com.basgeekball:awesome-validation), which no registry here serves.
 * Only what the app calls: regex rules on an activity's text views, checked together by validate(); a field whose
 * text does not match gets its message through setError (the BASIC style).
 */
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private final List<Object[]> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMessageResId) {
        rules.add(new Object[]{activity.findViewById(viewId), Pattern.compile(regex), activity.getString(errMessageResId)});
    }

    /** Checks every rule; each failed field shows its message. True when all pass. */
    public boolean validate() {
        boolean valid = true;
        for (Object[] rule : rules) {
            TextView view = (TextView) rule[0];
            if (((Pattern) rule[1]).matcher(view.getText()).matches()) {
                view.setError(null);
            } else {
                view.setError((String) rule[2]);
                valid = false;
            }
        }
        return valid;
    }
}
