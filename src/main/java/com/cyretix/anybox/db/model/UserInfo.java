/*
 * Plain holder of one user's local settings, filled through setters or the two-argument
 * constructor; no field is checked or derived.
 */
package com.cyretix.anybox.db.model;

/**
 * The local settings of a signed-in user (greenDAO entity, table USER_INFO), keyed by the user id:
 * the folder downloads are saved to, the account shown on the login screen (avatar, phone, saved
 * password, last login) and the gesture lock.
 */
public class UserInfo {
    private Long id;
    /**
     * Null after the no-argument constructor until setDownloadPath is called.
     */
    private String downloadPath;
    private String headUrl;
    private String tel;
    private String password;
    /**
     * Long, so it stays null until the first login time is set.
     */
    private Long logTime;
    /**
     * Read through both getIs_save_password and isIs_save_password, which return the same value.
     */
    private boolean is_save_password;
    private String gestures_password;
    /**
     * False on a new object, so the gesture lock stays off until it is set.
     */
    private boolean is_start_gestures;

    public UserInfo() {
    }

    /**
     * Sets only the id and the download folder; the other strings and logTime stay null and both
     * flags stay false.
     */
    public UserInfo(Long id, String downloadPath) {
        this.id = id;
        this.downloadPath = downloadPath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getLogTime() {
        return logTime;
    }

    public void setLogTime(Long logTime) {
        this.logTime = logTime;
    }

    public boolean getIs_save_password() {
        return is_save_password;
    }

    public void setIs_save_password(boolean is_save_password) {
        this.is_save_password = is_save_password;
    }

    public String getGestures_password() {
        return gestures_password;
    }

    public void setGestures_password(String gestures_password) {
        this.gestures_password = gestures_password;
    }

    public boolean getIs_start_gestures() {
        return is_start_gestures;
    }

    public void setIs_start_gestures(boolean is_start_gestures) {
        this.is_start_gestures = is_start_gestures;
    }

    /**
     * Same field as getIs_save_password, under the is- getter name.
     */
    public boolean isIs_save_password() {
        return is_save_password;
    }
}
