/*
 * Holds a changeable, process-wide time-line type string and the numeric role codes for time-line
 * members.
 */
package com.cyretix.anybox.ui.main.timeline.util;

public class Constants {

    public static String TimeType = "private";

    /**
     * True for any TimeType value other than "private".
     */
    public static boolean timeType() {
        return !TimeType.equals("private");
    }

    public final static class TimeLineRole {
        /**
         * 普通成员
         */
        public static final int OrdinaryMembers = 0;
        /**
         * 创建者
         */
        public static final int Creator = 1;
        /**
         * 管理员
         */
        public static final int Admin = 2;
    }
}
