package app.util;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Creates the folder and its parents; false when it does not exist afterwards.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
