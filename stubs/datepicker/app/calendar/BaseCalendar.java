package app.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import calendarcommon.SimpleDate;
import date.CalendarDate;

/**
 * Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins").
 * The base of calendar.HijriCalendar and app.calendar.week.WeekCalendar (the library's BaseCalendar, which the
 * two copies name calendarbase.BaseCalendar and app.calendar.BaseCalendar). A Gregorian calendar holds the
 * moment; year, month (0-based) and day hold that day in the subclass's calendar.
 * The two copies call the same members by two names (the first name is HijriCalendar's, the second
 * WeekCalendar's): each pair below is one member, and each subclass overrides one name of a pair.
 */
public abstract class BaseCalendar extends CalendarDate {
    private final Calendar calendar;
    private final Locale locale;
    private int year;
    private int month;
    private int dayOfMonth;

    public BaseCalendar(TimeZone timeZone, Locale locale) {
        this.calendar = new GregorianCalendar(timeZone, locale);
        this.locale = locale;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public final Calendar getCalendar() {
        return calendar;
    }

    public final Calendar getInternalCalendar() {
        return calendar;
    }

    @Override
    public final void refresh() {
        syncFromCalendar();
    }

    @Override
    public final void set(int year, int month, int day) {
        setInternalYear(year);
        setInternalMonth(month);
        setInternalDayOfMonth(day);
        syncToCalendar();
        syncFromCalendar();
    }

    @Override
    public final int getYear() {
        return year;
    }

    @Override
    public final int getMonth() {
        return month;
    }

    @Override
    public final int getDay() {
        return dayOfMonth;
    }

    public final int getDayOfMonth() {
        return dayOfMonth;
    }

    protected final int getInternalYear() {
        return year;
    }

    protected final int getInternalMonth() {
        return month;
    }

    protected final int getInternalDayOfMonth() {
        return dayOfMonth;
    }

    public final int getCalendarYear() {
        return year;
    }

    public final int getCalendarMonth() {
        return month;
    }

    public final int getCalendarDay() {
        return dayOfMonth;
    }

    protected final void setInternalYear(int year) {
        this.year = year;
    }

    protected final void setInternalMonth(int month) {
        this.month = month;
    }

    protected final void setInternalDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    protected final void setYear(int year) {
        this.year = year;
    }

    protected final void setMonth(int month) {
        this.month = month;
    }

    protected final void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    /** Sets the held calendar's first day of the week (a java.util.Calendar day constant). */
    protected final void applyOffset(int firstDayOfWeek) {
        calendar.setFirstDayOfWeek(firstDayOfWeek);
    }

    protected final void applyFirstDayOfWeek(int firstDayOfWeek) {
        applyOffset(firstDayOfWeek);
    }

    // The pairs: held calendar to fields, and fields to held calendar.
    protected void syncFromCalendar() { updateCalendarFields(); }
    protected void updateCalendarFields() { syncFromCalendar(); }
    protected void syncToCalendar() { applyFieldsToCalendar(); }
    protected void applyFieldsToCalendar() { syncToCalendar(); }

    // First day of the week.
    public int getOffset() { return getFirstDayOfWeek(); }
    public int getFirstDayOfWeek() { return getOffset(); }
    public void setOffset(int firstDayOfWeek) { setFirstDayOfWeek(firstDayOfWeek); }
    public void setFirstDayOfWeek(int firstDayOfWeek) { setOffset(firstDayOfWeek); }

    // Month length of this date, month length of (year, month), year length, day of year, date of a day of year.
    public int getMonthLength() { return getWeekOfYear(); }
    public int getWeekOfYear() { return getMonthLength(); }
    @Override
    public int lengthOfMonth(int year, int month) { return getWeekOfYearFor(year, month); }
    public int getWeekOfYearFor(int year, int month) { return lengthOfMonth(year, month); }
    public int lengthOfYear(int year) { return getWeekStartOffset(year); }
    public int getWeekStartOffset(int year) { return lengthOfYear(year); }
    public int getDayOfYear() { return getMaxDaysInMonth(); }
    public int getMaxDaysInMonth() { return getDayOfYear(); }
    public SimpleDate dateOfDayOfYear(int year, int dayOfYear) { return getDateRange(year, dayOfYear); }
    public SimpleDate getDateRange(int year, int dayOfYear) { return dateOfDayOfYear(year, dayOfYear); }

    // Bounds of the java.util.Calendar fields.
    public Map<Integer, Integer> getMaximums() { return getMaximumValues(); }
    public Map<Integer, Integer> getMaximumValues() { return getMaximums(); }
    public Map<Integer, Integer> getMinimums() { return getMinimumValues(); }
    public Map<Integer, Integer> getMinimumValues() { return getMinimums(); }

    // Names of this date's month and weekday.
    public String getMonthName() { return getMonthLongName(); }
    public String getMonthLongName() { return getMonthName(); }
    public String getShortMonthName() { return getMonthShortName(); }
    public String getMonthShortName() { return getShortMonthName(); }
    public String getWeekDayName() { return getWeekdayLongName(); }
    public String getWeekdayLongName() { return getWeekDayName(); }
    public String getShortWeekDayName() { return getWeekdayShortName(); }
    public String getWeekdayShortName() { return getShortWeekDayName(); }
}
