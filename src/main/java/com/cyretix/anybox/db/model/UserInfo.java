package com.cyretix.anybox.db.model;

/**
 * The local settings of a signed-in user (greenDAO entity, table USER_INFO), keyed by the user id:
 * the folder downloads are saved to.
 */
public class UserInfo {
    private Long id;
    private String downloadPath;

    public UserInfo() {
    }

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
}
