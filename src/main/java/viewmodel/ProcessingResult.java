package viewmodel;

import app.docreader.model.DocumentReaderResults;
import errors.DocReaderError;

/**
 * One answer of an RFID reading: its action code, the results and the error.
 */
public class ProcessingResult {
    private final int code;
    private final DocumentReaderResults results;
    private final DocReaderError error;

    public ProcessingResult(int code, DocumentReaderResults results, DocReaderError error) {
        this.code = code;
        this.results = results;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public DocumentReaderResults getResults() {
        return results;
    }

    public DocReaderError getError() {
        return error;
    }
}
