/*
 * Holds one file or folder entry from the API, with its link, share and owner details, and lets it
 * travel between Android components as a Parcelable. Instances are made empty, with only a code,
 * from a LinkBean.Link, or from a title, path and folder flag. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them. Not every field crosses a parcel: code,
 * duration, department_id, is_department, is_shared, share_type, file_count, multifile_name,
 * views, downloads and contents are skipped, so after unparceling they hold their initial values.
 */
package com.cyretix.anybox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyretix.anybox.base.AccountManager;

import java.util.List;

/**
 * api获取到的文件列表bean类
 */
public class ContentInfo implements Parcelable {

    /**
     * Set only through the int constructor or setCode, and not parceled, so a rebuilt copy reads 0
     * here.
     */
    private int code;

    private int file_id;
    private int share_id;
    private String uuid;
    /**
     * Both bytes and file_size hold a size; the Link constructor fills both from the same value,
     * while other paths set them separately.
     */
    private long bytes;
    private long file_size;
    private String size;
    private long create_time;
    private long update_time;
    private long modified;
    private long shoot_time;
    private String hash;
    private String simpleHash;
    private boolean is_dir;
    private String path;
    private String file_path;
    private String file_name;
    private String mime_type;
    private String share_key;
    private boolean is_link;
    private boolean thumb_exists;
    private boolean thumb_upload;
    private String status;
    private String file_description;
    private boolean is_deleted;
    private boolean is_favorite;
    private boolean is_select;
    private int share_user_id;
    private long share_time;
    private int flag;
    private String time;
    private String duration;
    private int department_id;
    private boolean is_department;
    /**
     * -1 marks "not set". getShare_staff_id then returns the current user's id from AccountManager
     * instead. Because the raw -1 is parceled as is, the fallback still applies after a round
     * trip.
     */
    private int share_staff_id=-1;
    private boolean is_shared;
    private int owner_id;
    private String owner_name;
    private long expired_time;
    private String key;
    private int link_type;
    private int link_id;
    private String short_url;
    /**
     * Not parceled, so an unparceled copy always reads 0 here, whatever the source held.
     */
    private int share_type=0;
    private String share_pwd;
    private int file_count;
    private String multifile_name;
    private int views;
    private int downloads;

    public String getShort_url() {
        return short_url;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }

    public String getShare_pwd() {
        return share_pwd;
    }

    public void setShare_pwd(String share_pwd) {
        this.share_pwd = share_pwd;
    }

    public int getLink_id() {
        return link_id;
    }

    public void setLink_id(int link_id) {
        this.link_id = link_id;
    }

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    public boolean isIs_shared() {
        return is_shared;
    }

    public void setIs_shared(boolean is_shared) {
        this.is_shared = is_shared;
    }

