/*
 * Holds the fixed library version text and hands it out unchanged.
 */
package com.braretia.android;

public class LibInfor {

    public final static String VERSION_INFOR = "libA 1.0.0";

    public static String get_version_infor() {
        return VERSION_INFOR;
    }
}
