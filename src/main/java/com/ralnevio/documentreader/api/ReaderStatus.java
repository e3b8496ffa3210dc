package com.ralnevio.documentreader.api;

import org.json.JSONObject;

/**
 * Reader state parsed from the core's init response. Defaults stand until parseStatus finds the
 * matching sections.
 */
class ReaderStatus {

    private String message = "Not checked";
    private boolean rfidEnabled;
    private boolean showLogo = false;
    private boolean licenseValid = false;
    private int errorCode;

    public ReaderStatus() {}

    void parseStatus(JSONObject object) {
        if (object == null)
            return;

        JSONObject initSection = object.optJSONObject("initialized");
        // rfidEnabled can be updated even when the license section is missing.
        if (initSection != null)
            rfidEnabled = initSection.optBoolean("rfid", false);

        JSONObject licenseSection = object.optJSONObject("license");
        if (licenseSection == null)
            return;

        message = licenseSection.optString("message", "Not checked");
        showLogo = licenseSection.optBoolean("showLogo", false);
        licenseValid = licenseSection.optBoolean("status", false);
        // An absent errorCode reads as 0, which means no error.
        errorCode = licenseSection.optInt("errorCode", 0);
    }

    /**
     * @return Returns the message of initialization result
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return Error code. Value of 0 means that there is no error.
     */
    int getErrorCode() {
        return errorCode;
    }

    /**
     * @return Is RFID module available
     */
    public boolean isRfidEnabled() {
        return rfidEnabled;
    }

    /**
     * @return True if should show logo, false otherwise
     */
    public boolean isShowLogo() {
        return showLogo;
    }

    /**
     * @return Is license valid
     */
    public boolean isLicenseValid() {
        return licenseValid;
    }
}
