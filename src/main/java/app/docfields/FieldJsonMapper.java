/*
 * Turns per-field JSON from a document reader into flat entries, one per reading source, and then
 * into grouped results that carry statuses. Each fill method copies one source's text, its
 * validity and its cross-source comparison values out of a field map's Matrix array into an entry.
 * buildFieldResults turns one field map into an entry per source, addExtendedFields adds entries
 * taken from page results, and mergeVerifiedFields updates or extends that flat list. groupFields
 * then gathers entries that share fieldType and lcid, and scores each group with
 * computeFieldStatus and the whole set with computeOverallStatus. Errors are logged and skipped,
 * so an output can be partial.
 */
package app.docfields;

import app.util.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Source types: 3 = MRZ, 17 = visual, 18 = barcode, 102 = RFID.
// Status values: 0 is the worst, 2 is the starting value.
class FieldJsonMapper {

    /**
     * Writes the MRZ reading into fieldResult: the Field_MRZ text, Matrix[0] as validity, and
     * Matrix entries 5, 6 and 4 as comparisons keyed by the visual, barcode and RFID source
     * numbers. Both sides of a pair read the same index, so fillVisual also reads index 5 as its
     * MRZ comparison. A missing key or a Matrix shorter than seven entries throws partway through;
     * the exception is only logged, so any keys already put stay in fieldResult.
     */
    static void fillMrz(JSONObject matrixValues, JSONObject fieldResult) {
        final int SOURCE_TYPE_MRZ = 3;
        try {
            JSONArray matrix = matrixValues.getJSONArray("Matrix");
            String fieldResultText = matrixValues.getString("Field_MRZ");
            fieldResult.put("value", fieldResultText == null || fieldResultText.isEmpty() ? "" : fieldResultText);
            fieldResult.put("validity", matrix.get(0));
            fieldResult.put("sourceType", SOURCE_TYPE_MRZ);
            JSONObject comparison = new JSONObject();
            comparison.put(String.valueOf(17), matrix.get(5));
            comparison.put(String.valueOf(18), matrix.get(6));
            comparison.put(String.valueOf(102), matrix.get(4));
            fieldResult.put("comparison", comparison);
        } catch (Exception exception) {
            Logger.debugException(exception);
        }
    }

    /**
     * Visual counterpart of fillMrz: validity comes from Matrix[2], and comparisons come from
     * indices 5 (MRZ), 8 (barcode) and 7 (RFID). Validity is read with opt, so a short Matrix
     * yields null instead of an exception, and org.json's put with null then removes the validity
     * key. The comparison reads still need at least nine entries.
     */
    static void fillVisual(JSONObject matrixValues, JSONObject fieldResult) {
        final int SOURCE_TYPE_VISUAL = 17;
        try {
            JSONArray matrix = matrixValues.getJSONArray("Matrix");
            String fieldResultText = matrixValues.getString("Field_Visual");
            fieldResult.put("value", fieldResultText == null || fieldResultText.isEmpty() ? "" : fieldResultText);
            fieldResult.put("validity", matrix.opt(2));
            fieldResult.put("sourceType", SOURCE_TYPE_VISUAL);
            JSONObject comparison = new JSONObject();
            comparison.put(String.valueOf(3), matrix.get(5));
            comparison.put(String.valueOf(18), matrix.get(8));
            comparison.put(String.valueOf(102), matrix.get(7));
            fieldResult.put("comparison", comparison);
        } catch (Exception exception) {
            Logger.debugException(exception);
        }
    }

    /**
     * Barcode counterpart: validity comes from Matrix[3], and comparisons come from indices 6
     * (MRZ), 8 (visual) and 9 (RFID), so a complete fill needs at least ten Matrix entries.
     */
    static void fillBarcode(JSONObject matrixValues, JSONObject fieldResult) {
        final int SOURCE_TYPE_BARCODE = 18;
        try {
            JSONArray matrix = matrixValues.getJSONArray("Matrix");
            String fieldResultText = matrixValues.getString("Field_Barcode");
            fieldResult.put("value", fieldResultText == null || fieldResultText.isEmpty() ? "" : fieldResultText);
            fieldResult.put("validity", matrix.opt(3));
            fieldResult.put("sourceType", SOURCE_TYPE_BARCODE);
            JSONObject comparison = new JSONObject();
            comparison.put(String.valueOf(3), matrix.get(6));
            comparison.put(String.valueOf(17), matrix.get(8));
            comparison.put(String.valueOf(102), matrix.get(9));
            fieldResult.put("comparison", comparison);
        } catch (Exception exception) {
            Logger.debugException(exception);
        }
    }

