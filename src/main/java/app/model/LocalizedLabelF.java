/*
 * Keeps a value and two labels, each set independently; toString is the only reader of the labels,
 * and getValue the only reader of value.
 */
package app.model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class LocalizedLabelF {
    private String arabicText;
    private String englishText;
    private String value;
    Context context;

    public LocalizedLabelF(Context context) {
        this.context = context;
    }
     public String getValue() {
        return value;
    }

    /* Returns the label in the saved language */
    public String toString() {
        // The comparison is exact and case-sensitive, so only "en" yields englishText, and every
        // other saved language falls back to arabicText.
        String language = LocaleHelper.getSavedLanguage(context);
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

    public void setEnglishText(String englishText) {
        this.englishText = englishText;
    }
}
