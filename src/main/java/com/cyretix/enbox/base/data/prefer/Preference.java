/*
 * Contract for persisted session and device settings: tokens, current user, phone UUID and number,
 * password, NAS name, device address, cookie, privacy consent and admin flag. Each setting is
 * exposed as a getter and setter pair.
 */
package com.cyretix.enbox.base.data.prefer;

public interface Preference {


    String getToken();

    void setToken(String token);

    int getCurrentUserId();

    void setCurrentUserId(int userId);

    String getCurrentUserName();

    void setCurrentUserName(String userName);

    void setPhoneUUID(String uuid);

    String getPhoneUUID();

    void setPhoneNum(String phone);

     String getPhoneNum();

    void setPWD(String pwd);

    String getPWD();

    void setNASName(String nasName);

    String getNASName();

    void setDeviceAddress(String addr);

    String getDeviceAddress();

    void setCookie(String cookie);

    String getCookie();

    String getFileToken();

    void setFileToken(String fileToken);

    boolean isPrivacyPolicy();

    void setPrivacyPolicy(boolean privacyPolicy);

    boolean isAdmin();
    void setAdmin(boolean admin);
}
