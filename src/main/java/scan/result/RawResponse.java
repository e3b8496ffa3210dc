/*
 * Keeps its bytes in its own payload field; ResponseBase receives null, so getData returns null.
 */
package scan.result;

public class RawResponse extends ResponseBase {
    private final byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public RawResponse(byte[] payload) {
        super(null);

        this.payload = payload;
    }
}
