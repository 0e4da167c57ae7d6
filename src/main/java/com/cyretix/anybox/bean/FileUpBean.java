/*
 * Describes a local file or folder picked for upload: its path, name, content URI, size, modified
 * time, MIME type and upload id, plus owner, department and share settings. The constructors fill
 * different subsets. The File-based ones read name, size and time from the file system, the long
 * form takes them as arguments, and the boolean form sets only isAddType. As a Parcelable it
 * carries just path, displayname, title, uri, isFolder, isAddType and upId; everything else
 * returns to its initial value on the far side.
 */
package com.cyretix.anybox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyretix.anybox.ui.main.upload.util.FormatUtils;

import java.io.File;

public class FileUpBean implements Parcelable {
    private int ownerId;//owner_id
    private String shareType;//share_type
    private int departmentId;//department_id
    private int shareStaffId;//share_staff_id
    private String path;
    private String displayname;
    private String title;
    /**
     * Starts as "" rather than null, though a parceled null uri is read back as null.
     */
    private String uri = "";
    /**
     * Public and set only through setDurationStr; it is not parceled.
     */
    public String mDurationStr;
    private boolean isFolder = false;
    private boolean isCheck = false;
    private boolean isAddType;
    private int upId;
    private String mMimeType = "";
    private long mFileSize = 0;
    private long mModifyTime;
    public FileUpBean() {
    }

    public FileUpBean(boolean isAddType) {
        this.isAddType = isAddType;
    }

    /**
     * Needs a non-null File. File.lastModified() and length() give 0 for a missing file, so such a
     * bean shows size 0 and time 0 rather than failing.
     */
    public FileUpBean(int id, long mediaId, File file) {
        this.upId = id;
        this.path = file.getAbsolutePath();
        this.displayname = file.getName();
        this.mModifyTime=file.lastModified();
        this.mFileSize=file.length();
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public int getShareStaffId() {
        return shareStaffId;
    }

    public void setShareStaffId(int shareStaffId) {
        this.shareStaffId = shareStaffId;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public long getmModifyTime() {
        return mModifyTime;
    }

    public void setmModifyTime(long mModifyTime) {
        this.mModifyTime = mModifyTime;
    }

    public String getmMimeType() {
        return mMimeType;
    }

    public void setmMimeType(String mMimeType) {
        this.mMimeType = mMimeType;
    }

    /**
     * Replaces any earlier text with what FormatUtils.formatForTimeStamp makes of the given
     * duration.
     */
    public void setDurationStr(long duration) {
        this.mDurationStr = FormatUtils.formatForTimeStamp(duration);
    }

    /**
     * Hands off with upId -1, so beans made this way carry -1 until setUpId is called.
     */
    public FileUpBean(long mediaId, File file) {
        this(-1, mediaId,file);
    }


    public FileUpBean(String path, String displayname, boolean isFolder) {
        this.path = path;
        this.displayname = displayname;
         this.isFolder=isFolder;
    }

    public int getUpId() {
        return upId;
    }

    public void setUpId(int upId) {
        this.upId = upId;
    }

    /**
     * The mineType argument becomes mMimeType. A null uri here overrides the "" default.
     */
    public FileUpBean(int id, long mediaId, String path, long fileSize, String name, long modifyTime, String mineType, String uri) {
         this.upId=id;
         this.path=path;
         this.uri=uri;
         this.displayname=name;
         this.mFileSize=fileSize;
         this.mModifyTime=modifyTime;
         this.mMimeType=mineType;
    }

    /**
     * Reads in the same order writeToParcel writes. Size, time, MIME type, owner and share fields
     * are not parceled, so they keep their initial values, for example mFileSize 0 and mMimeType
     * "".
     */
    protected FileUpBean(Parcel in) {
        path = in.readString();
        displayname = in.readString();
        title = in.readString();
        uri = in.readString();
        // A non-zero byte counts as true, matching the 1 or 0 written by writeToParcel.
        isFolder = in.readByte() != 0;
        isAddType=in.readByte()!=0;
        upId=in.readInt();
    }
    public FileUpBean(String path,int id) {
        this.path = path;
        this.upId=id;
    }
    public FileUpBean(String path, String displayname) {
        this.path = path;
        this.displayname = displayname;
    }

    @Override
    public String toString() {
        return "FileUpBean{" +
                "path='" + path + '\'' +
                ", displayname='" + displayname + '\'' +
                ", title='" + title + '\'' +
                ", uri='" + uri + '\'' +
                ", isFolder=" + isFolder +
                ", isAddType=" + isAddType +
                ", upId=" + upId +
                '}';
    }

    public boolean isAddType() {
        return isAddType;
    }

    public void setAddType(boolean addType) {
        isAddType = addType;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean folder) {
        isFolder = folder;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Static accessor that returns the same CREATOR instance Android uses.
     */
    public static Creator<FileUpBean> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout; any change must be mirrored in the Parcel constructor, or
     * later fields are read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(displayname);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeByte((byte) (isFolder ? 1 : 0));
        dest.writeByte((byte) (isAddType ? 1 : 0));
        dest.writeInt(upId);
    }

    /**
     * Android looks up this field by name; createFromParcel hands off to the protected Parcel
     * constructor.
     */
    public static final Creator<FileUpBean> CREATOR = new Creator<FileUpBean>() {
        @Override
        public FileUpBean createFromParcel(Parcel in) {
            return new FileUpBean(in);
        }

        @Override
        public FileUpBean[] newArray(int size) {
            return new FileUpBean[size];
        }
    };
}
