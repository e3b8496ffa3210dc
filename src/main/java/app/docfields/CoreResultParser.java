/*
 * Turns the JSON text from the document-processing core into a map holding an integer "action" and
 * either an error or a filled DocumentReaderResults. parseCoreResults treats empty input,
 * malformed JSON and a processCommandRes of 5 as errors. Otherwise it takes the action from
 * parseProcessingStatus and the result object from parseRawResults. parseRawResults copies
 * top-level counters, then walks ContainerList.List and sends each item by its result_type to a
 * helper that pulls out one sub-object. The helpers copy the container's page_idx into what they
 * extract, so each model built by a fromJson factory keeps its page.
 */
package app.docfields;

import android.annotation.SuppressLint;

import errors.DocReaderError;
import app.docreader.model.BarcodeResultList;
import app.docreader.model.DocumentInfo;
import app.docreader.model.DocumentPage;
import app.docreader.model.DocumentReaderResults;
import app.docreader.model.EdocumentData;
import app.docreader.model.FeatureGroup;
import app.docreader.model.FieldList;
import app.docreader.model.FieldValue;
import app.docreader.model.ProcessingStatus;
import app.docreader.model.TextFieldList;
import app.docreader.optical.OpticalData;
import app.docreader.rfid.ExtendedResults;

import app.util.Logger;

