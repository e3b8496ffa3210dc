package app.calendar.core;

import java.util.Locale;

/** Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins"). */
public final class CalendarTextUtils {
    private CalendarTextUtils() {
    }

    /** The text with its first letter in upper case for the locale. */
    public static String capitalize(String text, Locale locale) {
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase(locale) + text.substring(1);
    }
}
