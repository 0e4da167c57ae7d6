/*
 * Carries one transferred file's metadata as a Parcelable value: id, name, directory flag,
 * identifiers, MIME type, size, transfer id, keys, MD5 and hash. Instances come only from a
 * Parcel, through CREATOR. After that, every field except hash is fixed.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferFileUrlInfo implements Parcelable {

    private final int file_id;
    private final String file_name;
    private final boolean is_dir;
    private final String uuid;
    private final String mime_type;
    private final long size;
    private final int transfer_id;
    private final String key;
    private final String simple_key;
    private final String md5;
    /**
     * The only mutable field. PostViewModel keys its selection maps by String.valueOf of this
     * value, so changing it after a file is selected makes later lookups and removals by that info
     * miss the stored entry.
     */
    private String hash;

    /**
     * Reads fields in exactly the order that writeToParcel writes them; a mismatch would shift
     * every later value. The directory flag comes back true for any non-zero byte.
     */
    protected TransferFileUrlInfo(Parcel in) {
        this.file_id = in.readInt();
        this.file_name = in.readString();
        this.is_dir = in.readByte() != 0;
        this.uuid = in.readString();
        this.mime_type = in.readString();
        this.size = in.readLong();
        this.transfer_id = in.readInt();
        this.key = in.readString();
        this.simple_key = in.readString();
        this.md5 = in.readString();
        this.hash = in.readString();

    }

    public int getFile_id() {
        return file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public boolean isIs_dir() {
        return is_dir;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMime_type() {
        return mime_type;
    }

    public long getSize() {
        return size;
    }

    public int getTransfer_id() {
        return transfer_id;
    }

    public String getKey() {
        return key;
    }

    public String getSimple_key() {
        return simple_key;
    }

    public String getMd5() {
        return md5;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must stay in step with the Parcel constructor. Booleans are written as a
        // single byte, 1 or 0.
        dest.writeInt(this.file_id);
        dest.writeString(this.file_name);
        dest.writeByte(this.is_dir ? (byte) 1 : (byte) 0);
        dest.writeString(this.uuid);
        dest.writeString(this.mime_type);
        dest.writeLong(this.size);
        dest.writeInt(this.transfer_id);
        dest.writeString(this.key);
        dest.writeString(this.simple_key);
        dest.writeString(this.md5);
        dest.writeString(this.hash);
    }


    /**
     * Rebuilds instances from a Parcel through the protected constructor, which is the only way
     * this class is created.
     */
    public static final Parcelable.Creator<TransferFileUrlInfo> CREATOR = new Parcelable.Creator<TransferFileUrlInfo>() {
        @Override
        public TransferFileUrlInfo createFromParcel(Parcel source) {
            return new TransferFileUrlInfo(source);
        }

        @Override
        public TransferFileUrlInfo[] newArray(int size) {
            return new TransferFileUrlInfo[size];
        }
    };
}
