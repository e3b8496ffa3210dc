package entities;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/** An embassy of Lookup/GetEmbassy, offered by the add-group form; status 0 is an active one. */
public class Embassy {
    @SerializedName("EmbassyId")
    private int id;
    @SerializedName("Status")
    private int status;
    @SerializedName("EmbassyLa")
    private String nameLa;
    @SerializedName("EmbassyAr")
    private String nameAr;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /** The name in the app's language (LocaleHelper sets the default locale). */
    @Override
    public String toString() {
        return Locale.getDefault().getLanguage().equals("en") ? nameLa : nameAr;
    }
}
