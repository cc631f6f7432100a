/* Stand-in for DragonSDK's Util (sign-in and billing service on no registry): reads the SDK settings the app ships in its assets. */
package com.youlongteng.sdk;

import android.content.Context;
import android.util.Log;

import com.youlongteng.sdk.pojo.InitParam;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Util {
    public static final String TAG = "DragonSDK";
    public static final String SETTINGS_ASSET = "dragonsdk.properties";

    public static void loadInitParams(Context context, InitParam initParam) throws IOException {
        Properties settings = new Properties();
        try (InputStream ins = context.getAssets().open(SETTINGS_ASSET)) {
            settings.load(ins);
        }
        initParam.setDwSource(settings.getProperty("dwSource"));
        initParam.setDwChannelId(settings.getProperty("dwChannelId"));
        initParam.setChannelServerId(settings.getProperty("channelServerId"));
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
