/*
 * Parses one page's group of feature check results. The group keeps its count, its overall result
 * and its page index, plus the list of individual results. DocumentReaderResults.getFeatureResult
 * picks a group by pageIndex and then scans its features.
 */
package app.docreader.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeatureGroup {

    public int result;
    public int count;
    public int pageIndex;
    public List<FeatureResult> features;

    public FeatureGroup() {
        this.features = new ArrayList<>();
    }

    public static FeatureGroup fromJson(JSONObject json) {

        if (json != null) {
            FeatureGroup grp = new FeatureGroup();

            grp.count = json.optInt("Count");
            // The key is lowercase "result", while "Count" is capitalized.
            grp.result = json.optInt("result");
            grp.pageIndex = json.optInt("page_idx");

            // When "List" is missing, the group is still returned with an empty features list.
            // Entries that are not objects are skipped.
            JSONArray arr = json.optJSONArray("List");

            if (arr != null) {
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject obj = arr.optJSONObject(j);

                    if (obj != null) {
                        FeatureResult result = FeatureResult.fromJson(obj);

                        if (result != null) {
                            grp.features.add(result);
                        }
                    }
                }
            }

            return grp;
        }

        return null;
    }
}
