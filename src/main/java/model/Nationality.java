/*
 * A nationality option with a value and two labels; toString shows the label for the saved
 * language.
 */
package model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class Nationality {


    private Context context;
    private String arabicText;
    private String englishText;
    private String value;
    public Nationality(Context context) {
        this.context = context;
    }
    public String getValue(){return value;}

    public String toString() {
        String currentLocaleLanguage = LocaleHelper.getSavedLanguage(context);
        // A case-sensitive match on "en" picks englishText; every other saved language falls to
        // arabicText, so an unset Arabic label makes toString return null.
        if(currentLocaleLanguage.equals("en"))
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
