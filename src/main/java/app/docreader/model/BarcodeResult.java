/*
 * Builds a barcode result from JSON: decode type, result code and page index, PDF417 layout
 * details for decode type 5, and the payload Base64-decoded from the first data module.
 */
package app.docreader.model;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.barcode.Pdf417Info;
import app.util.Logger;

public class BarcodeResult {
    public int decodeType;
    public Pdf417Info pdf417Info;
    public byte data[];
    public int resultCode;
    public int pageIndex;

    public static BarcodeResult fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        BarcodeResult barcodeResult = new BarcodeResult();
        barcodeResult.decodeType = json.optInt("bcType_DECODE");
        barcodeResult.resultCode = json.optInt("bcCodeResult");
        barcodeResult.pageIndex = json.optInt("page_idx");
        // A missing bcPDF417INFO is logged and leaves pdf417Info null, because the object is
        // created only after the lookup succeeds.
        if (barcodeResult.decodeType == 5)
            try {
                JSONObject jsonPdf417Info = json.getJSONObject("bcPDF417INFO");
                barcodeResult.pdf417Info = new Pdf417Info();
                barcodeResult.pdf417Info.errorLevel = jsonPdf417Info.optInt("bcErrorLevel");
                barcodeResult.pdf417Info.column = jsonPdf417Info.optInt("bcColumn");
                barcodeResult.pdf417Info.row = jsonPdf417Info.optInt("bcRow");
            } catch (JSONException e) {
                Logger.debugException(e);
            }
        try {
            // Only the first bcDataModule entry is read; a missing or empty array is logged and
            // leaves data null. Invalid Base64 throws IllegalArgumentException, which this catch
            // does not handle.
            JSONArray datas = json.getJSONArray("bcDataModule");
            JSONObject cur = datas.getJSONObject(0);
            String data = cur.optString("mData");
            barcodeResult.data = Base64.decode(data, Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (JSONException e) {
            Logger.debugException(e);
        }
        return barcodeResult;
    }
}
