package app.calendar.week;

import java.time.LocalDate;
import java.time.Year;
import java.time.YearMonth;

import calendarcommon.SimpleDate;

/**
 * Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins").
 * Gregorian arithmetic for WeekCalendar, under the names WeekCalendar calls (months 0-based). By where
 * WeekCalendar uses them (see app.calendar.BaseCalendar's pairs): weekOfYear is the month length,
 * dateRange the date of a day of the year, maxDaysInMonth the day of the year, weekStartOffset the year length.
 */
public final class WeekMath {
    private WeekMath() {
    }

    public static final class Calculator {
        public static final Calculator INSTANCE = new Calculator();

        private Calculator() {
        }

        public int weekOfYear(int year, int month) {
            return YearMonth.of(year, month + 1).lengthOfMonth();
        }

        public SimpleDate dateRange(int year, int dayOfYear) {
            LocalDate date = LocalDate.ofYearDay(year, dayOfYear);
            return new SimpleDate(year, date.getMonthValue() - 1, date.getDayOfMonth());
        }

        public int maxDaysInMonth(int year, int month, int day) {
            return LocalDate.of(year, month + 1, day).getDayOfYear();
        }

        public int weekStartOffset(int year) {
            return Year.of(year).length();
        }
    }
}