    /**
     * RFID counterpart: validity comes from Matrix[1], and comparisons come from indices 4 (MRZ),
     * 7 (visual) and 9 (barcode), which are the same pair indices the other three fill methods
     * use.
     */
    static void fillRfid(JSONObject matrixValues, JSONObject fieldResult) {
        final int SOURCE_TYPE_RFID = 102;
        try {
            JSONArray matrix = matrixValues.getJSONArray("Matrix");
            String fieldResultText = matrixValues.getString("Field_RFID");
            fieldResult.put("value", fieldResultText == null || fieldResultText.isEmpty() ? "" : fieldResultText);
            fieldResult.put("validity", matrix.opt(1));
            fieldResult.put("sourceType", SOURCE_TYPE_RFID);
            JSONObject comparison = new JSONObject();
            comparison.put(String.valueOf(3), matrix.get(4));
            comparison.put(String.valueOf(17), matrix.get(7));
            comparison.put(String.valueOf(18), matrix.get(9));
            fieldResult.put("comparison", comparison);
        } catch (Exception exception) {
            Logger.debugException(exception);
        }
    }

    /**
     * Produces one entry for each source that matrixValues carries and whose skip flag is false,
     * in the order MRZ, visual, barcode, RFID. A single working object holds fieldType and lcid,
     * and each fill overwrites its value, validity, sourceType and comparison. The object is then
     * snapshotted through a toString round trip, so later fills do not change entries already in
     * the array. For example, a map with Field_MRZ and Field_RFID and no skips gives two entries,
     * with sourceType 3 and 102.
     */
    static JSONArray buildFieldResults(JSONObject matrixValues, boolean skipMrz, boolean skipVisual, boolean skipBarcode, boolean skipRfid) {
        JSONArray fields = new JSONArray();
        JSONObject field = new JSONObject();
        // optInt gives 0 when wFieldType or wLCID is absent, so such maps end up sharing fieldType
        // 0 and lcid 0 when grouped.
        int fieldType = matrixValues.optInt("wFieldType");
        int lcid = matrixValues.optInt("wLCID");
        try {
            field.put("fieldType", fieldType);
            field.put("lcid", lcid);
        } catch (Exception exception) {
            Logger.debugException(exception);
        }

        if (!skipMrz && matrixValues.has("Field_MRZ")) {
            fillMrz(matrixValues, field);
            try {
                // originalValue copies the value just filled, so new entries start with both
                // equal; mergeVerifiedFields later rewrites only value.
                field.put("originalValue", field.optString("value"));
                fields.put(new JSONObject(field.toString()));
            } catch (Exception exception) {
                Logger.debugException(exception);
            }
        }
        if (!skipVisual && matrixValues.has("Field_Visual")) {
            fillVisual(matrixValues, field);
            try {
                field.put("originalValue", field.optString("value"));
                fields.put(new JSONObject(field.toString()));
            } catch (Exception exception) {
                Logger.debugException(exception);
            }
        }
        if (!skipBarcode && matrixValues.has("Field_Barcode")) {
            fillBarcode(matrixValues, field);
            try {
                field.put("originalValue", field.optString("value"));
                fields.put(new JSONObject(field.toString()));
            } catch (Exception exception) {
                Logger.debugException(exception);
            }
        }
        if (!skipRfid && matrixValues.has("Field_RFID")) {
            fillRfid(matrixValues, field);
            try {
                field.put("originalValue", field.optString("value"));
                fields.put(new JSONObject(field.toString()));
            } catch (Exception exception) {
                Logger.debugException(exception);
            }
        }
        return fields;
    }

