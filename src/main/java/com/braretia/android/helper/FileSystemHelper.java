/*
 * Formats byte counts for display and reads the free space on a file system.
 */
package com.braretia.android.helper;

import android.os.StatFs;

import java.util.Locale;

public class FileSystemHelper {

    // readable size, null where the size is unknown (negative)
    public static String get_file_size_txt(long nSize) {
        if (nSize < 0) {
            return null;
        }
        if (nSize < 1024) {
            return nSize + "B";
        }
        if (nSize < 1024 * 1024) {
            // Locale.US keeps the decimal point a dot; 1536 gives 1.5KB, while 1023 stays 1023B.
            return String.format(Locale.US, "%.1fKB", nSize / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB", nSize / (1024.0 * 1024.0));
    }

    // available bytes on the file system of the path, -1 when it can't be read
    public static long get_available_size(String path) {
        if (path == null) {
            return -1;
        }
        try {
            // StatFs throws on a path it cannot read, which yields -1.
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return -1;
        }
    }
}
