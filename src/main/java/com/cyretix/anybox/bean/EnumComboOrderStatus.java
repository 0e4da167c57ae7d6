/*
 * Maps the string keys "0" to "7" to order status entries, each with a display description.
 * getType turns an int into the matching entry, and unknown values fall back to the entry keyed
 * "3".
 */
package com.cyretix.anybox.bean;

public enum EnumComboOrderStatus {
    STATUS1("0", "等待付款"),
    STATUS2("1", "已完成"),
    STATUS3("2", "已完成"),
    STATUS4("3", "已取消"),
    STATUS5("4", "申请退款"),
    STATUS6("5", "已退款"),
    STATUS7("6", "拒绝退款"),
    STATUS8("7", "已关闭服务");


    private String key;
    private String desc;

    EnumComboOrderStatus(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    //根据key获取枚举，找不到时返回key为3的项
    public static EnumComboOrderStatus getType(int key) {
        // The int is compared as a string, so getType(5) matches STATUS6. getType(-1) finds
        // nothing and recurses into getType(3), which returns STATUS4. The recursion ends only
        // because an entry keyed "3" exists.
        for (EnumComboOrderStatus item : EnumComboOrderStatus.values()) {
            if (item.key.equals("" + key)) {
                return item;
            }
        }
        return EnumComboOrderStatus.getType(3);
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Enum constants are single shared instances, so a change made here is seen by every caller
     * for the rest of the process.
     */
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
