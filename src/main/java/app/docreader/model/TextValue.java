/*
 * Parses one candidate value of a text field: the display and original strings, page, source type,
 * validity, symbol probability, an optional bounding rectangle and a map of comparison results
 * keyed by int.
 */
package app.docreader.model;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TextValue {

    public String value;
    public String originalValue;
    public int pageIndex;
    public int sourceType;
    public int validity;
    public int symbolProbability;
    public Rect boundRect;
    public Map<Integer, Integer> comparison;

    /**
     * The constructor sets sourceType to -1, but fromJson overwrites it with 0 when the key is
     * missing.
     */
    public TextValue() {
        this.sourceType = -1;
        this.validity = 0;
        this.comparison = new HashMap<>();
        this.symbolProbability = 0;
    }

    public static TextValue fromJson(JSONObject json) {
        if (json != null) {

            TextValue val = new TextValue();

            // optString returns an empty string for a missing key, so originalValue and value are
            // never null after parsing.
            val.originalValue = json.optString("originalValue");
            val.sourceType = json.optInt("sourceType");
            val.validity = json.optInt("validity");

            val.value = json.optString("value");

            // Only value is changed: each '^' becomes a newline, so "A^B" becomes "A\nB".
            // originalValue keeps the '^', and getText's raw flag chooses between the two.
            val.value = val.value.replace("^", "\n");

            val.pageIndex = json.optInt("page_idx");
            val.symbolProbability = json.optInt("symbolProbability");

            // boundRect stays null when "boundRect" is absent. Any missing side inside it becomes
            // 0.
            JSONObject obj = json.optJSONObject("boundRect");
            if (obj != null) {
                val.boundRect = new Rect();
                val.boundRect.bottom = obj.optInt("bottom");
                val.boundRect.left = obj.optInt("left");
                val.boundRect.right = obj.optInt("right");
                val.boundRect.top = obj.optInt("top");
            }

            JSONObject comp = json.optJSONObject("comparison");

            if (comp != null) {
                Iterator<String> keysItr = comp.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();

                    if (key != null && !key.isEmpty()) {
                        // Empty keys are skipped. A non-numeric key makes Integer.parseInt throw
                        // NumberFormatException, which ends the whole fromJson call.
                        int k = Integer.parseInt(key);
                        val.comparison.put(k, comp.optInt(key));
                    }
                }
            }

            return val;
        }

        return null;
    }
}
