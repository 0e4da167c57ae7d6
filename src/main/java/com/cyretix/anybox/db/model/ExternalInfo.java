/*
 * Plain holder for one external-disk transfer row, read and written only through its getters and
 * setters. Nothing is checked, so status, swap_type and is_delete keep whatever int a caller sets.
 */
package com.cyretix.anybox.db.model;

/**
 * 外接设备任务 (greenDAO entity, table EXTERNAL_INFO): a file moved, copied or saved between the device
 * and one of its external disks (uuid), by swap_type 0-3; status 3 when the device reports it done,
 * is_delete 1 once a finished row is cleared from the list.
 */
public class ExternalInfo {
    /**
     * Long rather than long, so it is null until a value is set.
     */
    private Long id;
    private int userId;
    private String barCode;
    private String uuid;
    private String path;
    private String upPath;
    private String filename;
    private String fileUri;
    private int mineType;
    private int swap_type;
    /**
     * Starts at 0 for a new object, since int fields default to 0.
     */
    private int status;
    /**
     * Stays 0 on a new object, so the row shows in the list until it is set to 1.
     */
    private int is_delete;

    /**
     * Leaves every reference field null and every int 0.
     */
    public ExternalInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUpPath() {
        return upPath;
    }

    public void setUpPath(String upPath) {
        this.upPath = upPath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public int getMineType() {
        return mineType;
    }

    public void setMineType(int mineType) {
        this.mineType = mineType;
    }

    public int getSwap_type() {
        return swap_type;
    }

    public void setSwap_type(int swap_type) {
        this.swap_type = swap_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }
}
