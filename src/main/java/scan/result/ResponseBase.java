/*
 * Base class for the responses above; it keeps the byte array passed to the constructor by
 * reference, and a verified flag that stays null until setVerified stores true or false.
 */
package scan.result;

import org.json.JSONObject;

public abstract class ResponseBase {
    private final byte[] data;
    private JSONObject json;
    private boolean completed;
    private Boolean verified;

    ResponseBase(byte[] data) {
        this.data = data;
    }

    public JSONObject getJson() {
        return json;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isCompleted() {
        return completed;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
