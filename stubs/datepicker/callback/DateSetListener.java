package callback;

import date.CalendarDate;

/** Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins"). Told the date that the user picked in a picker.DatePicker2. */
public interface DateSetListener {
    void onDateSet(CalendarDate date);
}
