/*
 * Stores a value and labels in two languages; the labels have no getters, so toString is how they
 * are read.
 */
package model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class Transportation {

    private Context context;

    private String arabicText;
    private String value;
    private String englishText;

    public Transportation(Context context) {
        this.context = context;
    }

    public String getValue()
    {
        return this.value;
    }

    public String toString() {
        String language = LocaleHelper.getSavedLanguage(context);
        // A saved language of "en" returns englishText; for any other value, such as "ar" or "fr",
        // arabicText comes back, which is null if never set.
        if(language.equals("en"))
            return this.englishText;
        else
            return this.arabicText;
    }

    public void setArabicText(String arabicText) {
        this.arabicText = arabicText;
    }

    public void setEnglishText(String englishText) {
        this.englishText = englishText;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
