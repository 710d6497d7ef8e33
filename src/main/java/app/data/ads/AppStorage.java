package app.data.ads;

import android.os.Environment;

import java.io.File;

/**
 * File-system root for the clip app.
 */
public final class AppStorage {

    /** Returns the InstaClip directory on external storage, creating it when missing. */
    public static final String getDirectory() {
        // The path is computed once and cached, and the directory is made only on this first call,
        // so a later deleted directory is not recreated here.
        if (dirPath == null) {
            dirPath = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath())
                    .append(File.separator).append("InstaClip").toString();
            File dir = new File(Environment.getExternalStorageDirectory().getPath(), "InstaClip");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dirPath;
    }

    /** Cached directory path. */
    public static String dirPath;
}
