/*
 * Maps the keys "1" to "3" to payment method entries with descriptions. getType resolves an int
 * key and falls back to the entry keyed "3".
 */
package com.cyretix.anybox.bean;

public enum EnumComboPayStatus {
    ALIPAY("1", "支付宝"),
    WECHAT("2", "微信支付"),
    FREE("3", "系统赠送");


    private String key;
    private String desc;

    EnumComboPayStatus(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    //根据key获取枚举，找不到时返回key为3的项
    public static EnumComboPayStatus getType(int key) {
        // For example, getType(2) returns WECHAT. getType(0) has no match and recurses into
        // getType(3), which returns FREE.
        for (EnumComboPayStatus item : EnumComboPayStatus.values()) {
            if (item.key.equals("" + key)) {
                return item;
            }
        }
        return EnumComboPayStatus.getType(3);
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

    /**
     * This changes the shared enum constant itself, so every user of that entry sees the new key.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
