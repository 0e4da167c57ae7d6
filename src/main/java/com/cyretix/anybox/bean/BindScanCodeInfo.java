package com.cyretix.anybox.bean;

/** The answer to a scanned binding code: code and the binding token. */
public class BindScanCodeInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
