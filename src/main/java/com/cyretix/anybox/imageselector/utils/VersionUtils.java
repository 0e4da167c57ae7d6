package com.cyretix.anybox.imageselector.utils;

import android.os.Build;

/**
 * Android version checks of the image lists.
 */
public class VersionUtils {

    /** True from Android 10 (Q) on, where local images load through content URIs. */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
