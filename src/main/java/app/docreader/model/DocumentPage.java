/*
 * Converts one located region of a page between its object form and the JSON form in both
 * directions, one field per key. Each scalar field has its own JSON key: most keys are
 * capitalized, while "docFormat" and "page_idx" are not. fromJson reads every key into a new page.
 * toJson writes all scalars, and it writes a point only when that point is non-null. The two
 * methods use the same key names, so a page written by toJson reads back through fromJson.
 */
package app.docreader.model;

import org.json.JSONObject;

import com.ralnevio.documentreader.api.internal.utils.JsonPutUtils;

public class DocumentPage {

    public int inverse;
    public int perspectiveTr;
    public int objArea;
    public int objIntAngleDev;
    public int resultStatus;
    public int height;
    public int width;
    public double angle;
    /**
     * center has no initializer, so a newly constructed page has a null center, and toJson leaves
     * out "Center" until it is set.
     */
    public PointModel center;
    /**
     * The corner points start as fresh instances, but fromJson replaces all four with whatever
     * PointModel.fromJson returns for the matching key.
     */
    public PointModel leftTop = new PointModel();
    public PointModel rightTop = new PointModel();
    public PointModel leftBottom = new PointModel();
    public PointModel rightBottom = new PointModel();
    /**
     * Read from and written to the lowercase "page_idx" key, unlike the capitalized keys of the
     * neighboring fields.
     */
    public int pageIndex;

    public int dpi;
    public int docFormat;


    /**
     * Returns null only for null input. A missing or non-numeric int key becomes 0 through optInt,
     * and a missing "Angle" becomes NaN through optDouble.
     */
    public static DocumentPage fromJson(JSONObject json) {
        if (json != null) {
            DocumentPage box = new DocumentPage();

            box.docFormat = json.optInt("docFormat");
            box.width = json.optInt("Width");
            box.height = json.optInt("Height");
            box.angle = json.optDouble("Angle");
            box.inverse = json.optInt("Inverse");
            box.perspectiveTr = json.optInt("PerspectiveTr");
            box.objArea = json.optInt("ObjArea");
            box.objIntAngleDev = json.optInt("ObjIntAngleDev");
            box.resultStatus = json.optInt("ResultStatus");
            box.dpi = json.optInt("Dpi");
            box.center = PointModel.fromJson(json.optJSONObject("Center"));
            box.leftTop = PointModel.fromJson(json.optJSONObject("LeftTop"));
            box.leftBottom = PointModel.fromJson(json.optJSONObject("LeftBottom"));
            box.rightTop = PointModel.fromJson(json.optJSONObject("RightTop"));
            box.rightBottom = PointModel.fromJson(json.optJSONObject("RightBottom"));
            box.pageIndex = json.optInt("page_idx");

            return box;
        }

        return null;
    }

    /**
     * Builds a new object on each call. Because null points are skipped, a page with only a center
     * and corners set writes those five points, and a null point produces no key at all rather
     * than a null value.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        JsonPutUtils.putObject(json, "docFormat", docFormat);
        JsonPutUtils.putObject(json, "Width", width);
        JsonPutUtils.putObject(json, "Height", height);
        JsonPutUtils.putObject(json, "Angle", angle);
        JsonPutUtils.putObject(json, "Inverse", inverse);
        JsonPutUtils.putObject(json, "PerspectiveTr", perspectiveTr);
        JsonPutUtils.putObject(json, "ObjArea", objArea);
        JsonPutUtils.putObject(json, "ObjIntAngleDev", objIntAngleDev);
        JsonPutUtils.putObject(json, "ResultStatus", resultStatus);
        JsonPutUtils.putObject(json, "page_idx", pageIndex);
        JsonPutUtils.putObject(json, "Dpi", dpi);

        if (center != null) {
            JsonPutUtils.putObject(json, "Center", center.toJson());
        }

        if (leftTop != null) {
            JsonPutUtils.putObject(json, "LeftTop", leftTop.toJson());
        }

        if (leftBottom != null) {
            JsonPutUtils.putObject(json, "LeftBottom", leftBottom.toJson());
        }

        if (rightTop != null) {
            JsonPutUtils.putObject(json, "RightTop", rightTop.toJson());
        }

        if (rightBottom != null) {
            JsonPutUtils.putObject(json, "RightBottom", rightBottom.toJson());
        }

        return json;
    }
}
