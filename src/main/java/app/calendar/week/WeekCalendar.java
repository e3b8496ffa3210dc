package app.calendar.week;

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
 * Civil calendar whose fields are copied from the internal calendar. Week numbers, date ranges,
 * month lengths and week offsets all come from WeekMath.Calculator.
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
        // The week start is stored before it is applied, so applyFirstDayOfWeek below receives 1
        // rather than the field's default of 0.
        this.firstDayOfWeek = 1;
        // This runs after super has built the internal calendar, so the year, month and day mirror
        // its current date.
        updateCalendarFields();
        applyFirstDayOfWeek(getFirstDayOfWeek());
    }

    @Override
    protected void updateCalendarFields() {
        // These are java.util.Calendar field numbers: 1 is YEAR, 2 is MONTH (zero-based) and 5 is
        // DAY_OF_MONTH.
        setYear(getInternalCalendar().get(1));
        setMonth(getInternalCalendar().get(2));
        setDayOfMonth(getInternalCalendar().get(5));
    }

    @Override // app.calendar.BaseCalendar
    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    @Override // app.calendar.BaseCalendar
    public void setFirstDayOfWeek(int i) {
        this.firstDayOfWeek = i;
        applyFirstDayOfWeek(i);
    }

    @Override // app.calendar.BaseCalendar
    public int getWeekOfYear() {
        // The week number depends only on year and month, so every day of a month reports the same
        // week.
        return WeekMath.Calculator.INSTANCE.weekOfYear(getYear(), getMonth());
    }

    @Override // app.calendar.BaseCalendar
    public int getWeekOfYearFor(int i, int i2) {
        return WeekMath.Calculator.INSTANCE.weekOfYear(i, i2);
    }

    @Override // app.calendar.BaseCalendar
    public SimpleDate getDateRange(int i, int i2) {
        return WeekMath.Calculator.INSTANCE.dateRange(i, i2);
    }

    @Override // app.calendar.BaseCalendar
    public int getMaxDaysInMonth() {
        return WeekMath.Calculator.INSTANCE.maxDaysInMonth(getCalendarYear(), getCalendarMonth(), getCalendarDay());
    }

    @Override // app.calendar.BaseCalendar
    public Map<Integer, Integer> getMaximumValues() {
        // Keys are Calendar field numbers: 3 WEEK_OF_YEAR, 4 WEEK_OF_MONTH, 5 DAY_OF_MONTH, 6
        // DAY_OF_YEAR and 8 DAY_OF_WEEK_IN_MONTH. A new map is built on every call.
        return MapsKt.mapOf(
                TuplesKt.to(3, 53), TuplesKt.to(4, 6), TuplesKt.to(5, 31),
                TuplesKt.to(6, 366), TuplesKt.to(8, 6));
    }

    @Override // app.calendar.BaseCalendar
    public Map<Integer, Integer> getMinimumValues() {
        // Each minimum pairs with a maximum above. Week of month starts at 0, which covers days
        // before the first full week.
        return MapsKt.mapOf(TuplesKt.to(3, 1), TuplesKt.to(4, 0), TuplesKt.to(5, 1),
                TuplesKt.to(6, 1), TuplesKt.to(8, 1));
    }

    @Override // app.calendar.BaseCalendar
    protected void applyFieldsToCalendar() {
        getInternalCalendar().set(getYear(), getMonth(), getDay());
    }

    @Override // app.calendar.BaseCalendar
    public int getWeekStartOffset(int i) {
        return WeekMath.Calculator.INSTANCE.weekStartOffset(i);
    }

    @Override // app.calendar.BaseCalendar
    public String getMonthLongName() {
        // getDisplayName returns null when the locale has no name. The check then throws instead
        // of passing null on. Field 2 is MONTH; style 2 is LONG and style 1 is SHORT.
        String displayName = getInternalCalendar().getDisplayName(2, 2, getLocale());
        Intrinsics.checkNotNullExpressionValue(displayName,
                "internalCalendar.getDisp\u2026Name(MONTH, LONG, locale)");
        return displayName;
    }

    @Override // app.calendar.BaseCalendar
    public String getMonthShortName() {
        String displayName = getInternalCalendar().getDisplayName(2, 1, getLocale());
        Intrinsics.checkNotNullExpressionValue(displayName,
                "internalCalendar.getDisp\u2026ame(MONTH, SHORT, locale)");
        return displayName;
    }

    @Override // app.calendar.BaseCalendar
    public String getWeekdayLongName() {
        // Field 7 is DAY_OF_WEEK, so the result names the current date's weekday.
        String displayName = getInternalCalendar().getDisplayName(7, 2, getLocale());
        Intrinsics.checkNotNullExpressionValue(displayName,
                "internalCalendar.getDisp\u2026AY_OF_WEEK, LONG, locale)");
        return displayName;
    }

    @Override // app.calendar.BaseCalendar
    public String getWeekdayShortName() {
        String displayName = getInternalCalendar().getDisplayName(7, 1, getLocale());
        Intrinsics.checkNotNullExpressionValue(displayName,
                "internalCalendar.getDisp\u2026Y_OF_WEEK, SHORT, locale)");
        return displayName;
    }

    @Override // app.calendar.BaseCalendar
    public CalendarType getCalendarType() {
        return CalendarType.CIVIL;
    }
}
