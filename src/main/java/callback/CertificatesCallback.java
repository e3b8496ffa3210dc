/*
 * Receives the certificates a ScanListener supplies for a PA or TA request.
 */
package callback;

import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;

public interface CertificatesCallback {
    void onCertificatesReceived(PKDCertificate[] certificates);
}
