/*
 * Passes error messages straight to the platform log under the given tag.
 */
package com.braretia.android.util;

public class Log {

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
