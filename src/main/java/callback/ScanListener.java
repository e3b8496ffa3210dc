package callback;

import rfid.CertificateIssuer;

/**
 * The caller's answers to the certificate requests of an RFID read.
 */
public interface ScanListener {
    void requestPaCertificates(byte[] serialNumber, CertificateIssuer issuer, CertificatesCallback callback);

    void requestTaCertificates(String car, CertificatesCallback callback);

    void requestTaSignature(byte[] challenge, SignatureCallback callback);
}
