/*
 * Holds a firmware update check answer as three nested read-only levels: an outer result code,
 * then a DataDTO with the update policy, then DataDTO1 with the version details and a list of
 * titled change-log entries. There are no setters, so callers only read these fields, calling
 * getData() twice to reach the version fields. Any nested getter returns null when its object was
 * never filled in.
 */
package com.cyretix.anybox.bean;

import java.util.List;

/** The device firmware check: whether a newer version exists, its version, size and change log. */
public class NasUpdateVersionBean {
    private int code;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /** "1" forced update, "2" suggested. */
        private String forcedUpdating;
        /**
         * The version details sit one level deeper, under data.data, not directly in this object.
         */
        private DataDTO1 data;

        public String getForcedUpdating() {
            return forcedUpdating;
        }

        public DataDTO1 getData() {
            return data;
        }

        public static class DataDTO1 {
            /** 0: the device runs the newest version. */
            private int isNewVersion;
            private String version;
            private String showVersion;
            /**
             * Size is kept as text, so it must be parsed before any arithmetic or comparison.
             */
            private String size;
            /**
             * Stays null when the answer carries no log entries, so iterate only after a null
             * check.
             */
            private List<UpdateLogsDTO> updateLogs;

            public int getIsNewVersion() {
                return isNewVersion;
            }

            public String getVersion() {
                return version;
            }

            public String getShowVersion() {
                return showVersion;
            }

            public String getSize() {
                return size;
            }

            public List<UpdateLogsDTO> getUpdateLogs() {
                return updateLogs;
            }

            public static class UpdateLogsDTO {
                private String title;
                private String content;

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
