/*
 * A status option carrying a value and two labels; callers read the value through getValue and the
 * label through toString.
 */
package model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class StatusItem {



    private String value;
    Context context;
    private String arabicText;
    private String englishText;

    public StatusItem(Context context) {
        this.context = context;
    }
    public String getValue(){
        return value;
    }


    public String toString() {
        String language = LocaleHelper.getSavedLanguage(context);
        // A saved language of "en" gives englishText; "ar" or anything else gives arabicText,
        // which is null if that setter was never called.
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
