/*
 * Carries one planet post as Parcelable data: ids, a type, title and content, dates, several int
 * counts, name and figureurl strings, a check flag and a list of nested LinkInfo records, each
 * describing one file with its own ids, name, type, md5, size and status. Both classes write their
 * fields in a fixed order in writeToParcel and read them back in that same order in a protected
 * Parcel constructor that their CREATOR calls. The post writes its links with writeList, so
 * restoring a post also restores each LinkInfo through LinkInfo's own CREATOR.
 */
package com.cyretix.anybox.ui.main.planet.bean.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlanetPostContentInfo implements Parcelable {

    private int id;
    private int art_user_id;
    private int art_planet_id;
    /**
     * art_date is a long and travels with writeLong and readLong, while create_date and
     * update_date stay strings that are passed through as they are.
     */
    private long art_date;
    private int art_type;
    private String device;
    private String art_title;
    private String art_content;
    private String art_file_type;
    private String create_date;
    private String update_date;
    private int art_comment_count;
    private int art_like_count;
    private int art_dislike_count;
    private int view;
    private int status;
    private int transmit;
    private String name;
    private String figureurl;
    /**
     * Kept in the parcel as one byte, 1 for true and 0 for false.
     */
    private boolean isCheck;
    /**
     * Each element is a LinkInfo; the field is null until set, or when a null list was parceled.
     */
    private List<LinkInfo> links;

    // 添加的时间key
    private String tv_time;

    /**
     * Reads exactly the sequence writeToParcel writes; moving or adding a field on only one side
     * shifts every later read, so a new int written before device would make device and every
     * field after it come back wrong.
     */
    protected PlanetPostContentInfo(Parcel in) {
        id = in.readInt();
        art_user_id = in.readInt();
        art_planet_id = in.readInt();
        art_date = in.readLong();
        art_type = in.readInt();
        device = in.readString();
        art_title = in.readString();
        art_content = in.readString();
        art_file_type = in.readString();
        create_date = in.readString();
        update_date = in.readString();
        art_comment_count = in.readInt();
        art_like_count = in.readInt();
        art_dislike_count = in.readInt();
        view = in.readInt();
        status = in.readInt();
        transmit = in.readInt();
        name = in.readString();
        figureurl = in.readString();
        isCheck = in.readByte() != 0;
        // readArrayList needs a class loader to resolve the class name stored with each element;
        // this class's loader is used to find LinkInfo, each item is then rebuilt through
        // LinkInfo.CREATOR, and a list written as null comes back as null.
        links = in.readArrayList(getClass().getClassLoader());
    }

    /**
     * Parcel looks up this public static CREATOR field by name when rebuilding a post, so it must
     * keep its name and modifiers.
     */
    public static final Creator<PlanetPostContentInfo> CREATOR = new Creator<PlanetPostContentInfo>() {
        @Override
        public PlanetPostContentInfo createFromParcel(Parcel in) {
            return new PlanetPostContentInfo(in);
        }

        @Override
        public PlanetPostContentInfo[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new PlanetPostContentInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getArt_user_id() {
        return art_user_id;
    }

    public void setArt_user_id(int art_user_id) {
        this.art_user_id = art_user_id;
    }

    public int getArt_planet_id() {
        return art_planet_id;
    }

    public void setArt_planet_id(int art_planet_id) {
        this.art_planet_id = art_planet_id;
    }

    public long getArt_date() {
        return art_date;
    }

    public void setArt_date(long art_date) {
        this.art_date = art_date;
    }

    public int getArt_type() {
        return art_type;
    }

    public void setArt_type(int art_type) {
        this.art_type = art_type;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getArt_title() {
        return art_title;
    }

    public void setArt_title(String art_title) {
        this.art_title = art_title;
    }

    public String getArt_content() {
        return art_content;
    }

    public void setArt_content(String art_content) {
        this.art_content = art_content;
    }

    public String getArt_file_type() {
        return art_file_type;
    }

    public void setArt_file_type(String art_file_type) {
        this.art_file_type = art_file_type;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public int getArt_comment_count() {
        return art_comment_count;
    }

    public void setArt_comment_count(int art_comment_count) {
        this.art_comment_count = art_comment_count;
    }

    public int getArt_like_count() {
        return art_like_count;
    }

    public void setArt_like_count(int art_like_count) {
        this.art_like_count = art_like_count;
    }

    public int getArt_dislike_count() {
        return art_dislike_count;
    }

    public void setArt_dislike_count(int art_dislike_count) {
        this.art_dislike_count = art_dislike_count;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTransmit() {
        return transmit;
    }

    public void setTransmit(int transmit) {
        this.transmit = transmit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<LinkInfo> getLinks() {
        return links;
    }

    /**
     * Stores the caller's list reference, so later changes by the caller show up here and in the
     * next parcel written.
     */
    public void setLinks(List<LinkInfo> links) {
        this.links = links;
    }

    /**
     * Field order here defines what the Parcel constructor reads: three ints, a long, an int, six
     * strings, six ints, two strings, the check byte and then the list; both sides must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(art_user_id);
        dest.writeInt(art_planet_id);
        dest.writeLong(art_date);
        dest.writeInt(art_type);
        dest.writeString(device);
        dest.writeString(art_title);
        dest.writeString(art_content);
        dest.writeString(art_file_type);
        dest.writeString(create_date);
        dest.writeString(update_date);
        dest.writeInt(art_comment_count);
        dest.writeInt(art_like_count);
        dest.writeInt(art_dislike_count);
        dest.writeInt(view);
        dest.writeInt(status);
        dest.writeInt(transmit);
        dest.writeString(name);
        dest.writeString(figureurl);
        // isCheck is narrowed to a byte, and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (isCheck ? 1 : 0));
        // writeList records the size and then each element through writeValue, which for a
        // Parcelable such as LinkInfo writes its class name followed by its own writeToParcel
        // output; a null list is written as size -1.
        dest.writeList(links);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Nested static class, so it keeps no reference to an enclosing post and can be parceled on
     * its own inside the post's links list.
     */
    public static class LinkInfo implements Parcelable {
        private int id;
        private int art_user_id;
        private int art_planet_id;
        private int art_id;
        private String art_file_name;
        private String art_file_type;
        private String art_sht_url;
        private String md5;
        private String downloads;
        private String short_link;
        private String create_date;
        private String update_date;
        private int status;
        /**
         * size is a long, so values above Integer.MAX_VALUE, such as 3000000000, fit; it is
         * parceled with writeLong.
         */
        private long size;
        private boolean isCheck;

        /**
         * Mirrors writeToParcel field by field: four ints, eight strings, an int, a long, then the
         * check byte.
         */
        protected LinkInfo(Parcel in) {
            id = in.readInt();
            art_user_id = in.readInt();
            art_planet_id = in.readInt();
            art_id = in.readInt();
            art_file_name = in.readString();
            art_file_type = in.readString();
            art_sht_url = in.readString();
            md5 = in.readString();
            downloads = in.readString();
            short_link = in.readString();
            create_date = in.readString();
            update_date = in.readString();
            status = in.readInt();
            size = in.readLong();
            isCheck = in.readByte() != 0;
        }

        /**
         * Parcel reads this field by name when restoring LinkInfo items from the post's links
         * list, so it must keep its name and modifiers.
         */
        public static final Creator<LinkInfo> CREATOR = new Creator<LinkInfo>() {
            @Override
            public LinkInfo createFromParcel(Parcel in) {
                return new LinkInfo(in);
            }

            @Override
            public LinkInfo[] newArray(int size) {
                return new LinkInfo[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getArt_user_id() {
            return art_user_id;
        }

        public void setArt_user_id(int art_user_id) {
            this.art_user_id = art_user_id;
        }

        public int getArt_planet_id() {
            return art_planet_id;
        }

        public void setArt_planet_id(int art_planet_id) {
            this.art_planet_id = art_planet_id;
        }

        public int getArt_id() {
            return art_id;
        }

        public void setArt_id(int art_id) {
            this.art_id = art_id;
        }

        public String getArt_file_name() {
            return art_file_name;
        }

        public void setArt_file_name(String art_file_name) {
            this.art_file_name = art_file_name;
        }

        public String getArt_file_type() {
            return art_file_type;
        }

        public void setArt_file_type(String art_file_type) {
            this.art_file_type = art_file_type;
        }

        public String getArt_sht_url() {
            return art_sht_url;
        }

        public void setArt_sht_url(String art_sht_url) {
            this.art_sht_url = art_sht_url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getDownloads() {
            return downloads;
        }

        public void setDownloads(String downloads) {
            this.downloads = downloads;
        }

        public String getShort_link() {
            return short_link;
        }

        public void setShort_link(String short_link) {
            this.short_link = short_link;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        /**
         * Check state of this one link, separate from the post's own isCheck.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        /**
         * Must stay in step with the Parcel constructor above; the check byte is written last, so
         * any field added after it must also be read after it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(art_user_id);
            dest.writeInt(art_planet_id);
            dest.writeInt(art_id);
            dest.writeString(art_file_name);
            dest.writeString(art_file_type);
            dest.writeString(art_sht_url);
            dest.writeString(md5);
            dest.writeString(downloads);
            dest.writeString(short_link);
            dest.writeString(create_date);
            dest.writeString(update_date);
            dest.writeInt(status);
            dest.writeLong(size);
            dest.writeByte((byte) (isCheck ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
