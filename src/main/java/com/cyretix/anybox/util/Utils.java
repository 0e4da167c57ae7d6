/*
 * Debounces clicks: isFastClick returns true for any call made within 2000 ms of the last accepted
 * click.
 */
package com.cyretix.anybox.util;

public class Utils {
    private static long lastClickTime;

    //防抖点击事件
    public static synchronized boolean isFastClick() {
        boolean isFastClick = false;
        long timeLong = System.currentTimeMillis();
        if (timeLong - lastClickTime < 2000L) {
            isFastClick = true;
        } else {
            // Only accepted clicks move the timestamp, so a click at 0 ms is accepted, one at 1500
            // ms is rejected, and one at 2100 ms is accepted.
            lastClickTime = timeLong;
        }
        return isFastClick;
    }



}
