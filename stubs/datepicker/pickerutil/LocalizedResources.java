package pickerutil;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins"). */
public final class LocalizedResources {
    private LocalizedResources() {
    }

    /** The string resources in the given locale, in the order asked. */
    public static List<String> getStrings(Context context, Locale locale, int... ids) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        Context localized = context.createConfigurationContext(configuration);
        List<String> strings = new ArrayList<>();
        for (int id : ids) {
            strings.add(localized.getString(id));
        }
        return strings;
    }
}
