/*
 * Handles taps on the change-package dialog's arrival field. Once a duration is shown, it opens a
 * date picker that starts at today, and the picked date goes to DateSetListener, which fills the
 * arrival and departure fields.
 */
package zenneria.com.babelomra.activity;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

class ArrivalDateClickListener implements View.OnClickListener {
    final PackageListCallback packageListCallback;
    final TextView durationEdit;
    final TextView arrivalDateEdit;
    final TextView byDateEdit;

    @Override
    public void onClick(View view) {
        // The picker opens only when the duration text is not equal to the empty string.
        // PackageSelectedListener writes that field when a real package is picked.
        if (!durationEdit.getText().equals("")) {
            Calendar mCurrentDate = Calendar.getInstance();
            int year = mCurrentDate.get(Calendar.YEAR);
            int month = mCurrentDate.get(Calendar.MONTH);
            int day = mCurrentDate.get(Calendar.DAY_OF_MONTH);


            DatePickerDialog mDatePicker;
            mDatePicker = new DatePickerDialog(packageListCallback.activity, new DateSetListener(this), year, month, day);
            // The minimum is one second before now, so earlier days are blocked while today stays
            // selectable.
            mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            mDatePicker.show();
        } else {
            Toast.makeText(packageListCallback.activity.getBaseContext(), "no packges available", Toast.LENGTH_SHORT).show();
        }
    }

    ArrivalDateClickListener(PackageListCallback packageListCallback, TextView durationEdit, TextView arrivalDateEdit, TextView byDateEdit) {
        this.packageListCallback = packageListCallback;
        this.durationEdit = durationEdit;
        this.arrivalDateEdit = arrivalDateEdit;
        this.byDateEdit = byDateEdit;
    }
}
