/*
 * Stores a value and Arabic and English labels; getValue exposes the value, and toString is the
 * only way to read a label.
 */
package model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class FlightDetail {
    /*
     * Localized label in Arbic and english
     */
    Context context;
    private String arabicText;
    private String englishText;
    private String value;
    public FlightDetail(Context context) {
        this.context = context;
    }
    public String getValue(){
        return value;
    }

    /*
     * Returns the label in the saved language
     */
    public String toString() {
        // The language is re-read on each call. "en" selects englishText, and any other value
        // selects arabicText, which is null until setArabicText runs.
        String language = LocaleHelper.getSavedLanguage(context);
        if(language.equals("en"))
            return this.englishText;
        else
            return this.arabicText;

    }


    /*
     * Setter
     */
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
