package com.youzan.share;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File path helpers for the share image cache.
 */
class FileUtils {

    private FileUtils() {
    }

    /**
     * The folder part of a file path; empty when the path has no folder.
     */
    static String getDirPath(String filePath) {
        File parent = new File(filePath).getParentFile();
        return parent == null ? "" : parent.getPath();
    }

    /**
     * The last segment of a file path.
     */
    static String getFileName(String filePath) {
        return new File(filePath).getName();
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
