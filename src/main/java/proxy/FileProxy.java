package proxy;

import java.io.File;

/**
 * File facts read through one place.
 */
public final class FileProxy {
    private FileProxy() {
    }

    public static long length(File file) {
        return file.length();
    }
}
