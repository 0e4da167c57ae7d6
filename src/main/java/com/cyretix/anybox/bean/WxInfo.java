package com.cyretix.anybox.bean;

/**
 * The answer to a WeChat sign-in or binding: code and the account. figureurl is the avatar as a
 * JSON text ({"type", "pic"}); code 10006 means the WeChat account has no phone bound yet.
 */
public class WxInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String figureurl;
        private String last_login;
        private DeviceInfo device;
        private String cookie;
        private int id;
        private String username;
        private String nickname;
        private String tag;
        private int sexy;
        private String unionid;
        private boolean isBindWx;

        public String getFigureurl() {
            return figureurl;
        }

        public String getLast_login() {
            return last_login;
        }

        public DeviceInfo getDevice() {
            return device;
        }

        public String getCookie() {
            return cookie;
        }

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTag() {
            return tag;
        }

        public int getSexy() {
            return sexy;
        }

        public String getUnionid() {
            return unionid;
        }

        public boolean isIsBindWx() {
            return isBindWx;
        }
    }
}
