/*
 * Checks that LocaleHelper.setLocale saves the chosen language and returns a context configured
 * for it, and that applySavedLocale reapplies the saved language. Arabic must give right-to-left
 * layout and English left-to-right.
 */
package app.search.forms;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    @Test
    public void savedLanguageIsAppliedAndDecidesLayoutDirection() {
        Context app = RuntimeEnvironment.getApplication();
        Context arabic = LocaleHelper.setLocale(app, "ar");
        assertEquals("ar", LocaleHelper.getSavedLanguage(app));
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getResources().getConfiguration().getLayoutDirection());

        // Calling setLocale with "en" overwrites the saved "ar", so applySavedLocale must pick up
        // English here.
        Context english = LocaleHelper.applySavedLocale(LocaleHelper.setLocale(app, "en"));
        assertEquals("en", english.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getResources().getConfiguration().getLayoutDirection());
    }
}
