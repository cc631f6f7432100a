/*
 * Builds the update URLs over plain HTTP from one server entry in "host:port" form. For example,
 * an APK name of game-1.1 gives the path /app/game-1.1.apk on that server.
 */
package com.braretia.android.game_common;

public class VerUPConfigHelper {

    public static String get_app_version_url(String strIPConfig) {
        return "http://" + strIPConfig + "/app/version.txt";
    }

    public static String get_app_apk_url(String strIPConfig, String strApkName) {
        return "http://" + strIPConfig + "/app/" + strApkName + ".apk";
    }

    public static String get_lib_game_version_url(String strIPConfig) {
        return "http://" + strIPConfig + "/libgame/version.txt";
    }

    public static String get_lib_game_sofile_url(String strIPConfig) {
        return "http://" + strIPConfig + "/libgame/libgame.so";
    }
}
