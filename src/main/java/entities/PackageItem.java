package entities;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/** A package of Lookup/GetPackage that the signed-in agent may give a new group. */
public class PackageItem {
    @SerializedName("PACKAGE_ID")
    private int packageId;
    @SerializedName("DURATION")
    private int days;
    @SerializedName("PACKAGE_LA")
    private String nameLa;
    @SerializedName("PACKAGE_AR")
    private String nameAr;

    public int getPackageId() {
        return packageId;
    }

    public int getDays() {
        return days;
    }

    /** The name in the app's language (LocaleHelper sets the default locale). */
    @Override
    public String toString() {
        return Locale.getDefault().getLanguage().equals("en") ? nameLa : nameAr;
    }
}
