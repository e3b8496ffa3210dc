/*
 * Holds an option's Arabic and English labels plus a value and two extra strings; toString picks
 * the label for the language saved through LocaleHelper.
 */
package app.model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class LocalizedLabelB {
    Context context;

    private String arabicText;
    private String englishText;
    private String value;
    /**
     * extraText and secondaryValue are written by their setters, but no method here reads them.
     */
    private String extraText;
    private String secondaryValue;

    public LocalizedLabelB(Context context) {
        this.context = context;
    }
    public String getValue(){
        return value;
    }


    /**
     * Looks the language up on every call, so a later language change is seen. Only the exact
     * string "en" selects englishText; anything else, such as "EN" or "fr", returns arabicText,
     * which is null when never set.
     */
    public String toString() {
        String language = LocaleHelper.getSavedLanguage(context);
        if(language.equals("en"))
            return this.englishText;
        else
            return this.arabicText;
    }





    public String getArabicText() {
        return this.arabicText;
    }

    public String getEnglishText() {
        return englishText;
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

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setSecondaryValue(String secondaryValue) {
        this.secondaryValue = secondaryValue;
    }
}
