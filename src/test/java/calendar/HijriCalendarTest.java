/*
 * Tests the Hijri calendar's conversion to and from Gregorian dates in UTC, its month and year
 * lengths, and its day-of-year mapping. It then compares the civil WeekCalendar through the same
 * BaseCalendar methods. Months are zero-based on both sides, as in java.util.Calendar, so Hijri
 * month 8 is the ninth month and month 0 begins the year.
 */
package calendar;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

import app.calendar.BaseCalendar;
import app.calendar.week.WeekCalendar;
import calendarcommon.SimpleDate;

public class HijriCalendarTest {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Sets the wrapped Gregorian calendar directly, then calls refresh() before the Hijri year,
     * month and day are read.
     */
    private static HijriCalendar onGregorianDay(int year, int month, int day) {
        HijriCalendar hijri = new HijriCalendar(UTC, Locale.ENGLISH);
        hijri.getCalendar().set(year, month, day);
        hijri.refresh();
        return hijri;
    }

    /**
     * Compares dates as "y/m/d" strings so that a failure shows all three parts at once.
     */
    private static void assertDate(int year, int month, int day, int actualYear, int actualMonth, int actualDay) {
        assertEquals(year + "/" + month + "/" + day, actualYear + "/" + actualMonth + "/" + actualDay);
    }

    @Test
    public void gregorianDaysBecomeTheirHijriDays() {
        HijriCalendar ramadanStart = onGregorianDay(2023, Calendar.MARCH, 23);
        assertDate(1444, 8, 1, ramadanStart.getYear(), ramadanStart.getMonth(), ramadanStart.getDay());
        HijriCalendar yearEnd = onGregorianDay(2023, Calendar.JULY, 18);
        // Month 11, day 30 is the last day of 1444, and the next Gregorian day opens 1445 at month
        // 0, day 1.
        assertDate(1444, 11, 30, yearEnd.getYear(), yearEnd.getMonth(), yearEnd.getDay());
        HijriCalendar newYear = onGregorianDay(2023, Calendar.JULY, 19);
        assertDate(1445, 0, 1, newYear.getYear(), newYear.getMonth(), newYear.getDay());
    }

    @Test
    public void hijriDaysBecomeTheirGregorianDays() {
        HijriCalendar hijri = new HijriCalendar(UTC, Locale.ENGLISH);
        hijri.set(1444, 11, 10);
        // The same Calendar object is read again after the second set(), so set() updates the
        // calendar that getCalendar returned.
        Calendar gregorian = hijri.getCalendar();
        assertDate(2023, Calendar.JUNE, 28, gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH), gregorian.get(Calendar.DAY_OF_MONTH));
        hijri.set(1446, 0, 1);
        assertDate(2024, Calendar.JULY, 7, gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH), gregorian.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void hijriMonthAndYearLengthsAndDayOfYear() {
        HijriCalendar hijri = new HijriCalendar(UTC, Locale.ENGLISH);
        // Month 8 is 29 days long in 1444 but 30 in 1445, so month lengths depend on the year and
        // not only on the month.
        assertEquals(29, hijri.lengthOfMonth(1444, 8));
        assertEquals(30, hijri.lengthOfMonth(1445, 8));
        assertEquals(354, hijri.lengthOfYear(1444));
        hijri.set(1444, 11, 30);
        // 1444 has 354 days and its last day is day 354, so day numbering starts at 1.
        assertEquals(354, hijri.getDayOfYear());
        // Day 60 falling on month 2, day 1 means months 0 and 1 of 1445 hold 59 days together.
        SimpleDate day = hijri.dateOfDayOfYear(1445, 60);
        assertDate(1445, 2, 1, day.getYear(), day.getMonth(), day.getDay());
    }

    @Test
    public void civilMonthAndYearLengthsAndDayOfYear() {
        BaseCalendar civil = new WeekCalendar(UTC, Locale.ENGLISH);
        assertEquals(29, civil.lengthOfMonth(2024, Calendar.FEBRUARY));
        assertEquals(28, civil.lengthOfMonth(2023, Calendar.FEBRUARY));
        assertEquals(366, civil.lengthOfYear(2024));
        civil.set(2024, Calendar.MARCH, 1);
        // 2024 is a leap year: 31 January days plus 29 February days put March 1 at day 61 and day
        // 60 at February 29.
        assertEquals(61, civil.getDayOfYear());
        SimpleDate day = civil.dateOfDayOfYear(2024, 60);
        assertDate(2024, Calendar.FEBRUARY, 29, day.getYear(), day.getMonth(), day.getDay());
    }

    @Test
    public void hijriWeeksStartOnSaturdayAndCivilWeeksOnSunday() {
        // The Hijri calendar starts its week on Saturday even with an English locale, while the
        // civil calendar keeps Sunday.
        assertEquals(Calendar.SATURDAY, new HijriCalendar(UTC, Locale.ENGLISH).getCalendar().getFirstDayOfWeek());
        assertEquals(Calendar.SUNDAY, new WeekCalendar(UTC, Locale.ENGLISH).getCalendar().getFirstDayOfWeek());
    }
}
