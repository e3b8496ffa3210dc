/*
 * Saves a chosen language code in the default shared preferences and applies it both to a
 * context's resource configuration and to the JVM default locale. setLocale always saves the
 * language first and then updates the configuration in the way the running API level supports.
 * applySavedLocale and getSavedLanguage read the saved code and fall back to the current default
 * locale's language when none is stored. Callers must use the returned context, because on API 24
 * and later only that new context carries the locale.
 */
package app.search.forms;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {
    private static final String LANG_KEY = "Locale.Helper.Selected.Language";

    /**
     * Load language from shared preference
     */
    private static String loadSavedLanguage(Context context, String defaultLanguage) {
        // Load saved language from SharedPreferences
        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
        return spref.getString(LANG_KEY, defaultLanguage);
    }

    /**
     * Set Activity or Application context language
     */
    public static Context applySavedLocale(Context context) {
        // The fallback reflects the default locale, which setLocale itself changes. The chosen
        // language is written back to preferences even when only the fallback was used.
        String language = loadSavedLanguage(context, Locale.getDefault().getLanguage());
        return setLocale(context, language);
    }

    /**
     * Set language to shared preference
     */
    private static void persistLanguage(Context context, String language) {
        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
        spref.edit().putString(LANG_KEY, language).apply();
    }

    /**
     * Set language
     */
    public static Context setLocale(Context context, String language) {
        persistLanguage(context, language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateLocaleApi24(context, language);
        } else {
            return updateLocaleLegacy(context, language);
        }
    }

    /**
     * Update language for Build.VERSION_CODES.N or higher
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateLocaleApi24(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);

        // createConfigurationContext returns a new context built from the configuration, which is
        // why the caller needs the returned value.
        return context.createConfigurationContext(configuration);
    }

    /**
     * Update language for Build.VERSION_CODES less than N
     */
    private static Context updateLocaleLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Below API 24 the passed context's own Resources are updated in place, so the same
        // context is returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * Get current language
     */
    public static String getSavedLanguage(Context context) {
        return loadSavedLanguage(context, Locale.getDefault().getLanguage());
    }
}
