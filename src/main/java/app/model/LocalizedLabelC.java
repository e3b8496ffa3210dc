/*
 * Stores a key, a secondary value and Arabic and English labels, all readable through getters;
 * toString returns whichever label matches the saved app language.
 */
package app.model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class LocalizedLabelC {
    private String secondaryValue;
    Context context;

    private String arabicText;
    private String englishText;
    private String key;

    public LocalizedLabelC(Context context) {
        this.context = context;
    }

    /**
     * The language is fetched from LocaleHelper on each call rather than cached in a field; a
     * saved value of "en" returns englishText, and every other value returns arabicText.
     */
    public String toString() {
        String language = LocaleHelper.getSavedLanguage(context);
        if(language.equals("en"))
            return this.englishText;
        else
            return this.arabicText;
    }
    public String getSecondaryValue(){
        return secondaryValue;
    }

    public String getArabicText() {
        return this.arabicText;
    }

    public String getEnglishText() {
        return this.englishText;
    }

    public String getKey()
    {
        return this.key;
    }

    public void setSecondaryValue(String secondaryValue) {
        this.secondaryValue = secondaryValue;
    }


    public void setArabicText(String arabicText) {
        this.arabicText = arabicText;
    }

    public void setEnglishText(String englishText) {
        this.englishText = englishText;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
