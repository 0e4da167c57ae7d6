/*
 * Holds a notice list answer as read-only fields: a result code plus NoticesBean entries, each
 * with ids, type, state, title, content and a creation time. The snake_case field names are kept
 * as they stand, and the getters mirror them.
 */
package com.cyretix.anybox.bean;

import java.util.List;

/** The user's messages (n/ notice list): code and the notices, newest first. */
public class NoticeInfo {
    private int code;
    private List<NoticesBean> notices;

    public int getCode() {
        return code;
    }

    public List<NoticesBean> getNotices() {
        return notices;
    }

    public static class NoticesBean {
        private int notice_id;
        private int type;
        private int state;
        private int sn_id;
        private String noticeTitle;
        private String content;
        /**
         * Held as a long rather than an int like the ids, so values beyond the int range fit.
         */
        private long create_time;

        public int getNotice_id() {
            return notice_id;
        }

        public int getType() {
            return type;
        }

        public int getState() {
            return state;
        }

        public int getSn_id() {
            return sn_id;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public String getContent() {
            return content;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
