package com.cyretix.anybox.bean;

/** The device's firmware upgrade progress: status "1" done, "2"/"4"/"5" failed, else running. */
public class NewVersionStatusBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
