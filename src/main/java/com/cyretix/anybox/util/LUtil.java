/*
 * Static log shortcuts that forward only the text to LogUtils' info, debug and error calls. Any
 * tag, including the default "AnyBox", is accepted and then dropped.
 */
package com.cyretix.anybox.util;

import com.cyretix.enbox.base.utils.LogUtils;

public class LUtil {
    private static final String TAG = "AnyBox";

    public static void i(String txt) {
        i(TAG, txt);
    }


    public static void d(String txt) {
        d(TAG, txt);
    }


    public static void e(String txt) {
        e(TAG, txt);
    }


    /**
     * tag is not passed to LogUtils.
     */
    public static void i(String tag, String txt) {
        LogUtils.logi(txt);
    }


    public static void d(String tag, String txt) {
        LogUtils.logd(txt);
    }


    public static void e(String tag, String txt) {
        LogUtils.loge(txt);
    }
}
