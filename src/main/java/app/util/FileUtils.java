/*
 * Walks directory trees recursively, either totaling the files and bytes below a directory or
 * deleting a tree bottom-up while counting the files it held. Directories themselves add to
 * neither count.
 */
package app.util;

import java.io.File;

import kotlin.Pair;

public final class FileUtils {
    // Returns the number of files and their total size, counted recursively
    public static final Pair<Integer, Long> getFileStats(File file) {
        File[] listFiles = file.listFiles();
        int i = 0;
        long j = 0;
        // listFiles returns null for a plain file or an unreadable directory, giving (0, 0); a
        // folder with a 3-byte file and a subfolder holding a 5-byte file yields (2, 8).
        if (listFiles != null) {
            for (File file2 : listFiles) {
                if (file2.isDirectory()) {
                    Pair<Integer, Long> fileStats = getFileStats(file2);
                    i += ((Number) fileStats.getFirst()).intValue();
                    j = ((Number) fileStats.getSecond()).longValue() + j;
                } else {
                    i++;
                    j += file2.length();
                }
            }
        }
        return new Pair<>(Integer.valueOf(i), Long.valueOf(j));
    }

    // Deletes the file or directory tree and returns the number of files it held
    public static final int deleteRecursively(File file) {
        int i;
        if (file.isDirectory()) {
            int i2 = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    i2 += deleteRecursively(child);
                }
            }
            i = i2;
        } else {
            i = 1;
        }
        // Children are removed first because File.delete only removes empty directories.
        file.delete();
        return i;
    }
}
