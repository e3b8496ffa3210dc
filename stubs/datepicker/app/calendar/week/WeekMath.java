package app.calendar.week;

import java.time.LocalDate;
import java.time.Year;
import java.time.YearMonth;

import calendarcommon.SimpleDate;

/**
 * Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins").
 * Gregorian arithmetic for WeekCalendar (months 0-based).
 */
public final class WeekMath {
    private WeekMath() {
    }

    public static final class Calculator {
        public static final Calculator INSTANCE = new Calculator();

        private Calculator() {
        }

        public int lengthOfMonth(int year, int month) {
            return YearMonth.of(year, month + 1).lengthOfMonth();
        }

        public SimpleDate dateOfDayOfYear(int year, int dayOfYear) {
            LocalDate date = LocalDate.ofYearDay(year, dayOfYear);
            return new SimpleDate(year, date.getMonthValue() - 1, date.getDayOfMonth());
        }

        public int dayOfYear(int year, int month, int day) {
            return LocalDate.of(year, month + 1, day).getDayOfYear();
        }

        public int lengthOfYear(int year) {
            return Year.of(year).length();
        }
    }
}
