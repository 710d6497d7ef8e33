/*
 * Orders files by File.lastModified time, oldest first, without subtracting the longs; the shared
 * INSTANCE sorts files before the keep-recent cleanup rule runs.
 */
package com.talribex.instaclip.ui.activity;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator<File> {

    public static final LastModifiedComparator INSTANCE = new LastModifiedComparator();

    @Override
    public int compare(File first, File second) {
        long firstModified = first.lastModified();
        long secondModified = second.lastModified();
        int result = firstModified < secondModified ? -1 : (firstModified == secondModified ? 0 : 1);
        return result;
    }
}
