/*
 * Pairs a value with Arabic and English labels; only value has a getter, and the labels are read
 * solely through toString.
 */
package app.model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class LocalizedLabelE {


    private Context context;
    private String arabicText;
    private String englishText;
    private String value;
    public LocalizedLabelE(Context context) {
        this.context = context;
    }
    public String getValue(){
        return value;
    }

    /**
     * With a saved language of "en" the result is englishText; with "ar", "fr" or any other string
     * it is arabicText.
     */
    public String toString() {
        String currentLocaleLanguage = LocaleHelper.getSavedLanguage(context);
        if(currentLocaleLanguage.equals("en"))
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
