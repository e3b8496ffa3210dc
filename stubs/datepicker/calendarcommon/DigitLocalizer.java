package calendarcommon;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins"). Writes the ASCII digits of a text in the locale's own digits. */
public final class DigitLocalizer {
    private DigitLocalizer() {
    }

    public static String localize(String text, Locale locale) {
        char zero = DecimalFormatSymbols.getInstance(locale).getZeroDigit();
        StringBuilder out = new StringBuilder(text);
        for (int i = 0; i < out.length(); i++) {
            char c = out.charAt(i);
            if (c >= '0' && c <= '9') {
                out.setCharAt(i, (char) (zero + (c - '0')));
            }
        }
        return out.toString();
    }
}
