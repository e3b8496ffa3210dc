package app.ui.helpers;

import app.docreader.model.DocumentInfo;
import app.docreader.model.DocumentReaderResults;
import app.docreader.model.FieldValue;

import java.util.ArrayList;
import java.util.List;

public class Id3Helper {
    /**
     * Never returns null; null results or a null imageStore give an empty list.
     */
    public static List<String> getTextFrames(DocumentReaderResults results) {
        List<String> output = new ArrayList<>();
        if (results != null && results.imageStore != null) {
            for (FieldValue field : results.imageStore.fields) {
                if (field.fieldType == 207) {
                    output.add(field.getValue());
                }
            }
        }
        return output;
    }

    public static int getTagVersion(DocumentReaderResults results) {
        if (results != null) {
            // A null text falls back to the first document position's format, then to the first
            // document type's format. "ID-3" gives 2, and any other text gives 0.
            String tag = results.getText(35);
            if (tag == null) {
                // documentPosition is read without a null check, so it must be non-null whenever
                // the text is missing.
                if (results.documentPosition.size() > 0) {
                    return results.documentPosition.get(0).docFormat;
                }
                List<DocumentInfo> list = results.documentTypes;
                if (list != null && list.size() > 0) {
                    return results.documentTypes.get(0).format;
                }
            } else if (tag.equals("ID-3")) {
                return 2;
            }
        }
        return 0;
    }
}
