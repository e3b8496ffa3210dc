/*
 * Opens DatePicker2 for today's Hijri date in a dialog fragment and reads its day, month and year
 * NumberPickers. It sets a new date on them and confirms, then checks the date handed to the
 * listener and its Gregorian equivalent. The expected values for today come from java.time's
 * HijrahDate.
 */
package picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calendar.CalendarFactory;
import calendar.CalendarType;
import date.CalendarDate;

@RunWith(RobolectricTestRunner.class)
public class DatePicker2Test {

    /**
     * Collects NumberPickers depth-first in layout order; a picker's own children are not
     * searched.
     */
    private static void collectWheels(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    @Test
    public void opensOnTodaysHijriDateAndHandsThePickedDayToTheListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CalendarDate today = CalendarFactory.create(CalendarType.HIJRI, CalendarFactory.getInstance(CalendarType.HIJRI).now());
        // A one-slot array lets the lambda store the picked date.
        CalendarDate[] picked = new CalendarDate[1];
        DatePicker2 picker = DatePicker2.builder.setDate(today).setListener(date -> picked[0] = date).build();
        picker.show(activity.getSupportFragmentManager(), "picker");
        // Runs the main looper so the dialog is created and shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) picker.getDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(dialog.getWindow().getDecorView(), wheels);
        HijrahDate now = HijrahDate.now();
        // Wheels 0, 1 and 2 are taken as day, month and year, and the month wheel counts from 1,
        // like MONTH_OF_YEAR.
        assertEquals(now.get(ChronoField.DAY_OF_MONTH), wheels.get(0).getValue());
        assertEquals(now.get(ChronoField.MONTH_OF_YEAR), wheels.get(1).getValue());
        assertEquals(now.get(ChronoField.YEAR), wheels.get(2).getValue());

        wheels.get(0).setValue(10);
        wheels.get(1).setValue(12);
        wheels.get(2).setValue(1444);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        picked[0].refresh();
        // The month wheel's 12 comes back from getMonth as 11.
        assertEquals("10/11/1444", picked[0].getDay() + "/" + picked[0].getMonth() + "/" + picked[0].getYear());
        Calendar gregorian = picked[0].getCalendar();
        // Calendar.MONTH counts from 0, so 5 is June: 10/12/1444 is expected as 28 June 2023.
        assertEquals("2023/5/28", gregorian.get(Calendar.YEAR) + "/" + gregorian.get(Calendar.MONTH) + "/" + gregorian.get(Calendar.DAY_OF_MONTH));
    }
}
