/*
 * Holds a list of links with a count, plus whatever BaseResponse declares, and Link carries
 * per-link file, share and timing fields. Neither class has setters or constructors, and the
 * fields are package-private. Values therefore arrive only from code in this package or through
 * reflection, and the getters just return them.
 */
package com.cyretix.anybox.bean;

import com.cyretix.enbox.base.basebean.BaseResponse;

import java.util.List;

public class LinkBean extends BaseResponse {
    /**
     * Stored separately from links, and nothing here keeps it equal to links.size(). links stays
     * null if it is never assigned.
     */
    int count;
    List<Link> links;

    public int getCount() {
        return count;
    }

    public List<Link> getLinks() {
        return links;
    }

    public static class Link{
        String file_name;
        /**
         * An int, not a boolean. isIs_dir and getIs_dir both return this same value.
         */
        int is_dir;
        String mime_type;
        String key;
        long size;
        int views;
        int downloads;
        /**
         * Both time fields here are longs, unlike the int time fields in StaffShareListBean.
         */
        long create_time;
        long expired_time;
        int file_count;
        int link_id;
        int link_type;
        int share_id;
        int share_type;
        String share_pwd;
        String description;
        String short_url;
        String multifile_name;

        public int getLink_id() {
            return link_id;
        }

        public String getShort_url() {
            return short_url;
        }

        public int getShare_id() {
            return share_id;
        }

        public String getFile_name() {
            return file_name;
        }

        public int isIs_dir() {
            return is_dir;
        }

        public String getMime_type() {
            return mime_type;
        }

        public String getKey() {
            return key;
        }

        public int getViews() {
            return views;
        }

        public int getDownloads() {
            return downloads;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getLink_type() {
            return link_type;
        }

        public String getShare_pwd() {
            return share_pwd;
        }

        public long getExpired_time() {
            return expired_time;
        }

        public int getIs_dir() {
            return is_dir;
        }

        public String getDescription() {
            return description;
        }

        public long getSize() {
            return size;
        }

        public int getShare_type() {
            return share_type;
        }

        public int getFile_count() {
            return file_count;
        }

        public String getMultifile_name() {
            return multifile_name;
        }
    }
}
