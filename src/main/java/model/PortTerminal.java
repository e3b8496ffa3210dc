/*
 * Holds a value and Arabic and English labels; only value has a getter, and toString is the only
 * reader of the labels.
 */
package model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class PortTerminal {

    private Context context;
    private String arabicText;
    private String englishText;
    private String value;
    public PortTerminal(Context context) {
        this.context = context;
    }
    public String getValue() { return value;  }

    /*
     * Returns the label in the saved language
     */
    public String toString() {
        String language = LocaleHelper.getSavedLanguage(context);
        // Only the exact string "en" chooses englishText; "ar" and every other language, known or
        // not, choose arabicText.
        if(language.equals("en"))
            return englishText;
        else
            return arabicText;
    }


    public void setArabicText(String arabicText) {
        this.arabicText = arabicText;
    }
    public void setEnglishText(String englishText) { this.englishText = englishText; }
    public void setValue(String value) {
        this.value = value;
    }
}
