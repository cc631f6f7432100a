/* Stand-in for DragonSDK's NetTool (sign-in and billing service on no registry): device UUID and UTF-8 URL encoding. */
package com.youlongteng.sdk;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class NetTool {
    public static String passportEncodeUtf8(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    public static class DeviceUuidFactory {
        // one per process: from ANDROID_ID, or random where the device has none
        private static UUID uuid;

        public DeviceUuidFactory(Context context) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    uuid = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)) : UUID.randomUUID();
                }
            }
        }

        public UUID getDeviceUuid() {
            return uuid;
        }
    }
}
