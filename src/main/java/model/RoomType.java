/*
 * Pairs an int count with Arabic and English labels and has no value field; toString gives the
 * label for the saved language.
 */
package model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class RoomType {


    private String arabicText;
    private String englishText;
    Context context;
    /**
     * Starts at 0 until setCount is called; any int, negative included, is accepted.
     */
    private int count;

    public RoomType(Context context) {
        this.context = context;
    }
    public int getCount(){
        return this.count;
    }


    public String toString() {
        String currentLocaleLanguage = LocaleHelper.getSavedLanguage(context);
        // Any language but "en" yields arabicText.
        if(currentLocaleLanguage.equals("en"))
            return this.englishText;
        else
            return this.arabicText;
    }



    public void setCount(int count) {
        this.count = count;
    }
    public void setEnglishText(String englishText) {
        this.englishText = englishText;
    }

    public void setArabicText(String arabicText) {
        this.arabicText = arabicText;
    }
}
