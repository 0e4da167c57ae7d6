/*
 * Holds the unread-notice answer: a code and a data object whose noticeUnreadCount is the count.
 */
package com.cyretix.anybox.bean;

/** The unread-notice count answer: code and data.noticeUnreadCount. */
public class NameValuePairs {
    private int code;
    /**
     * Not initialised, so it stays null when the answer has no data object.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int noticeUnreadCount;

        public int getNoticeUnreadCount() {
            return noticeUnreadCount;
        }
    }
}
