/*
 * Holds a value, a secondary value and Arabic and English labels; the label is read through
 * getLabel rather than toString.
 */
package model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class GroupItem {
    private String secondaryValue;
    private String arabicText;
    private String englishText;
    private String value;

    Context context;

    public GroupItem(Context context) {
        this.context = context;
    }
    public String getValue() {
        return this.value;
    }
    public String getSecondaryValue(){
        return secondaryValue;
    }
    /**
     * toString is not overridden, so printing the object gives Object's class-name-and-hash form.
     * getLabel returns englishText for "en" and arabicText otherwise.
     */
    public String getLabel() {
        String language = LocaleHelper.getSavedLanguage(context);
        if(language.equals("en"))
            return this.englishText;
        else
            return this.arabicText;
    }




    public void setEnglishText(String englishText) {
        this.englishText = englishText;
    }

    public void setArabicText(String arabicText) {
        this.arabicText = arabicText;
    }
    public void setValue(String value) {
        this.value = value;
    }

    public void setSecondaryValue(String secondaryValue) {
        this.secondaryValue = secondaryValue;
    }


}
