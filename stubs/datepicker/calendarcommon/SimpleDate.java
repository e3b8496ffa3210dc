package calendarcommon;

/** Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins"). A year, 0-based month and day of one calendar (also named app.calendar.core.DateRange). */
public final class SimpleDate {
    private final int year;
    private final int month;
    private final int day;

    public SimpleDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