    /**
     * Groups entries by the pair of fieldType and lcid, in the order each pair is first seen, and
     * stores a copy of each entry in its group's values. A null array returns null, while an empty
     * array gives status 2 and an empty fields list. For example, MRZ and visual entries that both
     * have fieldType 5 and lcid 0 end up in one group whose values holds both.
     */
    static JSONObject groupFields(JSONArray fields) {
        if (fields == null) {
            return null;
        }

        JSONArray fieldGroups = new JSONArray();
        for (int i = 0; i < fields.length(); i++) {
            JSONObject itemField = fields.optJSONObject(i);
            if (itemField == null) {
                continue;
            }
            int fieldType = itemField.optInt("fieldType");
            int fieldLcid = itemField.optInt("lcid");

            boolean isFound = false;
            // The first existing group with the same pair takes the entry; only when none matches
            // does the code below create a new group.
            for (int j = 0; j < fieldGroups.length(); j++) {
                JSONObject groupField = fieldGroups.optJSONObject(j);
                if (groupField == null) {
                    continue;
                }

                int groupFieldType = groupField.optInt("fieldType");
                int groupFieldLcid = groupField.optInt("lcid");

                if (fieldType != groupFieldType || fieldLcid != groupFieldLcid) {
                    continue;
                }

                JSONArray groupValues = groupField.optJSONArray("values");
                groupValues = (groupValues == null ? new JSONArray() : groupValues);
                try {
                    groupValues.put(new JSONObject(itemField.toString()));
                    // The group status is recomputed from all its values after each addition, not
                    // combined incrementally.
                    groupField.put("status", computeFieldStatus(groupField));
                    isFound = true;
                    break;
                } catch (JSONException exception) {
                    Logger.debugException(exception);
                }
            }

            if (isFound) {
                continue;
            }

            // A new group holds the pair, a values array with one element, and the status of that
            // single value.
            try {
                JSONObject fieldToAdd = new JSONObject();
                fieldToAdd.put("fieldType", fieldType);
                fieldToAdd.put("lcid", fieldLcid);

                JSONArray fieldValues = new JSONArray();
                fieldValues.put(new JSONObject(itemField.toString()));
                fieldToAdd.put("values", fieldValues);
                fieldToAdd.put("status", computeFieldStatus(fieldToAdd));

                fieldGroups.put(fieldToAdd);
            } catch (JSONException exception) {
                Logger.debugException(exception);
            }
        }

        // The document status folds every group status together, starting from 2.
        int documentStatus = computeOverallStatus(fieldGroups);
        JSONObject fieldResult = new JSONObject();
        try {
            fieldResult.put("status", documentStatus);
            fieldResult.put("fields", fieldGroups);
        } catch (JSONException exception) {
            Logger.debugException(exception);
        }

        return fieldResult;
    }

