package com.aaron.android.codelibrary.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * The last segment of a path or URL.
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean rename(String from, String to) {
        return new File(from).renameTo(new File(to));
    }
}
