/*
 * Holds the result of a login: a code, user identifiers and names, a picture holder, counters,
 * cookie and tag strings, a flag, a gender-like int and the DeviceInfo of a device. It is not
 * Parcelable. toString prints every field, including the nested picture holder and device through
 * their own toString.
 */
package com.cyretix.anybox.bean;

public class LoginInfo {

    private int code;
    private int id;
    private int isFirstLogin;
    /**
     * Because these two start as empty strings, a new instance returns "" from getNickname and
     * getUsername until a setter stores something else, including null.
     */
    private String nickname = "";
    private String username = "";
    private FigureurlBean figureurl;
    private String last_login;
    private int device_count;
    private String cookie;
    private String tag;
    /**
     * Its accessors are named isBindWx and setBindWx, not with the field name's doubled "is".
     */
    private boolean isBindWx;
    private int sexy;
    private DeviceInfo device;

    /**
     * The device is printed through DeviceInfo.toString, so that object's fields appear inside
     * this output. Any null field prints as "null".
     */
    @Override
    public String toString() {
        return "LoginInfo{" +
                "code=" + code +
                ", id=" + id +
                ", isFirstLogin=" + isFirstLogin +
                ", nickname='" + nickname + '\'' +
                ", username='" + username + '\'' +
                ", figureurl=" + figureurl +
                ", last_login='" + last_login + '\'' +
                ", device_count=" + device_count +
                ", cookie='" + cookie + '\'' +
                ", isBindWx=" + isBindWx +
                ", device=" + device +
                ", tag=" + tag +
                ", sexy=" + sexy +
                '}';
    }

    public boolean isBindWx() {
        return isBindWx;
    }

    public void setBindWx(boolean bindWx) {
        isBindWx = bindWx;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(int isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public FigureurlBean getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(FigureurlBean figureurl) {
        if(figureurl.toString().equals("")){
            this.figureurl = new FigureurlBean();
        }else{
            this.figureurl = figureurl;
        }
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public int getDevice_count() {
        return device_count;
    }

    public void setDevice_count(int device_count) {
        this.device_count = device_count;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSexy() {
        return sexy;
    }

    public void setSexy(int sexy) {
        this.sexy = sexy;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    /**
     * Holds an int type and a pic string. Its toString prints "FigureurlBean{type=…, pic='…'}",
     * reading fields declared after the method, which Java allows.
     */
    public static class FigureurlBean {

        @Override
        public String toString() {
            return "FigureurlBean{" +
                    "type=" + type +
                    ", pic='" + pic + '\'' +
                    '}';
        }

        private int type;
        private String pic;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
