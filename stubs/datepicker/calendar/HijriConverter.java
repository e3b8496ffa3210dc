package calendar;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.chrono.HijrahChronology;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoField;
import java.util.Locale;

import calendarcommon.SimpleDate;

/**
 * Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins").
 * Hijri arithmetic for HijriCalendar, done by the platform's Hijri chronology (Umm al-Qura, years 1300-1600).
 * Months are 0-based on both sides; day of week is a java.util.Calendar constant (1 = Sunday).
 */
public final class HijriConverter {
    public static final HijriConverter INSTANCE = new HijriConverter();

    private HijriConverter() {
    }

    private static HijrahDate hijri(int year, int month, int day) {
        return HijrahDate.of(year, month + 1, day);
    }

    public SimpleDate toHijri(SimpleDate gregorian) {
        HijrahDate date = HijrahDate.from(LocalDate.of(gregorian.getYear(), gregorian.getMonth() + 1, gregorian.getDay()));
        return new SimpleDate(date.get(ChronoField.YEAR), date.get(ChronoField.MONTH_OF_YEAR) - 1, date.get(ChronoField.DAY_OF_MONTH));
    }

    public SimpleDate toGregorian(SimpleDate hijri) {
        LocalDate date = LocalDate.from(hijri(hijri.getYear(), hijri.getMonth(), hijri.getDay()));
        return new SimpleDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    public int monthLength(int year, int month) {
        return hijri(year, month, 1).lengthOfMonth();
    }

    public int yearLength(int year) {
        return hijri(year, 0, 1).lengthOfYear();
    }

    public int dayOfYear(int year, int month, int day) {
        return hijri(year, month, day).get(ChronoField.DAY_OF_YEAR);
    }

    public SimpleDate fromDayOfYear(int year, int dayOfYear) {
        HijrahDate date = HijrahChronology.INSTANCE.dateYearDay(year, dayOfYear);
        return new SimpleDate(year, date.get(ChronoField.MONTH_OF_YEAR) - 1, date.get(ChronoField.DAY_OF_MONTH));
    }

    public String monthName(int month, Locale locale) {
        return DateTimeFormatter.ofPattern("MMMM", locale).format(hijri(1445, month, 1));
    }

    public String shortMonthName(int month, Locale locale) {
        return DateTimeFormatter.ofPattern("MMM", locale).format(hijri(1445, month, 1));
    }

    public String weekDayName(int dayOfWeek, Locale locale) {
        return DayOfWeek.SUNDAY.plus(dayOfWeek - 1).getDisplayName(TextStyle.FULL, locale);
    }

    public String shortWeekDayName(int dayOfWeek, Locale locale) {
        return DayOfWeek.SUNDAY.plus(dayOfWeek - 1).getDisplayName(TextStyle.SHORT, locale);
    }
}
