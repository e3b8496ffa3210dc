/*
 * Turns the date picked in the arrival picker into the dialog's arrival and departure values. It
 * writes a zero-padded MM/dd/yyyy arrival into the field and into the activity's selectedDate. It
 * then adds the activity's packageDuration in days to get the departure shown in the by-date
 * field, and finally rebuilds the arrival into selectedDateParts with two-digit parts. All
 * activity state is reached through the ArrivalDateClickListener that created this listener.
 */
package zenneria.com.babelomra.activity;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final ArrivalDateClickListener arrivalDateClickListener;

    @Override
    public void onDateSet(DatePicker datePicker, int viewYear, int viewMonth, int day) {


        DecimalFormat formatter = new DecimalFormat("00");

        // DatePicker months are zero-based, hence the +1. The "00" pattern pads to at least two
        // digits, so month index 2 and day 5 give "03" and "05", while a four-digit year stays
        // whole.
        String date = formatter.format(viewMonth + 1) + "/" + formatter.format(day) + "/" + formatter.format(viewYear);

        arrivalDateClickListener.packageListCallback.activity.selectedDate = date;
        arrivalDateClickListener.arrivalDateEdit.setText(date);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the stack trace is printed and the calendar keeps the current
            // time, so the departure is counted from today.
            c.setTime(sdf.parse(arrivalDateClickListener.packageListCallback.activity.selectedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.v("duration_packge", "" + arrivalDateClickListener.packageListCallback.activity.packageDuration);
        // Calendar rolls over month and year ends, so a 28th plus 5 days lands in the next month.
        c.add(Calendar.DATE, arrivalDateClickListener.packageListCallback.activity.packageDuration);  // number of days to add
        sdf = new SimpleDateFormat("MM/dd/yyyy");
        String departureDate = sdf.format(c.getTime());

        arrivalDateClickListener.byDateEdit.setText(departureDate);


        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        // Splits on a slash plus any spaces after it. Each part is parsed as an English number, so
        // "03" becomes 3 and is padded back to "03".
        String[] asepArrayDate = arrivalDateClickListener.packageListCallback.activity.selectedDate.split("/\\s*");
        Log.d("dattttes", arrivalDateClickListener.packageListCallback.activity.selectedDate);
        // Parse each date part and rebuild the date with two-digit parts
        try {
            // A ParseException stops the loop and is swallowed, leaving selectedDateParts holding
            // only the parts built before the bad one.
            arrivalDateClickListener.packageListCallback.activity.selectedDateParts = new StringBuilder();
            for (String part : asepArrayDate) {
                Number number = numberFormat.parse(part);
                Log.v("Datedev5", number + "DD" + part);
                if (arrivalDateClickListener.packageListCallback.activity.selectedDateParts.length() != 0) {
                    arrivalDateClickListener.packageListCallback.activity.selectedDateParts.append("/");// with separator if needed
                }


                Log.v("Datedev7", "" + number.toString());
                if (number.toString().length() == 1) {
                    arrivalDateClickListener.packageListCallback.activity.selectedDateParts.append(0);
                    arrivalDateClickListener.packageListCallback.activity.selectedDateParts.append(number);
                } else
                    arrivalDateClickListener.packageListCallback.activity.selectedDateParts.append(number);
            }

            Log.v("Datedev3", "" + arrivalDateClickListener.packageListCallback.activity.selectedDateParts);
        } catch (ParseException e) {
        }


        Log.v("DATTTT", "AA" + viewYear + "AA" + viewMonth + "AA" + day);
        Log.v("DATTTT", "AA" + arrivalDateClickListener.packageListCallback.activity.selectedDate);

    }

    DateSetListener(ArrivalDateClickListener arrivalDateClickListener) {
        this.arrivalDateClickListener = arrivalDateClickListener;
    }
}
