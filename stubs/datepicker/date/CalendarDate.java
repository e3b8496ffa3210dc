package date;

import java.util.Calendar;
import java.util.Locale;

import calendar.CalendarType;

/**
 * Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins").
 * A date in one calendar (the library's base date type, also imported as calendarmodel.CalendarDate and
 * app.calendar.date.CalendarDate). It holds a moment in a java.util.Calendar and that day's fields in its own
 * calendar; months are 0-based.
 */
public abstract class CalendarDate {
    public abstract CalendarType getCalendarType();

    public abstract Locale getLocale();

    /** The Gregorian calendar that holds the moment. */
    public abstract Calendar getCalendar();

    /** Reads the year, month and day again from the held moment. */
    public abstract void refresh();

    public abstract int getYear();

    public abstract int getMonth();

    public abstract int getDay();

    /** Moves to the given day of this calendar. */
    public abstract void set(int year, int month, int day);

    public abstract int lengthOfMonth(int year, int month);
}