import com.ralnevio.documentreader.api.AppState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CoreResultParser {


    /**
     * ProcessingFinished 1 maps to 1 and 2 maps to 10 at once. Any other value, including a
     * missing key read as 0, passes through unless lightType changes it. Example:
     * ProcessingFinished 0 with lightType [128, 6] and the session's lightCheck true gives 6.
     * lightType [6, 67108870] returns 7 as soon as the second entry is read.
     */
    static int parseProcessingStatus(JSONObject jsonObject) {
        int processingStatus = 0;
        // A null object gives 0, the same as a missing ProcessingFinished.
        if (jsonObject == null) return processingStatus;

        processingStatus = jsonObject.optInt("ProcessingFinished");
        switch (processingStatus) {
            case 1:
                return 1;
            case 2:
                return 10;
        }

        JSONArray lightTypeArray = jsonObject.optJSONArray("lightType");
        boolean isWhiteLight = false;
        boolean isFluorescentLight = false;
        if (lightTypeArray != null) {
            for (int i = 0; i < lightTypeArray.length(); i++) {
                int light = lightTypeArray.optInt(i);
                // Entry 128 counts only as far as the session-wide lightCheck flag allows, and
                // that flag is read from AppState for each such entry.
                if (light == 128) {
                    isWhiteLight = AppState.getInstance().getSessionState().lightCheck.booleanValue();
                } else if( light == 6) {
                    isFluorescentLight = true;
                } else if( light == 67108870) {
                    return 7;
                }
            }
        }

        // Both 128 (with lightCheck true) and 6 must appear, in any order, to give 6. Otherwise
        // the ProcessingFinished value read above is returned unchanged.
        if (isWhiteLight && isFluorescentLight)
            processingStatus = 6;

        return processingStatus;
    }

    /**
     * Returns null only for a null container. Otherwise it returns what OpticalData.fromJson makes
     * of the sub-object, which is null when the container has no AuthenticityCheckList. The put
     * changes the caller's JSON tree in place.
     */
    static OpticalData parseAuthenticityCheckList(JSONObject containerItemJson) {
        if (containerItemJson != null) {
            JSONObject authenticityCheckList = containerItemJson.optJSONObject("AuthenticityCheckList");
            // A page_idx already in the sub-object is kept. The container's value, or 0 when the
            // container lacks one, is only a fallback. A failing put is logged and parsing still
            // goes on.
            if (authenticityCheckList != null && !authenticityCheckList.has("page_idx")) {
                try {
                    authenticityCheckList.put("page_idx", containerItemJson.optInt("page_idx"));
                } catch (JSONException e) {
                    Logger.debugWithTrace(e);
                }
            }
            return OpticalData.fromJson(authenticityCheckList);
        }
        return null;
    }

    /**
     * Same pattern as parseAuthenticityCheckList, for the DocBarCodeInfo object: a failing put is
     * logged and the object is still parsed.
     */
    static BarcodeResultList parseDocBarCodeInfo(JSONObject containerItemJson) {
        if (containerItemJson != null) {
            JSONObject securityInfoJson = containerItemJson.optJSONObject("DocBarCodeInfo");
            if (securityInfoJson != null && !securityInfoJson.has("page_idx")) {
                try {
                    securityInfoJson.put("page_idx", containerItemJson.optInt("page_idx"));
                } catch (Exception e) {
                    Logger.debugException(e);
                }
            }
            return BarcodeResultList.fromJson(securityInfoJson);
        }
        return null;
    }

    /**
     * Picks the key from the result type: 61 gives MrzPosition, 62 gives BarcodePosition, 85 gives
     * DocumentPosition. Unlike the other helpers, it always overwrites the sub-object's page_idx
     * with the container's value. Any exception is logged and gives null.
     */
    static DocumentPage parsePositionByType(JSONObject containerItemJson, int resultType) {
        DocumentPage coreResult = null;
        String key = "";
        switch (resultType) {
            case 61:
                key = "MrzPosition";
                break;
            case 62:
                key = "BarcodePosition";
                break;
            case 85:
                key = "DocumentPosition";
                break;
        }
        if (containerItemJson != null && containerItemJson.has(key)) {
            try {
                JSONObject jsonObject = containerItemJson.optJSONObject(key);
                jsonObject.put("page_idx", containerItemJson.optInt("page_idx"));
                coreResult = DocumentPage.fromJson(jsonObject);
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        return coreResult;
    }

    /**
     * The returned map always holds "action". It also holds "error" on each of the three early
     * exits, or "docReaderResults" otherwise. Example: null or empty input gives action 1 with a
     * "No result" error; text that is not a JSON object gives action 3.
     */
    @SuppressLint("SwitchIntDef")
    public static Map<String, Object> parseCoreResults(String strResults) {
        Logger.debugMessage("Start parse core results");
        Map<String, Object> results = new HashMap<>();
        if (strResults == null || strResults.isEmpty()) {
            results.put("error", new DocReaderError("No result"));
            results.put("action", 1);
            Logger.debugMessage("Result is null or empty");
            return results;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(strResults);
        } catch (JSONException ex) {
            Logger.debugException(ex);
            results.put("action", 3);
            results.put("error", new DocReaderError(ex));
            Logger.logMessage("Error during convert raw results to json: " + ex.getMessage());
            return results;
        }
        // The license check runs before any result parsing, so no result object is built when it
        // fails. A missing processCommandRes reads as 0 and parsing goes on.
        int result = jsonObject.optInt("processCommandRes");
        if (result == 5) {
            results.put("error", new DocReaderError("Something went wrong with online license processing"));
            results.put("action", 3);
            Logger.logMessage("Bad license from core response");
            return results;
        }

        // The action is worked out from the top-level JSON on its own, separately from the parsed
        // results.
        int action = parseProcessingStatus(jsonObject);
        DocumentReaderResults coreResult = parseRawResults(jsonObject);
        // rawResult keeps the exact input text, not the parsed JSONObject.
        coreResult.rawResult = strResults;
        results.put("action", action);
        results.put("docReaderResults", coreResult);
        Logger.debugMessage("Finished parsing core results");
        return results;
    }

    /**
     * Returns null when the container has no usable Images object, or when FieldList.fromJson
     * gives null. Otherwise it returns that list's fields. Each fieldList entry that lacks
     * page_idx gets the container's value before parsing, because the page is attached to each
     * image and not to the Images object.
     */
    static List<FieldValue> parseImages(JSONObject containerItemJson) {
        if (containerItemJson == null || !containerItemJson.has("Images"))
            return null;

        JSONObject json = containerItemJson.optJSONObject("Images");
        if (json != null) {
            JSONArray jsonArray = json.optJSONArray("fieldList");
            if (jsonArray != null)
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonImage = jsonArray.optJSONObject(i);
                    if (jsonImage != null) {
                        try {
                            if (!jsonImage.has("page_idx"))
                                jsonImage.put("page_idx", containerItemJson.optInt("page_idx"));
                        } catch (JSONException ex) {
                            Logger.debugWithTrace(ex);
                        }
                    }
                }
            FieldList imageFields = FieldList.fromJson(json);
            return (imageFields != null) ? imageFields.fields : null;
        }
        return null;
    }

    /**
     * Here the try covers the whole body, so a failing put returns null instead of parsing the
     * object without page_idx as the helpers above do.
     */
    static FeatureGroup parseImageQualityCheckList(JSONObject containerItemJson) {
        try {
            if (containerItemJson != null) {
                JSONObject imageQuality = containerItemJson.optJSONObject("ImageQualityCheckList");
                if (imageQuality != null &&
                        !imageQuality.has("page_idx"))
                    imageQuality.put("page_idx", containerItemJson.optInt("page_idx"));
                return FeatureGroup.fromJson(imageQuality);
            }
        } catch (Exception ex) {
            Logger.debugException(ex);
        }
        return null;
    }

    /**
     * Same pattern as parseImageQualityCheckList, for the OneCandidate object.
     */
    static DocumentInfo parseOneCandidate(JSONObject containerItemJson) {
        try {
            if (containerItemJson != null) {
                JSONObject oneCandidate = containerItemJson.optJSONObject("OneCandidate");
                if (oneCandidate != null &&
                        !oneCandidate.has("page_idx"))
                    oneCandidate.put("page_idx", containerItemJson.optInt("page_idx"));
                return DocumentInfo.fromJson(oneCandidate);
            }
        } catch (Exception ex) {
            Logger.debugException(ex);
        }
        return null;
    }

    /**
     * Missing keys read as 0 through optInt. A missing ContainerList or List returns the object
     * with only these top-level values set. Null items, empty items and unhandled result types are
     * skipped.
     */
    public static DocumentReaderResults parseRawResults(JSONObject jsonResult) {
        Logger.debugMessage("Start parse raw results");
        long startTime = System.currentTimeMillis();
        DocumentReaderResults coreResults = new DocumentReaderResults();

        int processingStatus = jsonResult.optInt("ProcessingFinished");
        Logger.debugMessage("Process: Completed from JSON = " + processingStatus);

        // resultId is written only when ppmIn is present, so otherwise it keeps the value
        // DocumentReaderResults starts with.
        if (jsonResult.has("ppmIn")) {
            coreResults.resultId = jsonResult.optInt("ppmIn", 0);
        }
        coreResults.sessionStatus = processingStatus;

        coreResults.pageCount = jsonResult.optInt("hologramTiltType", 0);
        coreResults.chipPage = jsonResult.optInt("ChipPage", 0);
        coreResults.elapsedTime = jsonResult.optInt("elapsedTime", 0);
        coreResults.elapsedTimeRFID = jsonResult.optInt("elapsedTimeRFID", 0);
        coreResults.morePagesAvailable = jsonResult.optInt("morePagesAvailable");
        coreResults.rfidResult = jsonResult.optInt("resultRfid");
        // hasErrors is true only when resolutionType is exactly 1.
        coreResults.hasErrors = jsonResult.optInt("resolutionType") == 1;

        JSONObject containerList = jsonResult.optJSONObject("ContainerList");
        if (containerList == null) {
            Logger.logMessage("ContainerList is null");
            return coreResults;
        }
        JSONArray list = containerList.optJSONArray("List");
        if (list == null) {
            Logger.logMessage("ContainerList doesn't have any List element");
            return coreResults;
        }

        // dynamicAttrs gathers text-field JSON from the whole list. It goes to FieldJsonMapper
        // before the loop and for each type-15 item, and it is grouped only after the loop, so the
        // grouping sees every page.
        JSONArray dynamicAttrs = new JSONArray();
        FieldJsonMapper.addExtendedFieldsFromList(list, dynamicAttrs);

        Logger.debugMessage("Process: Iterating Container List, count: " + list.length());
        JSONObject containerItemJson;
        for (int i = 0; i < list.length(); i++) {
            containerItemJson = list.optJSONObject(i);
            if (containerItemJson == null || containerItemJson.length() == 0) continue;

            PageResult pageResult = PageResult.parse(containerItemJson);
            if (pageResult == null) continue;

            DocumentPage item;
            switch (pageResult.resultType) {
                case 104:
                    // When both keys exist, RFID_Session_Data wins over dftVDS_NC. A later
                    // type-104 item replaces the earlier extendedResults or edocument instead of
                    // merging with it.
                    JSONObject tDocBinaryInfo = containerItemJson.optJSONObject("TDocBinaryInfo");
                    if (tDocBinaryInfo != null) {
                        JSONObject rfidBinaryJson = tDocBinaryInfo.optJSONObject("RFID_BINARY_DATA");
                        if (rfidBinaryJson != null) {
                            if (rfidBinaryJson.has("RFID_Session_Data")) {
                                coreResults.extendedResults = parseRfidSessionData(rfidBinaryJson);
                            } else if (rfidBinaryJson.has("dftVDS_NC")) {
                                coreResults.edocument = EdocumentData.fromJson(rfidBinaryJson.optJSONObject("dftVDS_NC"));
                            }
                        }
                    }
                    break;
                case 5:
                    // The first barcode list becomes the result and later lists append their
                    // fields to it. If the first list is null, barcodeResult stays null and the
                    // next non-null list takes its place.
                    BarcodeResultList barcodeResultList = parseDocBarCodeInfo(containerItemJson);
                    if (coreResults.barcodeResult == null)
                        coreResults.barcodeResult = barcodeResultList;
                    else if (barcodeResultList != null)
                        coreResults.barcodeResult.fields.addAll(barcodeResultList.fields);
                    break;
                case 85:
                    item = parsePositionByType(containerItemJson, 85);
                    // parsePositionByType can return null, and that null is added as is; the same
                    // applies to the mrzPosition and barcodePosition lists.
                    coreResults.documentPosition.add(item);
                    break;
                case 61:
                    item = parsePositionByType(containerItemJson, 61);
                    coreResults.mrzPosition.add(item);
                    break;
                case 62:
                    item = parsePositionByType(containerItemJson, 62);
                    coreResults.barcodePosition.add(item);
                    break;
                case 20:
                    // opticalData is created on the first type-20 item even when that item yields
                    // nothing, so it can be non-null but empty. Only the checks of each parsed
                    // object are kept, pooled across pages.
                    if (coreResults.opticalData == null) {
                        coreResults.opticalData = new OpticalData();
                    }
                    OpticalData opticalData = parseAuthenticityCheckList(containerItemJson);
                    if (opticalData != null) coreResults.opticalData.checks.addAll(opticalData.checks);
                    break;
                case 30:
                    FeatureGroup featureGroup = parseImageQualityCheckList(containerItemJson);
                    // A null group is added as is.
                    coreResults.featureGroups.add(featureGroup);
                    break;
                case 15:
                    // Type-15 items add nothing to coreResults directly; their content goes only
                    // into dynamicAttrs.
                    FieldJsonMapper.mergeVerifiedFields(dynamicAttrs, containerItemJson);
                    break;
                case 37:
                    List<FieldValue> images = parseImages(containerItemJson);
                    if (images != null) {
                        // imageStore is created only when a non-null image list arrives, so it
                        // stays null when no type-37 item gives images.
                        if (coreResults.imageStore == null)
                            coreResults.imageStore = new FieldList();
                        coreResults.imageStore.fields.addAll(images);
                    }
                    break;
                case 33:
                    ProcessingStatus status = parseStatus(containerItemJson);
                    // The last type-33 item wins.
                    coreResults.processingStatus = status;
                    break;
                case 9:
                    // Candidates keep container-list order, and a null from parseOneCandidate is
                    // added as is.
                    coreResults.documentTypes.add(parseOneCandidate(containerItemJson));
                    break;
                default:
                    break;
            }
        }
        JSONObject groupedFields = FieldJsonMapper.groupFields(dynamicAttrs);
        coreResults.textFields = TextFieldList.fromJson(groupedFields);
        // fromJson can give null, so the sort is guarded.
        if (coreResults.textFields != null)
            coreResults.textFields.sortFields(false);
        Logger.debugMessage("Finished parsing raw results in " + (System.currentTimeMillis() - startTime) + " ms");
        return coreResults;
    }


    /**
     * Both missing-input paths still call ProcessingStatus.fromJson(null), so what a missing
     * Status produces is decided by that factory and not here.
     */
    private static ProcessingStatus parseStatus(JSONObject containerItemJson) {
        if (containerItemJson == null) return ProcessingStatus.fromJson(null);

        JSONObject statusJson = containerItemJson.optJSONObject("Status");
        if (statusJson == null) return ProcessingStatus.fromJson(null);

        return ProcessingStatus.fromJson(statusJson);
    }

    /**
     * Copies the sibling RFID_Session_Data_Status object into the session data before parsing, so
     * ExtendedResults gets both in one object. This changes the caller's JSON. Failures are logged
     * and give null.
     */
    static ExtendedResults parseRfidSessionData(JSONObject json) {
        if (!json.has("RFID_Session_Data")) return null;

        JSONObject jsonSessionData = json.optJSONObject("RFID_Session_Data");
        if (jsonSessionData == null) return null;

        try {
            jsonSessionData.put("RFID_Session_Data_Status", json.optJSONObject("RFID_Session_Data_Status"));
            return ExtendedResults.fromJson(jsonSessionData);
        } catch (Exception ex) {
            Logger.debugException(ex);
        }
        return null;
    }
}
