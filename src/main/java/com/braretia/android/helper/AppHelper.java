/*
 * Reads the running app's own version through the package manager and starts the system installer
 * on an APK file.
 */
package com.braretia.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

public class AppHelper {

    public final static String MIME_TYPE_APK = "application/vnd.android.package-archive";

    public static int get_version_code(Context context) {
        PackageInfo info = get_package_info(context);
        // 0 stands for package info that could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String get_verion_infor(Context context) {
        PackageInfo info = get_package_info(context);
        if (info == null) {
            return null;
        }
        // Gives versionName followed by versionCode in brackets, as in 1.0(1).
        return info.versionName + "(" + info.versionCode + ")";
    }

    public static String get_app_data_root_path(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    public static int install_app(Activity activity, String strApkPath) {
        if (strApkPath == null) {
            return -1;
        }
        // A file Uri with the APK MIME type lets the installer handle the view, and the new-task
        // flag lets it open as its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(strApkPath)), MIME_TYPE_APK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return 0;
    }

    private static PackageInfo get_package_info(Context context) {
        try {
            // Flags 0 asks for no extra package details, and any lookup failure turns into null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