    /**
     * Appends one entry for each object in a page result's DocVisualExtendedInfo.pArrayFields,
     * tagged with the page index and the given sourceType. Buf_Text fills both value and
     * originalValue, FieldRect becomes boundRect, and Validity is copied as validity; no
     * comparison is added. The method returns without change when either key is absent.
     */
    static void addExtendedFields(JSONArray fieldList, int sourceType, JSONObject jsonObject) {
        if (!jsonObject.has("DocVisualExtendedInfo")) {
            return;
        }
        JSONObject extendedFields = jsonObject.optJSONObject("DocVisualExtendedInfo");
        if (!extendedFields.has("pArrayFields")) {
            return;
        }

        // page_idx defaults to 0 when absent.
        int pageIndex = jsonObject.optInt("page_idx");
        if (fieldList == null) {
            fieldList = new JSONArray();
        }

        JSONArray pageFields = extendedFields.optJSONArray("pArrayFields");
        for (int fieldIndex = 0; fieldIndex < pageFields.length(); fieldIndex++) {
            JSONObject fieldObj = pageFields.optJSONObject(fieldIndex);
            if (fieldObj == null) {
                continue;
            }
            int fieldType = fieldObj.optInt("wFieldType");
            int fieldLcid = fieldObj.optInt("wLCID");
            JSONObject info = new JSONObject();
            try {
                info.put("page_idx", pageIndex);
                info.put("sourceType", sourceType);
                info.put("fieldType", fieldType);
                info.put("lcid", fieldLcid);
                info.put("originalValue", fieldObj.opt("Buf_Text"));
                info.put("boundRect", fieldObj.opt("FieldRect"));
                info.put("validity", fieldObj.opt("Validity"));
                info.put("value", fieldObj.opt("Buf_Text"));

                // Lowest probability of the first candidate over all strings of the first result
                int minSymbolProbability = 100;
                JSONArray stringsResult = fieldObj.optJSONArray("StringsResult");
                // For example, if the first candidates of three strings have probabilities 97, 88
                // and 95, the entry gets 88. If StringsResult is present but yields no candidate,
                // 100 remains, and a missing or empty StringsResult gives 0.
                if (stringsResult != null && stringsResult.length() > 0) {
                    JSONObject stringsResultItem = stringsResult.optJSONObject(0);
                    if (stringsResultItem != null) {
                        JSONArray stringResult = stringsResultItem.optJSONArray("StringResult");
                        if (stringResult != null) {
                            for (int resultIndex = 0; resultIndex < stringResult.length(); resultIndex++) {
                                JSONObject stringResultItem = stringResult.optJSONObject(resultIndex);
                                if (stringResultItem != null) {
                                    JSONArray listOfCandidates = stringResultItem.optJSONArray("ListOfCandidates");
                                    if (listOfCandidates != null && listOfCandidates.length() > 0) {
                                        // Only the first candidate of each string counts; any
                                        // further candidates are ignored.
                                        JSONObject candidates = listOfCandidates.optJSONObject(0);
                                        int symbolProbability = candidates.optInt("SymbolProbability");
                                        if (minSymbolProbability > symbolProbability) {
                                            minSymbolProbability = symbolProbability;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    minSymbolProbability = 0;
                }

                info.put("symbolProbability", minSymbolProbability);
                fieldList.put(info);
            } catch (JSONException exception) {
                Logger.debugException(exception);
            }
        }
    }

    /**
     * Passes each page result whose parsed resultType is 3, 17 or 18 (MRZ, visual or barcode per
     * the class comment) to addExtendedFields, using that type as sourceType. Type 102 and all
     * other types are passed over, as are entries that PageResult.parse returns as null. The raw
     * JSON object, not the parsed one, is what gets read.
     */
    static void addExtendedFieldsFromList(JSONArray pageResultList, JSONArray fieldList) {
        if (pageResultList == null) {
            return;
        }

        for (int index = 0; index < pageResultList.length(); index++) {
            JSONObject jsonObject = pageResultList.optJSONObject(index);
            if (jsonObject == null) {
                continue;
            }
            PageResult pageResult = PageResult.parse(jsonObject);
            if (pageResult == null) {
                continue;
            }
            int resultType = pageResult.resultType;
            if (resultType != 3 && resultType != 17 && resultType != 18) {
                continue;
            }

            addExtendedFields(fieldList, resultType, jsonObject);
        }
    }

    /**
     * For each verified field map, refills the matching entries in fieldList and appends entries
     * for sources the list lacks. An entry matches when its fieldType and lcid equal the map's
     * wFieldType and wLCID and its sourceType is a source the map carries; every such entry is
     * refilled. The fill methods leave originalValue untouched, so a refilled entry keeps its
     * earlier text there while value takes the verified text. fieldList must not be null once a
     * field map is reached.
     */
    static void mergeVerifiedFields(JSONArray fieldList, JSONObject listVerifiedFields) {
        if (listVerifiedFields == null) {
            return;
        }
        if (!listVerifiedFields.has("ListVerifiedFields")) {
            return;
        }

        JSONObject verifiedFields = listVerifiedFields.optJSONObject("ListVerifiedFields");
        if (!verifiedFields.has("pFieldMaps")) {
            return;
        }

        JSONArray pFieldMaps = verifiedFields.optJSONArray("pFieldMaps");
        if (pFieldMaps == null) {
            return;
        }

        for (int fieldIndex = 0; fieldIndex < pFieldMaps.length(); fieldIndex++) {
            JSONObject field = pFieldMaps.optJSONObject(fieldIndex);
            if (field == null) {
                continue;
            }

            int fieldType = field.optInt("wFieldType");
            int lcid = field.optInt("wLCID");

            // Each flag is true when that source needs no new entry, either because the map lacks
            // it or because a matching entry was refilled below. The flags are then passed as the
            // skip arguments of buildFieldResults.
            boolean fillMrz = !field.has("Field_MRZ");
            boolean fillVisual = !field.has("Field_Visual");
            boolean fillBarcode = !field.has("Field_Barcode");
            boolean fillRfid = !field.has("Field_RFID");

            for (int allIndex = 0; allIndex < fieldList.length(); allIndex++) {
                JSONObject item = fieldList.optJSONObject(allIndex);
                if (item == null) {
                    continue;
                }
                int itemFieldType = item.optInt("fieldType");
                int itemLcid = item.optInt("lcid");
                int itemSourceType = item.optInt("sourceType");

                if (itemFieldType != fieldType || lcid != itemLcid) {
                    continue;
                }

                if (itemSourceType == 3 && field.has("Field_MRZ")) {
                    fillMrz(field, item);
                    fillMrz = true;
                } else if (itemSourceType == 17 && field.has("Field_Visual")) {
                    fillVisual(field, item);
                    fillVisual = true;
                } else if (itemSourceType == 18 && field.has("Field_Barcode")) {
                    fillBarcode(field, item);
                    fillBarcode = true;
                } else if (itemSourceType == 102 && field.has("Field_RFID")) {
                    fillRfid(field, item);
                    fillRfid = true;
                }
            }

            // Sources not yet present in the list are appended as new entries
            if (!fillMrz || !fillVisual || !fillBarcode || !fillRfid) {
                // For example, a map with Field_MRZ and Field_Visual checked against a list
                // holding only a visual entry of that type leaves only fillMrz false, so one MRZ
                // entry is appended.
                JSONArray newFields = buildFieldResults(field, fillMrz, fillVisual, fillBarcode, fillRfid);
                for (int newIndex = 0; newIndex < newFields.length(); newIndex++) {
                    fieldList.put(newFields.optJSONObject(newIndex));
                }
            }
        }
    }

    /**
     * Folds a group's statuses together with StatusCombiner.combineStatuses, starting from 2. For
     * each value, its validity is folded in first and then every comparison number, which optInt
     * reads as 0 when it is not numeric. A JSONException, for example from an absent values array,
     * stops the fold, and the status reached so far is returned.
     */
    static int computeFieldStatus(JSONObject fieldObject) {
        int fieldStatus = 2;
        try {
            JSONArray values = fieldObject.getJSONArray("values");
            for (int index = 0; index < values.length(); index++) {
                JSONObject value = values.getJSONObject(index);
                if (value == null) {
                    continue;
                }
                // Entries lacking either key, such as one whose validity was removed by a null opt
                // in fillVisual, fillBarcode or fillRfid, add nothing to the status.
                if (!value.has("validity") || !value.has("comparison")) {
                    continue;
                }

                int valueStatus = value.optInt("validity");
                JSONObject comparison = value.optJSONObject("comparison");

                fieldStatus = StatusCombiner.combineStatuses(fieldStatus, valueStatus);

                // Reaching 0, which the class comment calls the worst value, ends the scan of all
                // values.
                if (fieldStatus == 0) {
                    break;
                }

                if (comparison == null) {
                    continue;
                }

                Iterator<String> keys = comparison.keys();
                while (keys.hasNext()) {
                    fieldStatus = StatusCombiner.combineStatuses(fieldStatus, comparison.optInt(keys.next()));
                    // This check only leaves the loop over comparison keys, so any remaining
                    // values are still folded in.
                    if (fieldStatus == 0) {
                        break;
                    }
                }
            }
        } catch (JSONException exception) {
            Logger.debugException(exception);
        }

        return fieldStatus;
    }

    /**
     * Combines each group's status into a starting value of 2 with
     * StatusCombiner.combineLightStatus, and stops once the result reaches 0. A null array or an
     * array with no groups returns 2, and a group without a status counts as 0 through optInt.
     */
    private static int computeOverallStatus(JSONArray groupFields) {
        int overall = 2;
        if (groupFields == null) {
            return overall;
        }

        try {
            for (int index = 0; index < groupFields.length(); index++) {
                JSONObject fieldObject = groupFields.getJSONObject(index);
                if (fieldObject == null) {
                    continue;
                }

                int status = fieldObject.optInt("status");
                overall = StatusCombiner.combineLightStatus(overall, status);
                if (overall == 0) {
                    break;
                }
            }
        } catch (JSONException exception) {
            Logger.debugException(exception);
        }

        return overall;
    }
}
