package model;

import android.content.Context;

import app.model.LocalizedLabelF;

/** A company or agent of the look-up lists (GetCompany, GetAgent): the same value label as a country. */
public class CompanyItem extends LocalizedLabelF {
    public CompanyItem(Context context) {
        super(context);
    }
}
