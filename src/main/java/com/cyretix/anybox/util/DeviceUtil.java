package com.cyretix.anybox.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes this phone to the server.
 */
public class DeviceUtil {

    /**
     * Maker and model, e.g. "Google Pixel 6".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return (manufacturer + " " + model).trim();
    }

    /**
     * A text that stays the same for this phone and app install: ANDROID_ID with the model and
     * board.
     */
    public static String getDeviceTag(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return (androidId == null ? "" : androidId) + Build.MODEL + Build.BOARD + Build.MANUFACTURER;
    }

    /**
     * getDeviceInfo with the application context.
     */
    public static String getDeviceInfo() {
        return getDeviceInfo(com.cyretix.anybox.base.MyApplication.getContext());
    }

    /**
     * A JSON text with the phone's name, system and id, sent (URL-encoded) as device_info.
     */
    public static String getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_name", getDeviceName());
            json.put("device_type", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("device_id", context == null ? "" : MD5Util.md5(getDeviceTag(context)));
        } catch (JSONException e) {
            LUtil.e("DeviceUtil", e.getMessage());
        }
        return json.toString();
    }
}
