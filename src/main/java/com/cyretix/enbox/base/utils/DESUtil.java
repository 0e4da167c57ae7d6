package com.cyretix.enbox.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with Base64 text, for phone numbers, SMS codes, account names and link
 * bodies. The key is the caller's string; DES uses its first 8 UTF-8 bytes.
 */
public class DESUtil {

    /**
     * Key of the calls that name none: phone numbers and SMS codes exchanged with the device.
     */
    private static final String DEFAULT_KEY = "DES_KEY_PLACEHOLDER";

    public static String encryptAndBase64(String data) {
        return encryptAndBase64(data, DEFAULT_KEY);
    }

    public static String encryptAndBase64(String data, String key) {
        byte[] out = crypt(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptAndBase64(String data) {
        byte[] out = crypt(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.DEFAULT), DEFAULT_KEY);
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input, String key) {
        try {
            DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
