package model;

import android.content.Context;

import app.model.LocalizedLabelF;

/** An external agent of a country (GetExternalAgentsByCountry): the same value label as a country. */
public class ExternalAgent extends LocalizedLabelF {
    public ExternalAgent(Context context) {
        super(context);
    }
}
