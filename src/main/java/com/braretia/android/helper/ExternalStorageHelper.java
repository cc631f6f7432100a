/*
 * Reports whether shared external storage is mounted and gives its root folder path.
 */
package com.braretia.android.helper;

import android.os.Environment;

public class ExternalStorageHelper {

    public static boolean is_available() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String get_root_path() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
