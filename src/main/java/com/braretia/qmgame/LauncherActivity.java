/*
 * Configures the update launcher through three overrides: the activity to open once it is done,
 * the operating channel, and the version code of the game library packed in the APK.
 */
package com.braretia.qmgame;

import android.app.Activity;

import com.braretia.android.game_common.OperatingChannel;
import com.braretia.android.game_common.VerUPActivity;

/**
 * The start: checks for updates, then starts the game activity HelloLua.
 */
public class LauncherActivity extends VerUPActivity {

    // version code of the libgame.so that this APK carries
    public final static int DEFAULT_LIB_GAME_VERSION_CODE = 1;

    @Override
    protected Class<? extends Activity> GetGameActivityClass() {
        return HelloLua.class;
    }

    @Override
    protected OperatingChannel.OperChanlID GetOperatingChannelID() {
        return OperatingChannel.OperChanlID.DRAGON_SDK;
    }

    @Override
    protected int GetDefaultLibGameVersionCode() {
        return DEFAULT_LIB_GAME_VERSION_CODE;
    }
}
