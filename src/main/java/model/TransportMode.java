/*
 * Holds a value and Arabic and English labels; getValue returns the value, and toString returns
 * the label for the saved language.
 */
package model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class TransportMode {


    private Context context;
    private String arabicText;
    private String englishText;
    private String value;
    public TransportMode(Context context) {
        this.context = context;
    }
    public String getValue(){return value;}

    public String toString() {
        String language = LocaleHelper.getSavedLanguage(context);
        // The language lookup happens on each call; an exact "en" match picks englishText, and
        // otherwise arabicText is returned.
        if(language.equals("en"))
            return this.englishText;
        else
            return this.arabicText;

    }


    public void setValue(String value) {
        this.value = value;
    }

    public void setArabicText(String arabicText) {
        this.arabicText = arabicText;
    }
    public void setEnglishText(String englishText) { this.englishText = englishText; }
}
