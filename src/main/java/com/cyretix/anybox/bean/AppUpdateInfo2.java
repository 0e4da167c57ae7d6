package com.cyretix.anybox.bean;

/** The app version check (v/updateVersion): updateType 2 offers the update at url with its changelog. */
public class AppUpdateInfo2 {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int updateType;
        private String url;
        private String changelog;

        public int getUpdateType() {
            return updateType;
        }

        public String getUrl() {
            return url;
        }

        public String getChangelog() {
            return changelog;
        }
    }
}
