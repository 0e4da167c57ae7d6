/*
 * Reads this app's version name and checks whether one fixed package is installed, both through
 * PackageManager.getPackageInfo, turning NameNotFoundException into a fallback value.
 */
package com.cyretix.anybox.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version and whether WeChat is installed.
 */
public class VersionUtil {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            // Only success of the lookup matters; the returned PackageInfo is dropped, and a
            // missing package throws and gives false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
