package model;

import android.content.Context;

import app.model.LocalizedLabelF;

/** A country of the look-up lists (GetCountry): the app's country label under the name its callers use. */
public class Country extends LocalizedLabelF {
    public Country(Context context) {
        super(context);
    }
}
