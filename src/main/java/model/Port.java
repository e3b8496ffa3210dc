/*
 * A port option with a value and Arabic and English labels; the labels are written by setters and
 * read only in toString.
 */
package model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class Port {
    private Context context;
    private String arabicText;
    private String englishText;
    private String value;
    public Port(Context context) {
        this.context = context;
    }
    public String getValue(){
        return value;
    }
    public String toString() {

        // The language is checked per call, so no cached language can go stale; "en" returns
        // englishText, and anything else returns arabicText.
        String language = LocaleHelper.getSavedLanguage(context);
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
