package com.cyretix.enbox.base.utils;

import android.util.Log;

/**
 * App log. Debug, info and warning lines are written only while DEBUG_ENABLE is on (the about
 * screen turns it on); errors are always written.
 */
public class LogUtils {
    private static final String TAG = "enbox";

    public static boolean DEBUG_ENABLE = false;

    public static void logd(String msg) {
        if (DEBUG_ENABLE) {
            Log.d(TAG, msg);
        }
    }

    public static void logi(String msg) {
        if (DEBUG_ENABLE) {
            Log.i(TAG, msg);
        }
    }

    public static void logw(String msg) {
        if (DEBUG_ENABLE) {
            Log.w(TAG, msg);
        }
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }

    public static void loge(Throwable e, String msg) {
        Log.e(TAG, msg, e);
    }
}
