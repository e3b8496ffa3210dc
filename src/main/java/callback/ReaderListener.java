package callback;

import java.io.File;

/**
 * Told when the video of a capture session has been written.
 */
public interface ReaderListener {
    void onVideoFileReady(String sessionId, File file);
}
