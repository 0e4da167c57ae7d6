package com.cyretix.anybox.bean;

/**
 * Answer of c/getHomepage: code 0 on success; data, when set, names the path of the splash file.
 */
public class HomePageInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
