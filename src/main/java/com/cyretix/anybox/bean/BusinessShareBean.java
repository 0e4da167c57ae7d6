/*
 * Holds the answer for the business share space: a status code and the one folder it describes,
 * with fields named after the keys of the answer.
 */
package com.cyretix.anybox.bean;

/**
 * The root of the business share space: its one folder.
 */
public class BusinessShareBean {
    private int code;
    /**
     * Stays null when the answer has no folder, so callers must check it before reading the
     * directory or times.
     */
    private BusinessShareFolder business_share_folder;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BusinessShareFolder getBusiness_share_folder() {
        return business_share_folder;
    }

    public void setBusiness_share_folder(BusinessShareFolder business_share_folder) {
        this.business_share_folder = business_share_folder;
    }

    /**
     * The folder's directory path and its creation and update times; this class only reads them.
     */
    public static class BusinessShareFolder {
        private String business_dir;
        private long create_time;
        private long update_time;

        public String getBusiness_dir() {
            return business_dir;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getUpdate_time() {
            return update_time;
        }
    }
}
