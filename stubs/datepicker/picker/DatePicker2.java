package picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import calendar.CalendarFactory;
import callback.DateSetListener;
import date.CalendarDate;

/**
 * Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins").
 * A dialog with day, month and year wheels in the calendar of the date it is built with; it opens on that date,
 * and OK hands the picked day, as a date of that calendar, to the listener.
 * Built with DatePicker2.builder.setDate(date).setListener(listener).build(); shown with
 * show(getSupportFragmentManager(), tag) from a FragmentActivity.
 */
public class DatePicker2 extends DialogFragment {
    public static final Builder builder = new Builder();
    private CalendarDate date;
    private DateSetListener listener;

    public static final class Builder {
        private CalendarDate date;
        private DateSetListener listener;

        public Builder setDate(CalendarDate date) {
            this.date = date;
            return this;
        }

        public Builder setListener(DateSetListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePicker2 build() {
            DatePicker2 picker = new DatePicker2();
            picker.date = CalendarFactory.create(date.getCalendarType(), date);
            picker.listener = listener;
            return picker;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The date and the listener live in this instance only.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker day = wheel(wheels, 1, date.lengthOfMonth(date.getYear(), date.getMonth()), date.getDay());
        final NumberPicker month = wheel(wheels, 1, 12, date.getMonth() + 1);
        final NumberPicker year = wheel(wheels, date.getYear() - 100, date.getYear() + 100, date.getYear());
        NumberPicker.OnValueChangeListener monthLength = (picker, oldValue, newValue) ->
                day.setMaxValue(date.lengthOfMonth(year.getValue(), month.getValue() - 1));
        month.setOnValueChangedListener(monthLength);
        year.setOnValueChangedListener(monthLength);
        return new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    date.set(year.getValue(), month.getValue() - 1, day.getValue());
                    listener.onDateSet(date);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(parent.getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        parent.addView(wheel);
        return wheel;
    }
}
