package com.cyretix.anybox.bean;

/**
 * Rows of the device's task lists ("doing" / "finish"): move and copy tasks of getMultiExTaskStatus
 * (done of total files to topath, started at time) and transfer tasks of getTransferTaskStatus
 * (file_name, file_size, thumbnail_url; status 0 done, 1 failed, 2 running).
 */
public class MoveCopyInfo {

    public static class DataInfo {
        private long id;
        private long task_id;
        private int status;
        private int done;
        private int total;
        private long time;
        private String topath;
        private String file_name;
        private long file_size;
        private String thumbnail_url;

        public long getId() {
            return id;
        }

        public long getTask_id() {
            return task_id;
        }

        public int getStatus() {
            return status;
        }

        public int getDone() {
            return done;
        }

        public int getTotal() {
            return total;
        }

        public long getTime() {
            return time;
        }

        public String getTopath() {
            return topath;
        }

        public String getFile_name() {
            return file_name;
        }

        public long getFile_size() {
            return file_size;
        }

        public String getThumbnail_url() {
            return thumbnail_url;
        }
    }
}
