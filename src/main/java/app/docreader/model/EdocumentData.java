/*
 * Holds the parsed data of an electronic document: its type, version, issuing country, message,
 * signature algorithm, two processing results, notification codes and certificate chain. Instances
 * come only from fromJson, which reads one JSON object, and every field is private.
 */
package app.docreader.model;

import app.docreader.rfid.Certificate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EdocumentData {

    private String type;
    private int version;
    private String issuingCountry;
    private JSONObject message;
    private String signatureAlg;
    private ProcessingResult signature;
    private ProcessingResult certificate;
    private long[] notifications;
    private List<Certificate> certificateChain;

    /**
     * Private so that fromJson is the only way to create an instance. This also guarantees the
     * chain list is never null.
     */
    private EdocumentData() {
        certificateChain = new ArrayList<>();
    }

    public static EdocumentData fromJson(JSONObject json) {

        if (json != null) {

            EdocumentData doc = new EdocumentData();
            doc.type = json.optString("Type");
            doc.version = json.optInt("Version");
            doc.issuingCountry = json.optString("IssuingCountry");
            doc.message = json.optJSONObject("Message");
            doc.signatureAlg = json.optString("SignatureAlg");
            doc.signature = ProcessingResult.fromJson(json.optJSONObject("Signature"));
            doc.certificate = ProcessingResult.fromJson(json.optJSONObject("Certificate"));

            // notifications stays null when the array is missing or empty, rather than becoming a
            // zero-length array.
            JSONArray notifs = json.optJSONArray("Notifications");

            if (notifs != null && notifs.length() > 0) {
                doc.notifications = new long[notifs.length()];

                for (int i = 0; i < notifs.length(); i++) {
                    // optLong stores 0 for an entry that is not a number.
                    doc.notifications[i] = notifs.optLong(i);
                }
            }

            JSONArray chain = json.optJSONArray("CertificateChain");

            if (chain != null && chain.length() > 0) {
                for (int i = 0; i < chain.length(); i++) {
                    // Keeps the array order. Any entry for which Certificate.fromJson returns null
                    // is dropped, so the chain can be shorter than the JSON array.
                    Certificate cert = Certificate.fromJson(chain.optJSONObject(i));
                    if (cert != null) {
                        doc.certificateChain.add(cert);
                    }
                }
            }
            return doc;
        }

        return null;
    }
}
