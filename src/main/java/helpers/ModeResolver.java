package helpers;

import scan.result.ReaderSettings;

/**
 * The camera mode that the reader settings ask for (2 is the advanced camera, shown with the
 * flipped camera icon).
 */
public class ModeResolver {
    public static int resolve(ReaderSettings settings) {
        return settings.getCameraMode();
    }
}
