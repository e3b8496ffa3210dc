/*
 * Adapts BaseCalendar to the Hijri calendar. A backing Calendar holds the Gregorian date, internal
 * year, month and day fields hold the Hijri date, and HijriConverter converts between them in
 * syncFromCalendar and syncToCalendar. Month and year lengths, names and day-of-year math also go
 * to that converter. Weekday names read DAY_OF_WEEK from the backing calendar, since the weekday
 * is the same in both systems. Each instance keeps its own offset, starting at Calendar.SATURDAY,
 * apart from the shared default that getDefaultOffset returns.
 */
package calendar;

import app.calendar.BaseCalendar;
import calendarcommon.SimpleDate;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HijriCalendar extends BaseCalendar {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared default exposed through getDefaultOffset and Companion. Instances do not read it;
     * they start from their own offset field.
     */
    private static int baseOffset = Calendar.SUNDAY;
    private int offset = Calendar.SATURDAY;

    /**
     * Mask bit 1 swaps in the default time zone and bit 2 an Arabic locale, ignoring the passed
     * argument. Example: mask 3 uses both defaults, and mask 0 uses the given values.
     */
    public HijriCalendar(TimeZone timeZone, Locale locale, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? TimeZone.getDefault() : timeZone, (mask & 2) != 0 ? new Locale("ar") : locale);
    }

    @Override
    protected void syncFromCalendar() {
        // Reads the year, month and day of month of the backing calendar and converts that date
        // into the internal Hijri fields.
        SimpleDate hijriDate = HijriConverter.INSTANCE.toHijri(new SimpleDate(getCalendar().get(Calendar.YEAR), getCalendar().get(Calendar.MONTH), getCalendar().get(Calendar.DAY_OF_MONTH)));
        setInternalYear(hijriDate.getYear());
        setInternalMonth(hijriDate.getMonth());
        setInternalDayOfMonth(hijriDate.getDay());
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
        applyOffset(offset);
    }

    @Override
    protected void syncToCalendar() {
        SimpleDate gregorianDate = HijriConverter.INSTANCE.toGregorian(new SimpleDate(getInternalYear(), getInternalMonth(), getInternalDayOfMonth()));
        int year = gregorianDate.getYear();
        int month = gregorianDate.getMonth();
        int day = gregorianDate.getDay();
        getCalendar().set(year, month, day);
    }

    @Override
    public Map<Integer, Integer> getMaximums() {
        return MapsKt.mapOf(TuplesKt.to(Calendar.WEEK_OF_YEAR, 52), TuplesKt.to(Calendar.WEEK_OF_MONTH, 6), TuplesKt.to(Calendar.DAY_OF_MONTH, 30), TuplesKt.to(Calendar.DAY_OF_YEAR, 355), TuplesKt.to(Calendar.DAY_OF_WEEK_IN_MONTH, 5));
    }

    @Override
    public Map<Integer, Integer> getMinimums() {
        return MapsKt.mapOf(TuplesKt.to(Calendar.WEEK_OF_YEAR, 1), TuplesKt.to(Calendar.WEEK_OF_MONTH, 0), TuplesKt.to(Calendar.DAY_OF_MONTH, 1), TuplesKt.to(Calendar.DAY_OF_YEAR, 1), TuplesKt.to(Calendar.DAY_OF_WEEK_IN_MONTH, 1));
    }

    /**
     * Field initializers run before this body, so getOffset() here returns Calendar.SATURDAY, not
     * the shared default of Calendar.SUNDAY. Internal fields are filled before the offset is
     * applied.
     */
    public HijriCalendar(TimeZone timeZone, Locale locale) {
        super(timeZone, locale);
        syncFromCalendar();
        applyOffset(getOffset());
    }

    @Override
    public int getOffset() {
        return this.offset;
    }

    @Override
    public int getMonthLength() {
        // Uses the current internal Hijri year and month. lengthOfMonth takes them as arguments
        // instead.
        return HijriConverter.INSTANCE.monthLength(getInternalYear(), getInternalMonth());
    }

    @Override
    public String getMonthName() {
        return HijriConverter.INSTANCE.monthName(getInternalMonth(), getLocale());
    }

    @Override
    public String getShortMonthName() {
        return HijriConverter.INSTANCE.shortMonthName(getInternalMonth(), getLocale());
    }

    @Override
    public String getWeekDayName() {
        return HijriConverter.INSTANCE.weekDayName(getCalendar().get(Calendar.DAY_OF_WEEK), getLocale());
    }

    @Override
    public String getShortWeekDayName() {
        return HijriConverter.INSTANCE.shortWeekDayName(getCalendar().get(Calendar.DAY_OF_WEEK), getLocale());
    }

    @Override
    public int lengthOfMonth(int year, int month) {
        return HijriConverter.INSTANCE.monthLength(year, month);
    }

    @Override
    public int lengthOfYear(int year) {
        return HijriConverter.INSTANCE.yearLength(year);
    }

    @Override
    public int getDayOfYear() {
        return HijriConverter.INSTANCE.dayOfYear(getYear(), getMonth(), getDayOfMonth());
    }

    @Override
    public SimpleDate dateOfDayOfYear(int year, int dayOfYear) {
        return HijriConverter.INSTANCE.fromDayOfYear(year, dayOfYear);
    }

    @Override
    public CalendarType getCalendarType() {
        return CalendarType.HIJRI;
    }

    /**
     * Static access point for the shared default offset; it holds no state.
     */
    public static final class Companion {
        private Companion() {
        }

        public final int getDefaultOffset() {
            return HijriCalendar.getDefaultOffset();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final int getDefaultOffset() {
        return baseOffset;
    }
}
