/*
 * Holds a value, English and Arabic labels, and secondary and tertiary texts, each with a setter.
 * toString chooses a label by the saved language, and arabicText has no getter of its own.
 */
package model;

import android.content.Context;

import app.search.forms.LocaleHelper;

public class ElmItem {
    /*
     * Localized label in Arbic and english
     */
    private String value;
    /**
     * secondaryText and tertiaryText do not depend on the language, and toString never returns
     * them.
     */
    private String secondaryText;
    private String tertiaryText;
    private String englishText;
    private String arabicText;
    Context context;

    public ElmItem(Context context) {
        this.context = context;
    }

    /*
     * Returns the label in the saved language
     */
    public String toString() {
        String language = LocaleHelper.getSavedLanguage(context);
        // This is the reverse of the sibling label classes' test: only "ar" yields arabicText, so
        // "en", an unknown language or "AR" all get englishText.
        if(language.equals("ar"))
            return this.arabicText;
        else
            return this.englishText;

    }

    public String getEnglishText() {
        return this.englishText;
    }
    public String getSecondaryText() {
        return this.secondaryText;
    }


    public String getTertiaryText() {
        return this.tertiaryText;
    }

    public String getValue()
    {
        return this.value;
    }

    /*
     * Setter
     */
    public void setEnglishText(String englishText)
    {
        // Sets englishText only; the value field is untouched.
        this.englishText = englishText;
    }
    public void setArabicText(String arabicText) {
        this.arabicText = arabicText;
    }
    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public void setTertiaryText(String tertiaryText) {
        this.tertiaryText = tertiaryText;
    }
    public void setValue(String value)
    {
        this.value = value;
    }

}
