/*
 * Names the operating channels and holds the one in use in a shared static field.
 */
package com.braretia.android.game_common;

public class OperatingChannel {

    public enum OperChanlID {
        DRAGON_SDK,
    }

    public static OperChanlID eOperChanlID = OperChanlID.DRAGON_SDK;
}
