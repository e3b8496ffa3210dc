package model;

import android.content.Context;

import app.model.LocalizedLabelF;

/** A country of the look-up lists (GetCountry) as AddMutamer fills it: the app's country label, by id and names. */
public class LocalizedLabel extends LocalizedLabelF {
    public LocalizedLabel(Context context) {
        super(context);
    }

    public void setId(String id) {
        setValue(id);
    }

    public String getId() {
        return getValue();
    }

    public void setNameLa(String nameLa) {
        setEnglishText(nameLa);
    }

    public void setNameAr(String nameAr) {
        setArabicText(nameAr);
    }
}
