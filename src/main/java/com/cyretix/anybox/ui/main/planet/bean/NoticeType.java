/*
 * Maps the string keys "1", "2" and "3" to three notice kinds, each carrying a display text.
 */
package com.cyretix.anybox.ui.main.planet.bean;

public enum NoticeType {

    RULES("3","规则" ),
    DES("1","福利"),
    AES("2","通知");
    NoticeType(String key,String desc) {
        this.key = key;
        this.desc = desc;
    }
    private String desc;
    private String key;
    /**
     * Returns the constant whose key equals the argument. Any other key, null included, falls back
     * to getType("2"), which matches AES and so ends the recursion.
     */
    public static NoticeType getType(String key) {
        for (NoticeType type : NoticeType.values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return getType("2");
    }
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
