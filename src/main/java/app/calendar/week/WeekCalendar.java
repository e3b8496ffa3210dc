package app.calendar.week;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.calendar.BaseCalendar;
import calendar.CalendarType;
import calendarcommon.SimpleDate;

/**
 * Civil calendar whose fields are copied from the internal calendar. Month lengths, year lengths,
 * days of the year and dates of a day of the year all come from WeekMath.Calculator. The
 * overrides carry the second names of BaseCalendar's pairs: getWeekOfYear is getMonthLength,
 * getWeekOfYearFor is lengthOfMonth, getDateRange is dateOfDayOfYear, getMaxDaysInMonth is
 * getDayOfYear and getWeekStartOffset is lengthOfYear.
 */
public final class WeekCalendar extends BaseCalendar {
    public static final Companion Companion = new Companion(null);
    private int firstDayOfWeek;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Bit 1 of mask selects the default time zone, bit 2 the default locale
    public WeekCalendar(TimeZone timeZone, Locale locale, int mask, DefaultConstructorMarker marker) {
        // Worked example: mask 3 replaces both arguments with the defaults, and mask 0 passes both
        // through unchanged.
        this((mask & 1) != 0 ? TimeZone.getDefault() : timeZone, (mask & 2) != 0 ? Locale.getDefault() : locale);
    }

    public WeekCalendar(TimeZone timeZone, Locale locale) {
        super(timeZone, locale);
        Intrinsics.checkNotNullParameter(timeZone, "timeZone");
        Intrinsics.checkNotNullParameter(locale, "locale");
        // The week start is stored before it is applied, so applyFirstDayOfWeek below receives
        // Calendar.SUNDAY rather than the field's default of 0.
        this.firstDayOfWeek = Calendar.SUNDAY;
        // This runs after super has built the internal calendar, so the year, month and day mirror
        // its current date.
        updateCalendarFields();
        applyFirstDayOfWeek(getFirstDayOfWeek());
    }

    @Override
    protected void updateCalendarFields() {
        // MONTH is zero-based.
        setYear(getInternalCalendar().get(Calendar.YEAR));
        setMonth(getInternalCalendar().get(Calendar.MONTH));
        setDayOfMonth(getInternalCalendar().get(Calendar.DAY_OF_MONTH));
    }

    @Override // app.calendar.BaseCalendar
    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    @Override // app.calendar.BaseCalendar
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        applyFirstDayOfWeek(firstDayOfWeek);
    }

    @Override // app.calendar.BaseCalendar
    public int getWeekOfYear() {
        // The length of the current month, which depends only on year and month.
        return WeekMath.Calculator.INSTANCE.lengthOfMonth(getYear(), getMonth());
    }

    @Override // app.calendar.BaseCalendar
    public int getWeekOfYearFor(int year, int month) {
        return WeekMath.Calculator.INSTANCE.lengthOfMonth(year, month);
    }

    @Override // app.calendar.BaseCalendar
    public SimpleDate getDateRange(int year, int dayOfYear) {
        return WeekMath.Calculator.INSTANCE.dateOfDayOfYear(year, dayOfYear);
    }

    @Override // app.calendar.BaseCalendar
    public int getMaxDaysInMonth() {
        return WeekMath.Calculator.INSTANCE.dayOfYear(getCalendarYear(), getCalendarMonth(), getCalendarDay());
    }

    @Override // app.calendar.BaseCalendar
    public Map<Integer, Integer> getMaximumValues() {
        // Keys are Calendar fields. A new map is built on every call.
        return MapsKt.mapOf(
                TuplesKt.to(Calendar.WEEK_OF_YEAR, 53), TuplesKt.to(Calendar.WEEK_OF_MONTH, 6), TuplesKt.to(Calendar.DAY_OF_MONTH, 31),
                TuplesKt.to(Calendar.DAY_OF_YEAR, 366), TuplesKt.to(Calendar.DAY_OF_WEEK_IN_MONTH, 6));
    }

    @Override // app.calendar.BaseCalendar
    public Map<Integer, Integer> getMinimumValues() {
        // Each minimum pairs with a maximum above. Week of month starts at 0, which covers days
        // before the first full week.
        return MapsKt.mapOf(TuplesKt.to(Calendar.WEEK_OF_YEAR, 1), TuplesKt.to(Calendar.WEEK_OF_MONTH, 0), TuplesKt.to(Calendar.DAY_OF_MONTH, 1),
                TuplesKt.to(Calendar.DAY_OF_YEAR, 1), TuplesKt.to(Calendar.DAY_OF_WEEK_IN_MONTH, 1));
    }

    @Override // app.calendar.BaseCalendar
    protected void applyFieldsToCalendar() {
        getInternalCalendar().set(getYear(), getMonth(), getDay());
    }

    @Override // app.calendar.BaseCalendar
    public int getWeekStartOffset(int year) {
        return WeekMath.Calculator.INSTANCE.lengthOfYear(year);
    }

    @Override // app.calendar.BaseCalendar
    public String getMonthLongName() {
        // getDisplayName returns null when the locale has no name. The check then throws instead
        // of passing null on.
        String displayName = getInternalCalendar().getDisplayName(Calendar.MONTH, Calendar.LONG, getLocale());
        Intrinsics.checkNotNullExpressionValue(displayName,
                "internalCalendar.getDisp\u2026Name(MONTH, LONG, locale)");
        return displayName;
    }

    @Override // app.calendar.BaseCalendar
    public String getMonthShortName() {
        String displayName = getInternalCalendar().getDisplayName(Calendar.MONTH, Calendar.SHORT, getLocale());
        Intrinsics.checkNotNullExpressionValue(displayName,
                "internalCalendar.getDisp\u2026ame(MONTH, SHORT, locale)");
        return displayName;
    }

    @Override // app.calendar.BaseCalendar
    public String getWeekdayLongName() {
        // The result names the current date's weekday.
        String displayName = getInternalCalendar().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, getLocale());
        Intrinsics.checkNotNullExpressionValue(displayName,
                "internalCalendar.getDisp\u2026AY_OF_WEEK, LONG, locale)");
        return displayName;
    }

    @Override // app.calendar.BaseCalendar
    public String getWeekdayShortName() {
        String displayName = getInternalCalendar().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, getLocale());
        Intrinsics.checkNotNullExpressionValue(displayName,
                "internalCalendar.getDisp\u2026Y_OF_WEEK, SHORT, locale)");
        return displayName;
    }

    @Override // app.calendar.BaseCalendar
    public CalendarType getCalendarType() {
        return CalendarType.CIVIL;
    }
}
