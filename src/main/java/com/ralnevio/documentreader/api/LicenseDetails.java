/*
 * Fills license fields from a JSON object: an expiry date, a country filter list and an RFID flag.
 * The package-private parseLicense sets them, and of these only the RFID flag can be read, through
 * getRfidSupported.
 */
package com.ralnevio.documentreader.api;

import app.util.Logger;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class LicenseDetails {
    private ArrayList<String> countryFilter;
    private Date expiryDate;
    private boolean rfidSupported;

    void parseLicense(JSONObject licInfo) {
        try {
            // The value is in seconds and becomes milliseconds for Date, so 90 gives 90000 ms.
            expiryDate = licInfo.has("expiryDate") ?
                    new Date(licInfo.getLong("expiryDate") * 1000) : null;
            String countries = licInfo.optString("countryFilter");
            if (countries != null && !countries.isEmpty()) {
                countryFilter = new ArrayList<>();
                // "A, B" gives the entries A and B; an empty or absent value leaves the earlier
                // list untouched.
                for (String s: countries.split(",")) {
                    countryFilter.add(s.trim());
                }
            }

            rfidSupported = licInfo.has("info") && licInfo.optJSONObject("info").optBoolean("rfid");
        } catch (Exception e) {
            Logger.debugException(e);
        }
    }

    /**
     * Get information regarding Rfid support
     *
     * @return True if Rfid supported and false otherwise
     */
    public boolean getRfidSupported() {
        return rfidSupported;
    }
}
