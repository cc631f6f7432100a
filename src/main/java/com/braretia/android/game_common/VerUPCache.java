/*
 * Picks the folder that the downloaded APK is written to, preferring external cache storage.
 */
package com.braretia.android.game_common;

import android.content.Context;

import java.io.File;

public class VerUPCache {

    public final static String APK_CACHE_DIR = "apk";

    // an existing folder for the downloaded APK, ending in a separator
    public static String get_apk_cache_root_path(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, APK_CACHE_DIR);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
