/*
 * Saves those settings in a private SharedPreferences file. The setters for token, user id, user
 * name and device address also copy the value into static fields on AccountManager, and the device
 * address into Constants.BASE_URL, so code reading those fields sees the new value at once.
 * Getters only read the file and return "" or 0 when nothing has been saved; they never refresh
 * the static fields. apply() writes to disk asynchronously, while the in-memory preferences update
 * immediately.
 */
package com.cyretix.enbox.data.prefer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.util.DeviceUtil;
import com.cyretix.anybox.util.MD5Util;

public class PreferenceImpl implements Preference {

    private Context mContext;
    private SharedPreferences mPrefs;

    private static final String PREF_KEY_PREF_FILE_NAME = "PREF_KEY_CURRENT_USER";
    private static final String PREF_KEY_ACCESS_TOKEN = "PREF_KEY_ACCESS_TOKEN";
    private static final String PREF_KEY_CURRENT_USER_ID = "PREF_KEY_CURRENT_USER_ID";
    private static final String PREF_KEY_CURRENT_USER_NAME = "PREF_KEY_CURRENT_USER_NAME";
    private static final String PREF_KEY_PHONE_UUID = "phone_uuid";
    private static final String PREF_KEY_DEVICE_ADDRESS = "deviceAddress";
    private static final String PREF_KEY_COOKIE = "login_cookie";

    public PreferenceImpl(Context ctx) {
        this.mContext = ctx;
        this.mPrefs = mContext.getSharedPreferences(PREF_KEY_PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getToken() {
        return mPrefs.getString(PREF_KEY_ACCESS_TOKEN, "");

    }

    @Override
    public void setToken(String token) {
        AccountManager.mToken = token;
        mPrefs.edit().putString(PREF_KEY_ACCESS_TOKEN, token).apply();
    }

    @Override
    public int getCurrentUserId() {
        // Returns 0 when no id has been saved.
        return mPrefs.getInt(PREF_KEY_CURRENT_USER_ID, 0);
    }

    @Override
    public void setCurrentUserId(int currentUserId) {
        AccountManager.userId = currentUserId;
        mPrefs.edit().putInt(PREF_KEY_CURRENT_USER_ID, currentUserId).apply();
    }

    @Override
    public String getCurrentUserName() {
        return mPrefs.getString(PREF_KEY_CURRENT_USER_NAME, "");
    }

    @Override
    public void setCurrentUserName(String userName) {
        AccountManager.userName = userName;
        mPrefs.edit().putString(PREF_KEY_CURRENT_USER_NAME, userName).apply();
    }


    @Override
    public void setPhoneUUID(String uuid) {
        mPrefs.edit().putString(PREF_KEY_PHONE_UUID, uuid).apply();

    }

    @Override
    public String getPhoneUUID() {
        String phoneUUID = mPrefs.getString(PREF_KEY_PHONE_UUID, "");
        // On the first call with nothing stored, an MD5 of the device tag is computed and saved,
        // so later calls read the stored value instead of recomputing it.
        if (TextUtils.isEmpty(phoneUUID)) {
            phoneUUID = MD5Util.md5(DeviceUtil.getDeviceTag(mContext));
            setPhoneUUID(phoneUUID);
        }
        return phoneUUID;
    }

    @Override
    public void setDeviceAddress(String deviceAddress) {
        // Changes the base address used for requests immediately, before the value is persisted.
        Constants.BASE_URL = deviceAddress;
        AccountManager.mConnectUrl = deviceAddress;
        mPrefs.edit().putString(PREF_KEY_DEVICE_ADDRESS, deviceAddress).apply();
    }

    @Override
    public String getDeviceAddress() {
        return mPrefs.getString(PREF_KEY_DEVICE_ADDRESS, "");

    }

    @Override
    public void setCookie(String cookie) {
        mPrefs.edit().putString(PREF_KEY_COOKIE, cookie).apply();
    }

    @Override
    public String getCookie() {
        return mPrefs.getString(PREF_KEY_COOKIE, "");
    }


}
