/*
 * Holds one page of the device's share links: a status code, the count of all links and the links
 * on this page. The list getter and the description getter replace null with an empty value. Each
 * link is Parcelable and writes its fourteen fields in one fixed order that the Parcel constructor
 * mirrors, so a link can be passed whole between Android components.
 */
package com.cyretix.anybox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the device's share links (cw/get_links): code, the count of all links and a page of them, newest first.
 */
public class LinkInfo {
    private int code;
    /**
     * count covers all links, not just this page; for example, a count of 25 with 10 links per
     * page means three pages.
     */
    private int count;
    private List<LinksBean> links = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public List<LinksBean> getLinks() {
        // Returns a new empty list when the answer set links to null, so additions to that list
        // are not kept.
        return links == null ? new ArrayList<>() : links;
    }

    /** One link: link_type 0 for a file-box link, else a service link; times in seconds. */
    public static class LinksBean implements Parcelable {
        private int share_id;
        private int link_id;
        private int link_type;
        private String key;
        private String file_name;
        private long size;
        private boolean is_dir;
        /**
         * May be null when the link has no password; it is carried through the parcel as is.
         */
        private String share_pwd;
        private String short_url;
        private String description;
        private int views;
        private int downloads;
        private long create_time;
        private long expired_time;

        public int getShare_id() {
            return share_id;
        }

        public int getLink_id() {
            return link_id;
        }

        public int getLink_type() {
            return link_type;
        }

        public String getKey() {
            return key;
        }

        public String getFile_name() {
            return file_name;
        }

        public long getSize() {
            return size;
        }

        public boolean isIs_dir() {
            return is_dir;
        }

        public String getShare_pwd() {
            return share_pwd;
        }

        public String getShort_url() {
            return short_url;
        }

        public String getDescription() {
            // Returns an empty string instead of null, so callers can show or compare it without a
            // check.
            return description == null ? "" : description;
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

        public long getExpired_time() {
            return expired_time;
        }

        @Override
        public String toString() {
            // Lists only share_id, file_name and short_url, leaving out the password and key.
            return "LinksBean{share_id=" + share_id + ", file_name='" + file_name + "', short_url='" + short_url + "'}";
        }

        protected LinksBean(Parcel in) {
            // The reads follow writeToParcel field for field; inserting a field on one side only
            // would shift every value after it.
            share_id = in.readInt();
            link_id = in.readInt();
            link_type = in.readInt();
            key = in.readString();
            file_name = in.readString();
            size = in.readLong();
            // The boolean travels as one byte, with 1 for true, and any nonzero byte reads back as
            // true.
            is_dir = in.readByte() != 0;
            share_pwd = in.readString();
            short_url = in.readString();
            description = in.readString();
            views = in.readInt();
            downloads = in.readInt();
            create_time = in.readLong();
            expired_time = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(share_id);
            dest.writeInt(link_id);
            dest.writeInt(link_type);
            dest.writeString(key);
            dest.writeString(file_name);
            dest.writeLong(size);
            // Writes 1 or 0 to match the byte read in the constructor.
            dest.writeByte((byte) (is_dir ? 1 : 0));
            dest.writeString(share_pwd);
            dest.writeString(short_url);
            dest.writeString(description);
            dest.writeInt(views);
            dest.writeInt(downloads);
            dest.writeLong(create_time);
            dest.writeLong(expired_time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this static field by name to rebuild links from a Parcel.
         */
        public static final Creator<LinksBean> CREATOR = new Creator<LinksBean>() {
            @Override
            public LinksBean createFromParcel(Parcel in) {
                return new LinksBean(in);
            }

            @Override
            public LinksBean[] newArray(int size) {
                return new LinksBean[size];
            }
        };
    }
}
