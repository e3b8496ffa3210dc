package callback;

import errors.DocReaderError;

/**
 * Completion of the database preparation or download, with the download's progress in percent.
 */
public interface ResultCallback {
    void onResult(boolean success, DocReaderError error);

    void onProgress(int progress);
}
