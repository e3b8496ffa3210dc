/*
 * Builds one field value from JSON, with its Base64 payload decoded into the inherited data field.
 */
package app.docreader.model;

import android.util.Base64;

import com.ralnevio.documentreader.api.internal.utils.DocReaderBitmap;

import org.json.JSONObject;

import app.util.Logger;

public class FieldValue extends DocReaderBitmap {
    public int fieldType;
    public int lightIndex = 0;
    public int containerType;
    public RectBounds fieldRect;
    public int pageIndex;

    public static FieldValue fromJson(JSONObject json) {
        if (json != null) {
            try {
                FieldValue fieldValue = new FieldValue();
                // Defaults when keys are absent: fieldType 201, lightIndex 6, containerType 0 and
                // pageIndex 0; fieldRect is null without a fieldRect object.
                fieldValue.fieldType = json.optInt("fieldType", 201);
                fieldValue.lightIndex = json.optInt("lightIndex", 6);
                fieldValue.data = Base64.decode(json.optString("value"), Base64.NO_PADDING | Base64.NO_WRAP);
                fieldValue.containerType = json.optInt("containerType", 0);
                fieldValue.fieldRect = RectBounds.fromJson(json.optJSONObject("fieldRect"));
                fieldValue.pageIndex = json.optInt("pageIndex");
                return fieldValue;
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        return null;
    }
}
