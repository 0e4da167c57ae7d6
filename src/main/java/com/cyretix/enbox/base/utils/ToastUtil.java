package com.cyretix.enbox.base.utils;

import com.cyretix.anybox.util.ToastUtils;

/**
 * Toasts for callers that have no context at hand; shown through the app's ToastUtils.
 */
public class ToastUtil {

    public static void showShort(String message) {
        ToastUtils.toast(message);
    }

    public static void showError(String message) {
        ToastUtils.toast(message);
    }
}
