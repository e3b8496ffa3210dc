package callback;

import errors.DocReaderError;

/**
 * Completion of the library's initialization with a licence.
 */
public interface InitCompletion {
    void onInitCompleted(boolean success, DocReaderError error);
}
