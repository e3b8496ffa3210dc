package rfid;

import org.json.JSONObject;

/**
 * The issuer named in a certificate request of the chip.
 */
public class CertificateIssuer {
    public JSONObject data;

    public static CertificateIssuer fromJson(JSONObject json) {
        CertificateIssuer issuer = new CertificateIssuer();
        issuer.data = json;
        return issuer;
    }
}
