package errors;

/**
 * The reader library's error: a code and a message. Code 0 is given when the cause is an exception
 * or only a message is known.
 */
public class DocReaderError extends Exception {
    public final int code;

    public DocReaderError(int code, String message) {
        super(message);
        this.code = code;
    }

    public DocReaderError(int code) {
        this(code, null);
    }

    public DocReaderError(String message) {
        this(0, message);
    }

    public DocReaderError(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = 0;
    }
}
