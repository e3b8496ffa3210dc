/*
 * Holds a value with Arabic and English labels, each exposed through its own getter, while
 * toString chooses between the two labels by the saved language.
 */
package app.model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class LocalizedLabelM {

    private String value;
    private Context context;
    private String arabicText;
    private String englishText;



    public LocalizedLabelM(Context context) {
        this.context = context;
    }


    /**
     * Queries LocaleHelper each time instead of keeping the language, so the same object returns
     * englishText once the saved setting is "en"; any other setting returns arabicText.
     */
    public String toString() {
        String language = LocaleHelper.getSavedLanguage(context);
        if(language.equals("en")) {
            return englishText;
        }
        else {
            return arabicText;
        }
    }

    public String getArabicText() {
        return arabicText;
    }

    public String getValue(){
        return value;
    }
    public String getEnglishText() {
        return englishText;
    }


    public void setArabicText(String arabicText) {
        this.arabicText = arabicText;
    }
    public void setValue(String value) {
        this.value = value;
    }

    public void setEnglishText(String englishText) {
        this.englishText = englishText;
    }

}
