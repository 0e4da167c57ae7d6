/*
 * Hashing helpers: md5 returns the lowercase 32-character hex MD5 of a string's bytes in the
 * platform default charset, and getBASE64 Base64-encodes a string's bytes.
 */
package com.cyretix.anybox.util;

import android.util.Base64;

import java.security.MessageDigest;

public class MD5Util {
    public static final String md5(String s) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest
                    .getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The high nibble is written first, and & 0xf removes the sign extension of
                // negative bytes: byte 0xff gives -1 >> 4 = -1, and -1 & 0xf = 15, which maps to
                // 'f'.
                str[k++] = hexDigits[byte0 >> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            String hex = new String(str);
            LUtil.i("device_flag", "2、 md5 computed");
            return hex;
        } catch (Exception e) {
            // Any failure, including a NullPointerException from a null s, makes md5 return null
            // instead of throwing.
            return null;
        }
    }

    /**
     * Base64 (no line breaks) of the bytes of s; passwords are sent as getBASE64(md5(pwd)).
     */
    public static String getBASE64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }
}
