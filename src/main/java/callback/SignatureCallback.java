/*
 * Receives the signature bytes a ScanListener returns for a TA challenge.
 */
package callback;

public interface SignatureCallback {
    void onSignatureReceived(byte[] signature);
}
