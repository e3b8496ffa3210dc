/*
 * Subclass of ResponseBase that passes null data up and exposes its BLEWrapper through getBle.
 */
package scan.result;

import com.ralnevio.documentreader.api.ble.BLEWrapper;

public class BleResponse extends ResponseBase {
    private BLEWrapper ble;

    public BLEWrapper getBle() {
        return ble;
    }

    protected BleResponse() {
        super(null);
    }
}
