/*
 * Summarizes processing outcomes as int statuses: an overall status, optical, RFID, portrait and
 * stop-list statuses, plus nested optical and RFID details. Every status falls back to 2, whether
 * the whole object is null or a single key is missing or not numeric. Neither fromJson returns
 * null, and the detail objects are never null, so callers can chain
 * getOpticalDetails().getPagesCount() without null checks.
 */
package app.docreader.model;

import org.json.JSONObject;

public class ProcessingStatus {

    private int overallStatus;
    private int opticalStatus;
    private OpticalStatus opticalDetails;
    private int rfidStatus;
    private RfidStatus rfidDetails;
    private int portraitStatus;
    private int stopListStatus;

    /**
     * Sets every status to 2 and creates default detail objects. An instance built from null JSON
     * therefore already has non-null details.
     */
    private ProcessingStatus() {
        overallStatus = 2;
        opticalStatus = 2;
        opticalDetails = new OpticalStatus();
        rfidStatus = 2;
        rfidDetails = new RfidStatus();
        portraitStatus = 2;
        stopListStatus = 2;
    }

    /**
     * DocumentReaderResults calls this with null in its constructor to get this all-2 default, so
     * processingStatus starts non-null.
     */
    public static ProcessingStatus fromJson(JSONObject json) {
        if (json == null)
            return new ProcessingStatus();

        ProcessingStatus status = new ProcessingStatus();
        // Passing 2 as the optInt fallback means a missing key gives the same value as having no
        // JSON at all.
        status.overallStatus = json.optInt("overallStatus", 2);
        status.opticalStatus = json.optInt("optical", 2);
        // The nested fromJson returns a default object for a missing key, which keeps
        // opticalDetails non-null.
        status.opticalDetails = OpticalStatus.fromJson(json.optJSONObject("detailsOptical"));
        status.rfidStatus = json.optInt("rfid", 2);
        status.rfidDetails = RfidStatus.fromJson(json.optJSONObject("detailsRFID"));
        status.portraitStatus = json.optInt("portrait", 2);
        status.stopListStatus = json.optInt("stopList", 2);

        return status;
    }

    public OpticalStatus getOpticalDetails() {
        return opticalDetails;
    }


    public static class OpticalStatus {

        private int overallStatus;
        private int mrzStatus;
        private int textStatus;
        private int docTypeStatus;
        private int securityStatus;
        private int imageQaStatus;
        private int expiryStatus;
        private int vdsStatus;
        /**
         * The constructor does not set pagesCount, so it defaults to 0 rather than 2, both here
         * and when its key is missing.
         */
        private int pagesCount;

        private OpticalStatus() {
            overallStatus = 2;
            mrzStatus = 2;
            textStatus = 2;
            docTypeStatus = 2;
            securityStatus = 2;
            imageQaStatus = 2;
            expiryStatus = 2;
            vdsStatus = 2;
        }

        /**
         * Package-private and called from ProcessingStatus.fromJson. It follows the same
         * fallback-to-2 rule as the outer class.
         */
        static OpticalStatus fromJson(JSONObject json) {
            if (json == null)
                return new OpticalStatus();

            OpticalStatus status = new OpticalStatus();
            status.overallStatus = json.optInt("overallStatus", 2);
            status.mrzStatus = json.optInt("mrz", 2);
            status.textStatus = json.optInt("text", 2);
            status.docTypeStatus = json.optInt("docType", 2);
            status.securityStatus = json.optInt("security", 2);
            status.imageQaStatus = json.optInt("imageQA", 2);
            status.expiryStatus = json.optInt("expiry", 2);
            status.vdsStatus = json.optInt("vds", 2);
            // This call gives no fallback, so a missing "pagesCount" becomes 0.
            status.pagesCount = json.optInt("pagesCount");

            return status;
        }

        public int getPagesCount() {
            return pagesCount;
        }
    }

    public static class RfidStatus {

        private int paStatus;
        private int caStatus;
        private int aaStatus;
        private int taStatus;
        private int bacStatus;
        private int paceStatus;
        private int overallStatus;

        private RfidStatus() {
            paStatus = 2;
            caStatus = 2;
            aaStatus = 2;
            taStatus = 2;
            bacStatus = 2;
            paceStatus = 2;
            overallStatus = 2;
        }

        /**
         * Maps the uppercase keys "PA", "CA", "AA", "TA", "BAC" and "PACE" to statuses, and falls
         * back to 2 for each one missing.
         */
        static RfidStatus fromJson(JSONObject json) {
            if (json == null)
                return new RfidStatus();

            RfidStatus status = new RfidStatus();
            status.paStatus = json.optInt("PA", 2);
            status.caStatus = json.optInt("CA", 2);
            status.aaStatus = json.optInt("AA", 2);
            status.taStatus = json.optInt("TA", 2);
            status.bacStatus = json.optInt("BAC", 2);
            status.paceStatus = json.optInt("PACE", 2);
            status.overallStatus = json.optInt("overallStatus", 2);

            return status;
        }
    }
}
