/*
 * Collects one BarcodeResult per entry of pArrayFields, first copying the list's page_idx into
 * each entry.
 */
package app.docreader.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.Logger;

public class BarcodeResultList {
    public List<BarcodeResult> fields = new ArrayList<>();

    public static BarcodeResultList fromJson(JSONObject json) {
        if (json != null) {
            try {
                BarcodeResultList resultList = new BarcodeResultList();
                ArrayList<BarcodeResult> barcodeResults = new ArrayList<>();
                JSONArray array = json.getJSONArray("pArrayFields");
                for (int idx = 0; idx < array.length(); idx++) {
                    JSONObject next = array.getJSONObject(idx);
                    if (next != null) {
                        // Overwrites each entry's own page_idx with the list's and mutates the
                        // input JSON.
                        if (json.has("page_idx")) {
                            next.put("page_idx", json.optInt("page_idx"));
                        }
                        BarcodeResult barcodeResult = BarcodeResult.fromJson(next);
                        if (barcodeResult != null) {
                            barcodeResults.add(barcodeResult);
                        }
                    }
                }
                resultList.fields = barcodeResults;
                return resultList;
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        return null;
    }
}
