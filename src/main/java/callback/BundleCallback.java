package callback;

import android.os.Bundle;

/**
 * Progress of a processing stage, with its details.
 */
public interface BundleCallback {
    void onProgress(int stage, Bundle info);
}
