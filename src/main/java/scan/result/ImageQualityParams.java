package scan.result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.ralnevio.documentreader.api.internal.utils.JsonPutUtils;
import constants.PassRuleLabels;

public class ImageQualityParams {
    /**
     * Threshold of DPI (dots per inch)
     */
    public Integer dpiThreshold;
    /**
     * Threshold of the photo angle
     */
    public Integer angleThreshold;
    /**
     * Indicates if the photo's sharpness is to be checked
     */
    public Boolean focusCheck;
    /**
     * Indicates if it is required to detect reflections on the photo (flashes over the photo).
     */
    public Boolean glaresCheck;
    /**
     * Indicates if the photo is to be analyzed for colorness.
     */
    public Boolean colornessCheck;
    /**
     * Indicates if moiré is to be detected on the photo.
     */
    public Boolean moireCheck;
    /**
     * List of checks that are expected to pass.
     */
    public int[] expectedPass;

    /**
     * Maps rule ids to label names. Ids with no label are dropped, so two ids where only one has a
     * label give a one-element array. Null input gives an empty array.
     */
    private static String[] toRuleNames(int[] ids) {
        if (ids != null) {
            List<String> labels = new ArrayList<>();
            for (int id : ids) {
                String label = PassRuleLabels.getLabel(id);
                if (label != null) labels.add(label);
            }
            return labels.toArray(new String[0]);
        } else {
            return new String[0];
        }
    }

    /**
     * expectedPass is always written as an array, empty when unset or when no id has a label.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        JsonPutUtils.putObject(object, "dpiThreshold", dpiThreshold);
        JsonPutUtils.putObject(object, "angleThreshold", angleThreshold);
        JsonPutUtils.putObject(object, "focusCheck", focusCheck);
        JsonPutUtils.putObject(object, "glaresCheck", glaresCheck);
        JsonPutUtils.putObject(object, "colornessCheck", colornessCheck);
        JsonPutUtils.putObject(object, "moireCheck", moireCheck);
        JsonPutUtils.putArray(object, "expectedPass", toRuleNames(expectedPass));
        return object;
    }
}
