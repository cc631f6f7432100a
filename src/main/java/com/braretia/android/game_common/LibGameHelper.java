/*
 * Keeps track of the game's native library. The downloaded copy lives in the app's files folder,
 * and the APK's own copy lives in the installer's native library folder. The downloaded copy's
 * version code is kept in private preferences. The APK copy's version code is a static value set
 * once at start.
 */
package com.braretia.android.game_common;

import android.content.Context;

import java.io.File;

public class LibGameHelper {

    public final static String  LIB_GAME_FILE_NAME      = "libgame.so";
    public final static String  PREFS_NAME              = "lib_game";
    public final static String  PREFS_KEY_VERSION_CODE  = "version_code";

    private static int          s_nDefaultVersionCode   = 0;

    // version code of the library the APK itself carries
    public static void set_default_version_code(int nVersionCode) {
        s_nDefaultVersionCode = nVersionCode;
    }

    public static int get_default_version_code() {
        return s_nDefaultVersionCode;
    }

    // version code of the downloaded library, 0 before any download
    public static int load_version_code(Context context) {
        // A missing key yields 0, which stays the value read until save_version_code first
        // succeeds.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(PREFS_KEY_VERSION_CODE, 0);
    }

    public static boolean save_version_code(Context context, int nVersionCode) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(PREFS_KEY_VERSION_CODE, nVersionCode).commit();
    }

    public static String get_full_path_of_local(Context context) {
        return new File(context.getFilesDir(), LIB_GAME_FILE_NAME).getAbsolutePath();
    }

    public static String get_full_path_of_default(Context context) {
        String strLibDir = context.getApplicationInfo().nativeLibraryDir;
        // nativeLibraryDir can be null, and then no default path exists.
        if (strLibDir == null) {
            return null;
        }
        return new File(strLibDir, LIB_GAME_FILE_NAME).getAbsolutePath();
    }
}
