/*
 * Implements Preference on a single private SharedPreferences file, with each property stored
 * under its own key. Getters return a default when a key is absent: an empty string, 0 or false.
 * Setters write with apply, which updates the in-memory values at once and saves to disk in the
 * background, so a read right after a set already sees the new value. setDeviceAddress also
 * updates a static base URL.
 */
package com.cyretix.enbox.base.data.prefer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceImpl implements Preference {

    // 类
    private final Context mContext;
    private final SharedPreferences mPrefs;

    // key
    private static final String PREF_KEY_PREF_FILE_NAME = "PREF_KEY_CURRENT_USER";
    /**
     * Stored keys; renaming any of them leaves values saved under the old name unreadable.
     */
    private static final String PREF_KEY_ACCESS_TOKEN = "PREF_KEY_ACCESS_TOKEN";
    private static final String PREF_KEY_CURRENT_USER_ID = "PREF_KEY_CURRENT_USER_ID";
    private static final String PREF_KEY_CURRENT_USER_NAME = "PREF_KEY_CURRENT_USER_NAME";
    private static final String PREF_KEY_FILE_TOKEN = "PREF_KEY_FILE_TOKEN";
    private static final String PREF_KEY_PHONE_UUID = "phone_uuid";
    private static final String PREF_KEY_PHONE_NUMBER = "phone_number";
    private static final String PREF_KEY_PRIVACY = "privacy_policy";
    private static final String PREF_KEY_PWD = "login_password";
    private static final String PREF_KEY_NAS_NAME = "NAS_name";
    private static final String PREF_KEY_COOKIE = "login_cookie";

    private static final String PREF_KEY_DEVICE_ADDRESS = "deviceAddress";
    private static final String PREF_KEY_IS_ADMIN = "is_admin";

    public PreferenceImpl(Context context) {
        mContext = context;
        // MODE_PRIVATE limits the file to this app, and the instance is fetched once and reused by
        // every getter and setter.
        mPrefs = mContext.getSharedPreferences(PREF_KEY_PREF_FILE_NAME,
                Context.MODE_PRIVATE);
    }


    @Override
    public String getToken() {
        // Returns an empty string when no token is stored, so callers should check for empty
        // rather than null.
        return mPrefs.getString(PREF_KEY_ACCESS_TOKEN, "");
    }

    @Override
    public void setToken(String token) {
        mPrefs.edit().putString(PREF_KEY_ACCESS_TOKEN, token).apply();
    }

    @Override
    public int getCurrentUserId() {
        // Returns 0 when no user ID has been stored.
        return mPrefs.getInt(PREF_KEY_CURRENT_USER_ID, 0);
    }

    @Override
    public void setCurrentUserId(int userId) {
        mPrefs.edit().putInt(PREF_KEY_CURRENT_USER_ID, userId).apply();
    }

    @Override
    public String getCurrentUserName() {
        return mPrefs.getString(PREF_KEY_CURRENT_USER_NAME, "");
    }

    @Override
    public void setCurrentUserName(String userName) {
        mPrefs.edit().putString(PREF_KEY_CURRENT_USER_NAME, userName).apply();
    }

    @Override
    public void setPhoneUUID(String uuid) {
        mPrefs.edit().putString(PREF_KEY_PHONE_UUID, uuid).apply();
    }

    @Override
    public String getPhoneUUID() {
        // Returns an empty string when no UUID has been saved.
        String phoneUUID = mPrefs.getString(PREF_KEY_PHONE_UUID, "");
        if (TextUtils.isEmpty(phoneUUID)) {
        }
        return phoneUUID;
    }

    @Override
    public void setPhoneNum(String phone) {
        mPrefs.edit().putString(PREF_KEY_PHONE_NUMBER, phone).apply();
    }

    @Override
    public String getPhoneNum() {
        return mPrefs.getString(PREF_KEY_PHONE_NUMBER, "");
    }

    @Override
    public void setPWD(String pwd) {
        mPrefs.edit().putString(PREF_KEY_PWD, pwd).apply();
    }

    @Override
    public String getPWD() {
        return mPrefs.getString(PREF_KEY_PWD, "");
    }


    @Override
    public void setNASName(String name) {
        mPrefs.edit().putString(PREF_KEY_NAS_NAME, name).apply();
    }

    @Override
    public String getNASName() {
        return mPrefs.getString(PREF_KEY_NAS_NAME, "");
    }

    @Override
    public void setDeviceAddress(String addr) {
        // Updates the static base URL before saving, so code reading Constants.BASE_URL sees the
        // new address at once, while the stored copy survives restarts.
        com.cyretix.anybox.api.Constants.BASE_URL = addr;
        mPrefs.edit().putString(PREF_KEY_DEVICE_ADDRESS, addr).apply();
    }

    @Override
    public String getDeviceAddress() {
        // Only reads the stored copy; it does not set Constants.BASE_URL.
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

    @Override
    public String getFileToken() {
        return mPrefs.getString(PREF_KEY_FILE_TOKEN, "");
    }

    @Override
    public void setFileToken(String fileToken) {
        mPrefs.edit().putString(PREF_KEY_FILE_TOKEN, fileToken).apply();
    }

    @Override
    public boolean isPrivacyPolicy() {
        // Defaults to false, so consent counts as not given until true has been stored.
        return mPrefs.getBoolean(PREF_KEY_PRIVACY, false);
    }

    @Override
    public void setPrivacyPolicy(boolean privacyPolicy) {
        mPrefs.edit().putBoolean(PREF_KEY_PRIVACY, privacyPolicy).apply();
    }

    @Override
    public boolean isAdmin() {
        // Defaults to false, so a user is not treated as admin unless setAdmin(true) has been
        // stored.
        return mPrefs.getBoolean(PREF_KEY_IS_ADMIN, false);
    }

    @Override
    public void setAdmin(boolean admin) {
        mPrefs.edit().putBoolean(PREF_KEY_IS_ADMIN, admin).apply();
    }
}
