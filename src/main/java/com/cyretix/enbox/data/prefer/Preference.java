/*
 * Persisted session and device settings: token, user id and name, phone UUID, device address and
 * login cookie, each with a paired setter and getter.
 */
package com.cyretix.enbox.data.prefer;

/**
 * 偏好设置
 */
public interface Preference {
    String getToken();

    void setToken(String token);

    int getCurrentUserId();

    void setCurrentUserId(int currentUserId);

    String getCurrentUserName();

    void setCurrentUserName(String userName);

    void setPhoneUUID(String uuid);

    String getPhoneUUID();

    void setDeviceAddress(String deviceAddress);

    String getDeviceAddress();

    void setCookie(String cookie);

    String getCookie();


}
