/*
 * Parses a recognized document's identity from JSON: id and name from the top level, and type,
 * country, year, format, ICAO code, description, page and a list of integer values from the nested
 * FDSIDList object.
 */
package app.docreader.model;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.Logger;

public class DocumentInfo {
    public int id;
    public String documentName;
    public int documentType;
    public String description;
    public int format;
    public String icaoCode;
    public String countryName;
    public String year;
    public boolean mrz;
    public int[] values;
    public int pageIndex;

    public static DocumentInfo fromJson(JSONObject json) {
        if (json != null) {
            try {
                DocumentInfo documentInfo = new DocumentInfo();
                documentInfo.id = json.optInt("ID");
                documentInfo.documentName = json.optString("DocumentName");
                JSONObject idList = json.optJSONObject("FDSIDList");
                // Without FDSIDList only id and documentName are set; pageIndex, although read
                // from the outer object, is skipped too and stays 0.
                if (idList != null) {
                    documentInfo.documentType = idList.optInt("dType");
                    documentInfo.mrz = idList.optBoolean("dMRZ");
                    documentInfo.countryName = idList.optString("dCountryName");
                    documentInfo.year = idList.optString("dYear");
                    documentInfo.format = idList.optInt("dFormat");
                    documentInfo.icaoCode = idList.optString("ICAOCode");
                    // Unlike the other strings, an absent description stays null rather than
                    // becoming empty.
                    documentInfo.description = idList.optString("dDescription", null);
                    documentInfo.pageIndex = json.optInt("page_idx");
                    JSONArray array = idList.optJSONArray("List");
                    // values stays null for an absent or empty List; entries that are not integers
                    // become 0.
                    if (array != null && array.length() > 0) {
                        documentInfo.values = new int[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            documentInfo.values[i] = array.optInt(i);
                        }
                    }
                }
                return documentInfo;
            } catch (Exception ex) {
                Logger.debugException(ex);
            }
        }
        return null;
    }
}
