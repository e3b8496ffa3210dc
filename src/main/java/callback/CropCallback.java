package callback;

import app.docreader.model.DocumentReaderResults;

import errors.DocReaderError;

/**
 * Completion of a recognition, crop or RFID job: the action code, the results and the error.
 */
public interface CropCallback {
    void onComplete(int action, DocumentReaderResults results, DocReaderError error);
}
