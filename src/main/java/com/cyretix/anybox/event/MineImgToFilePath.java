/*
 * Holds a path target: a unique id for the path, the path, a return file type, a share user id and
 * a flag. It can pass through an Android Parcel. Each constructor fills a different subset of
 * these fields and leaves the rest at Java defaults (zero, false). Only uuid, path, type and
 * share_user_id cross a parcel, and writeToParcel and the Parcel constructor must keep that same
 * order.
 */
package com.cyretix.anybox.event;

import android.os.Parcel;
import android.os.Parcelable;

public class MineImgToFilePath implements Parcelable {

    /**
     * path 路径的唯一标识
     */
    private String uuid;

    /**
     * 路径
     */
    private String path;

    /**
     * 判断需要返回的文件类型 */
    private int type;

    /**
     * Zero unless set through a four- or five-argument constructor or the setter.
     */
    private int share_user_id;

    /**
     * Never written to a parcel, so a copy rebuilt through CREATOR always has this false.
     */
    private boolean isEx;

    @Override
    public String toString() {
        return "ToFilePath{" +
                "uuid='" + uuid + '\'' +
                ", path='" + path + '\'' +
                ", isEx=" + isEx +
                ", type=" + type +
                ", share_user_id=" + share_user_id +
                '}';
    }

    public MineImgToFilePath(String uuid, String path, int type) {
        this.uuid = uuid;
        this.path = path;
        this.type = type;
    }

    public MineImgToFilePath(String uuid, String path, int type, int share_user_id) {
        this.uuid = uuid;
        this.path = path;
        this.type = type;
        this.share_user_id = share_user_id;
    }

    public MineImgToFilePath(String uuid, String path, int type, int share_user_id, boolean isEx) {
        this.uuid = uuid;
        this.path = path;
        this.type = type;
        this.share_user_id = share_user_id;
        this.isEx = isEx;
    }
    public MineImgToFilePath(String uuid, String path, int type, boolean isEx) {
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

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor, since parcel data
        // carries no field names; swapping two writes would mix up uuid and path, or type and
        // share_user_id.
        dest.writeString(this.uuid);
        dest.writeString(this.path);
        dest.writeInt(this.type);
        dest.writeInt(this.share_user_id);
    }

    protected MineImgToFilePath(Parcel in) {
        this.uuid = in.readString();
        this.path = in.readString();
        this.type = in.readInt();
        this.share_user_id = in.readInt();
    }

    /**
     * Parcelable requires this static field, which Android uses to rebuild instances and typed
     * arrays from a parcel.
     */
    public static final Parcelable.Creator<MineImgToFilePath> CREATOR = new Parcelable.Creator<MineImgToFilePath>() {
        @Override
        public MineImgToFilePath createFromParcel(Parcel source) {
            return new MineImgToFilePath(source);
        }

        @Override
        public MineImgToFilePath[] newArray(int size) {
            return new MineImgToFilePath[size];
        }
    };
}
