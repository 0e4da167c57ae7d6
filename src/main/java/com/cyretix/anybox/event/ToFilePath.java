/*
 * Describes a target path for a file operation, with its unique id, a return file type, share
 * user, department, staff, owner, path type, upload tab and a flag, and can pass through an
 * Android Parcel. Constructors set only uuid, path and type, plus optionally share_user_id and
 * isEx; the rest come from setters or copyInfo. Only four fields cross a parcel, so a rebuilt copy
 * loses the others.
 */
package com.cyretix.anybox.event;

import android.os.Parcel;
import android.os.Parcelable;

public class ToFilePath implements Parcelable {

    private int upload_tab;
    /**
     * path 路径的唯一标识
     */
    private String uuid;
    /**
     * 路径
     */
    private String path;
    private boolean isEx;
    private int mDepartID;
    private int mStaffID;
    /**
     * Starts at -1, so until setPathType or copyInfo assigns a value the path type reads -1 rather
     * than 0; this also holds for instances rebuilt from a parcel, since the initializer runs
     * before the Parcel constructor body.
     */
    private int mPathType = -1;
    private String ownerID;
    /**
     * 判断需要返回的文件类型 */
    private int type;
    private int share_user_id;

    @Override
    public String toString() {
        return "ToFilePath{" +
                "upload_tab=" + upload_tab +
                ", uuid='" + uuid + '\'' +
                ", path='" + path + '\'' +
                ", isEx=" + isEx +
                ", mDepartID=" + mDepartID +
                ", mStaffID=" + mStaffID +
                ", mPathType=" + mPathType +
                ", ownerID='" + ownerID + '\'' +
                ", type=" + type +
                ", share_user_id=" + share_user_id +
                '}';
    }

    /**
     * Reads in the same order writeToParcel writes. upload_tab, isEx, mDepartID, mStaffID and
     * ownerID stay at their defaults (0, false, 0, 0, null), and mPathType stays -1.
     */
    protected ToFilePath(Parcel in) {
        this.uuid = in.readString();
        this.path = in.readString();
        this.type = in.readInt();
        this.share_user_id = in.readInt();
    }

    public static final Creator<ToFilePath> CREATOR = new Creator<ToFilePath>() {
        @Override
        public ToFilePath createFromParcel(Parcel source) {
            return new ToFilePath(source);
        }

        @Override
        public ToFilePath[] newArray(int size) {
            return new ToFilePath[size];
        }
    };

    public ToFilePath(String uuid, String path, int type) {
        this.uuid = uuid;
        this.path = path;
        this.type = type;
    }
    public ToFilePath(String uuid, String path, int type, int share_user_id) {
        this.uuid = uuid;
        this.path = path;
        this.type = type;
        this.share_user_id = share_user_id;
    }
    public ToFilePath(String uuid, String path, int type, int share_user_id, boolean isEx) {
        this.uuid = uuid;
        this.path = path;
        this.type = type;
        this.share_user_id = share_user_id;
        this.isEx = isEx;
    }
    public ToFilePath(String uuid, String path, int type, boolean isEx) {
        this.uuid = uuid;
        this.path = path;
        this.type = type;
        this.isEx = isEx;
    }

    public boolean isEx() {
        return isEx;
    }

    public void setEx(boolean ex) {
        isEx = ex;
    }

    public int getShare_user_id() {
        return share_user_id;
    }

    public void setShare_user_id(int share_user_id) {
        this.share_user_id = share_user_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPath() {
        return path;
    }

    public int getUpload_tab() {
        return upload_tab;
    }

    public void setUpload_tab(int upload_tab) {
        this.upload_tab = upload_tab;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDepartID() {
        return mDepartID;
    }

    public void setDepartID(int departID) {
        mDepartID = departID;
    }

    public int getStaffID() {
        return mStaffID;
    }

    public void setStaffID(int staffID) {
        mStaffID = staffID;
    }

    public int getPathType() {
        return mPathType;
    }

    public void setPathType(int pathType) {
        mPathType = pathType;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    /**
     * Copies the location fields staff, path type, department, path and owner from info, leaving
     * uuid, type, share_user_id, isEx and upload_tab untouched; a null info changes nothing. For
     * example, an info with path type 2 and path p sets this object's path type to 2 and path to
     * p, while its uuid stays its own.
     */
    public void copyInfo(ToFilePath info) {
        if (info == null) {
            return;
        }

        mStaffID = info.mStaffID;
        mPathType = info.mPathType;
        mDepartID = info.mDepartID;
        this.path = info.path;
        this.ownerID = info.ownerID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only uuid, path, type and share_user_id, in the order the Parcel constructor
        // reads them.
        dest.writeString(this.uuid);
        dest.writeString(this.path);
        dest.writeInt(this.type);
        dest.writeInt(this.share_user_id);
    }
}