    public int getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(int owner_id) {
        this.owner_id = owner_id;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    /**
     * Falls back only on exactly -1: a stored 12 returns 12 and a stored 0 returns 0, but a stored
     * -1 returns AccountManager.getUserId().
     */
    public int getShare_staff_id() {
        return share_staff_id==-1?AccountManager.getUserId():share_staff_id;
    }

    public void setShare_staff_id(int share_staff_id) {
        this.share_staff_id = share_staff_id;
    }

    public int getDepartment_id() {
        return department_id;
    }

    public boolean isIs_department() {
        return is_department;
    }

    public void setIs_department(boolean is_department) {
        this.is_department = is_department;
    }

    public void setDepartment_id(int department_id) {
        this.department_id = department_id;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getShare_id() {
        return share_id;
    }

    public void setShare_id(int share_id) {
        this.share_id = share_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Nested entries are printed by toString but are never parceled, so an unparceled copy holds
     * null here.
     */
    private List<ContentInfo> contents;



    /**
     * Every field keeps its initial value: share_staff_id stays -1 and share_type stays 0, the
     * rest are zero, false or null.
     */
    public ContentInfo() {
    }

    public ContentInfo(int code) {
        this.code = code;
    }

    /**
     * The read order here is the wire format shared with writeToParcel; adding, dropping or moving
     * one field on only one side shifts every later read. Field initializers run first, so skipped
     * fields keep their initial values.
     */
    protected ContentInfo(Parcel in) {
        file_id = in.readInt();
        share_id = in.readInt();
        uuid = in.readString();
        bytes = in.readLong();
        file_size = in.readLong();
        size = in.readString();
        create_time = in.readLong();
        update_time = in.readLong();
        modified = in.readLong();
        shoot_time = in.readLong();
        hash = in.readString();
        simpleHash = in.readString();
        // A boolean comes back from one byte, and any non-zero byte counts as true.
        is_dir = in.readByte() != 0;
        path = in.readString();
        file_path = in.readString();
        file_name = in.readString();
        mime_type = in.readString();
        share_key = in.readString();
        is_link = in.readByte() != 0;
        thumb_exists = in.readByte() != 0;
        thumb_upload = in.readByte() != 0;
        status = in.readString();
        file_description = in.readString();
        is_deleted = in.readByte() != 0;
        is_favorite = in.readByte() != 0;
        is_select = in.readByte() != 0;
        share_user_id = in.readInt();
        share_time = in.readLong();
        flag = in.readInt();
        time = in.readString();
        // Overwrites the -1 initializer with the parceled value, so an unset -1 survives the round
        // trip.
        share_staff_id = in.readInt();
        owner_id = in.readInt();
        owner_name = in.readString();
        expired_time = in.readLong();
        key = in.readString();
        link_type = in.readInt();
        link_id = in.readInt();
        short_url = in.readString();
        share_pwd = in.readString();
    }

    /**
     * A null link returns at once and leaves an entry with every field at its initial value.
     * Fields the link has no match for, such as file_id or path, stay at their initial values.
     */
    public ContentInfo(LinkBean.Link link){
        if(link==null)return;
        link_id=link.link_id;
        short_url=link.short_url;
        share_id=link.share_id;
        file_name=link.file_name;
        // The link stores its folder flag as a number, and only 1 counts as a folder: 0 or 2 both
        // give false.
        is_dir=link.is_dir==1;
        mime_type=link.mime_type;
        // The link's single size fills both file_size and bytes, so both getters agree for
        // link-built entries.
        file_size=link.size;
        bytes=link.size;
        key=link.key;
        create_time=link.create_time;
        link_type=link.link_type;
        share_pwd=link.share_pwd;
        expired_time=link.expired_time;
        multifile_name=link.multifile_name;
        share_type=link.share_type;
        file_count=link.file_count;
        views=link.views;
        downloads=link.downloads;
    }
    /**
     * Builds a bare entry for navigation or display. Only file_name, path and is_dir are set; ids
     * stay 0 and share_staff_id stays -1.
     */
    public ContentInfo(String title,String path,boolean isDir) {
        this.file_name=title;
        this.path=path;
        this.is_dir=isDir;
    }

    @Override
    public String toString() {
        // Lists every field, including those writeToParcel skips, so a logged copy can show values
        // that a parcel round trip would lose.
        return "ContentInfo{" +
                "code=" + code +
                ", file_id=" + file_id +
                ", share_id=" + share_id +
                ", uuid='" + uuid + '\'' +
                ", bytes=" + bytes +
                ", file_size=" + file_size +
                ", size='" + size + '\'' +
                ", create_time=" + create_time +
                ", expired_time=" + expired_time +
                ", update_time=" + update_time +
                ", modified=" + modified +
                ", shoot_time=" + shoot_time +
                ", hash='" + hash + '\'' +
                ", simpleHash='" + simpleHash + '\'' +
                ", is_dir=" + is_dir +
                ", path='" + path + '\'' +
                ", file_path='" + file_path + '\'' +
                ", file_name='" + file_name + '\'' +
                ", mime_type='" + mime_type + '\'' +
                ", share_key='" + share_key + '\'' +
                ", is_link=" + is_link +
                ", thumb_exists=" + thumb_exists +
                ", thumb_upload=" + thumb_upload +
                ", status='" + status + '\'' +
                ", file_description='" + file_description + '\'' +
                ", is_deleted=" + is_deleted +
                ", is_favorite=" + is_favorite +
                ", is_select=" + is_select +
                ", share_user_id=" + share_user_id +
                ", share_time=" + share_time +
                ", flag=" + flag +
                ", department_id=" + department_id +
                ", is_department=" + is_department +
                ", share_staff_id=" + share_staff_id +
                ", is_shared=" + is_shared +
                ", owner_id=" + owner_id +
                ", owner_name='" + owner_name + '\'' +
                ", time='" + time + '\'' +
                ", duration='" + duration + '\'' +
                ", key='" + key + '\'' +
                ", link_type=" + link_type +
                ", link_id=" + link_id +
                ", short_url='" + short_url + '\'' +
                ", share_type=" + share_type +
                ", share_pwd='" + share_pwd + '\'' +
                ", file_count=" + file_count +
                ", multifile_name='" + multifile_name + '\'' +
                ", views=" + views +
                ", downloads=" + downloads +
                ", contents=" + contents +
                '}';
    }

    public int getFile_id() {
        return file_id;
    }

    public int getShare_type() {
        return share_type;
    }

    /**
     * Prefers the last segment of path and falls back to file_name, or "" when that is null, if
     * path is null or shorter than two characters. Examples: "/docs/a.txt" gives "a.txt", "/"
     * falls back to file_name, and "/docs/" gives "docs", because String.split drops trailing
     * empty strings.
     */
    public String getFileName(){
        if(path==null||path.length()<2) return file_name==null?"":file_name;
        String[] split = path.split("/");
        return split[split.length-1];

    }
    public void setFile_id(int file_id) {
        this.file_id = file_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public long getShoot_time() {
        return shoot_time;
    }

    public void setShoot_time(long shoot_time) {
        this.shoot_time = shoot_time;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSimpleHash() {
        return simpleHash;
    }

    public void setSimpleHash(String simpleHash) {
        this.simpleHash = simpleHash;
    }

    public boolean isIs_dir() {
        return is_dir;
    }

    public void setIs_dir(boolean is_dir) {
        this.is_dir = is_dir;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public String getShare_key() {
        return share_key;
    }

    public void setShare_key(String share_key) {
        this.share_key = share_key;
    }

    public boolean isIs_link() {
        return is_link;
    }

    public void setIs_link(boolean is_link) {
        this.is_link = is_link;
    }

    public boolean isThumb_exists() {
        return thumb_exists;
    }

    public void setThumb_exists(boolean thumb_exists) {
        this.thumb_exists = thumb_exists;
    }

    public boolean isThumb_upload() {
        return thumb_upload;
    }

    public void setThumb_upload(boolean thumb_upload) {
        this.thumb_upload = thumb_upload;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFile_description() {
        return file_description;
    }

    public void setFile_description(String file_description) {
        this.file_description = file_description;
    }

    public boolean isIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isIs_select() {
        return is_select;
    }

    /**
     * The only setter for the selection flag, which is parceled, so a selection made before
     * passing the entry on survives the trip.
     */
    public void setIs_select(boolean is_Select) {
        this.is_select = is_Select;
    }

    public int getShare_user_id() {
        return share_user_id;
    }

    public void setShare_user_id(int share_user_id) {
        this.share_user_id = share_user_id;
    }

    public long getShare_time() {
        return share_time;
    }

    public void setShare_time(long share_time) {
        this.share_time = share_time;
    }

    public String getMultifile_name() {
        return multifile_name;
    }

    public List<ContentInfo> getContents() {
        return contents;
    }

    public void setContents(List<ContentInfo> contents) {
        this.contents = contents;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getFile_count() {
        return file_count;
    }

    public int getViews() {
        return views;
    }

    public int getDownloads() {
        return downloads;
    }

    /**
     * 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order below must match the Parcel constructor field for field. Strings may be
     * null, and readString then returns null again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.file_id);
        dest.writeInt(this.share_id);
        dest.writeString(this.uuid);
        dest.writeLong(this.bytes);
        dest.writeLong(this.file_size);
        dest.writeString(this.size);
        dest.writeLong(this.create_time);
        dest.writeLong(this.update_time);
        dest.writeLong(this.modified);
        dest.writeLong(this.shoot_time);
        dest.writeString(this.hash);
        dest.writeString(this.simpleHash);
        // Each boolean goes out as one byte, 1 or 0, matching the readByte() != 0 checks on the
        // reading side.
        dest.writeByte(this.is_dir ? (byte) 1 : (byte) 0);
        dest.writeString(this.path);
        dest.writeString(this.file_path);
        dest.writeString(this.file_name);
        dest.writeString(this.mime_type);
        dest.writeString(this.share_key);
        dest.writeByte(this.is_link ? (byte) 1 : (byte) 0);
        dest.writeByte(this.thumb_exists ? (byte) 1 : (byte) 0);
        dest.writeByte(this.thumb_upload ? (byte) 1 : (byte) 0);
        dest.writeString(this.status);
        dest.writeString(this.file_description);
        dest.writeByte(this.is_deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_select ? (byte) 1 : (byte) 0);
        dest.writeInt(this.share_user_id);
        dest.writeLong(this.share_time);
        dest.writeInt(this.flag);
        dest.writeString(this.time);
        // The raw field is written, not getShare_staff_id(), so the -1 marker is kept rather than
        // swapped for the current user id.
        dest.writeInt(this.share_staff_id);
        dest.writeInt(this.owner_id);
        dest.writeString(this.owner_name);
        dest.writeLong(this.expired_time);
        dest.writeString(this.key);
        dest.writeInt(this.link_type);
        dest.writeInt(this.link_id);
        dest.writeString(this.short_url);
        // share_pwd is the last value written; any field added here must also be read at the
        // matching spot in the Parcel constructor.
        dest.writeString(this.share_pwd);
    }

    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel hands off
     * to the Parcel constructor, and newArray only allocates an array of null slots.
     */
    public static final Creator<ContentInfo> CREATOR = new Creator<ContentInfo>() {
        @Override
        public ContentInfo createFromParcel(Parcel in) {
            return new ContentInfo(in);
        }

        @Override
        public ContentInfo[] newArray(int size) {
            return new ContentInfo[size];
        }
    };
}
