package com.cyretix.anybox.bean;

/**
 * How an order's combo was got (combo_type): bought, the free trial, or given.
 */
public enum EnumComboReceiveStatus {
    BUY("0", "购买"),
    FREE("1", "免费试用"),
    GIFT("2", "系统赠送");

    private final String key;
    private final String desc;

    EnumComboReceiveStatus(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    //根据key获取枚举，找不到时返回key为0的项
    public static EnumComboReceiveStatus getType(int key) {
        for (EnumComboReceiveStatus item : values()) {
            if (item.key.equals("" + key)) {
                return item;
            }
        }
        return BUY;
    }

    public String getDesc() {
        return desc;
    }
}
