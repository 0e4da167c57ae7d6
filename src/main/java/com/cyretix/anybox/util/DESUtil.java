package com.cyretix.anybox.util;

/**
 * The anybox name of the DES + Base64 coding; the work is done by
 * com.cyretix.enbox.base.utils.DESUtil, so both names give the same text for the same key.
 */
public class DESUtil {

    public static String encryptAndBase64(String data) {
        return com.cyretix.enbox.base.utils.DESUtil.encryptAndBase64(data);
    }

    public static String encryptAndBase64(String data, String key) {
        return com.cyretix.enbox.base.utils.DESUtil.encryptAndBase64(data, key);
    }

    public static String decryptAndBase64(String data) {
        return com.cyretix.enbox.base.utils.DESUtil.decryptAndBase64(data);
    }
}
