/*
 * A city option holding a value and Arabic and English labels; the labels have setters but are
 * read only by toString.
 */
package model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class City {
    Context context;
    private String arabicText;
    private String englishText;

    private String value;

    public City(Context context) {
        this.context = context;
    }

    /**
     * An exact "en" gives englishText; any other saved language, including a differently cased
     * "EN", gives arabicText.
     */
    public String toString() {
        String language = LocaleHelper.getSavedLanguage(context);
        if(language.equals("en"))
            return englishText;
        else
            return arabicText;

    }

    public void setArabicText(String arabicText) {
        this.arabicText = arabicText;
    }

    public String getValue(){
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }

    public void setEnglishText(String englishText) {
        this.englishText = englishText;
    }
}
