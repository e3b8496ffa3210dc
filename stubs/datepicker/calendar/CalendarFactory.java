package calendar;

import app.calendar.week.WeekCalendar;
import date.CalendarDate;

/** Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins"). Makes dates of one calendar type. */
public final class CalendarFactory {
    private final CalendarType type;

    private CalendarFactory(CalendarType type) {
        this.type = type;
    }

    public static CalendarFactory getInstance(CalendarType type) {
        return new CalendarFactory(type);
    }

    /** Today, in this calendar (with the calendar's own default time zone and locale). */
    public CalendarDate now() {
        return type == CalendarType.HIJRI ? new HijriCalendar(null, null, 3, null) : new WeekCalendar(null, null, 3, null);
    }

    /** A new date of the given type on the same moment as date. */
    public static CalendarDate create(CalendarType type, CalendarDate date) {
        CalendarDate copy = getInstance(type).now();
        copy.getCalendar().setTimeInMillis(date.getCalendar().getTimeInMillis());
        copy.refresh();
        return copy;
    }
}
