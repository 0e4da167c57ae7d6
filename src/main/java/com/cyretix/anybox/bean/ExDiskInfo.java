/*
 * Carries a numeric code, a count and a list of volume entries, and passes the whole structure
 * between Android components as a Parcelable. writeToParcel puts code, then count, then the typed
 * list into the Parcel. Each ContentsBean writes its name, two sizes, type and uuid. The
 * constructors read everything back in that same order, delegating list elements to
 * ContentsBean.CREATOR. count is stored separately from the list, so nothing here keeps it equal
 * to the list size.
 */
package com.cyretix.anybox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExDiskInfo implements Parcelable {

    private int code;
    private int count;
    private List<ContentsBean> contents;

    @Override
    public String toString() {
        return "ExDiskInfo{" +
                "code=" + code +
                ", count=" + count +
                ", contents=" + contents +
                '}';
    }

    /**
     * This is the only constructor and it is private, so outside this class instances come from
     * CREATOR.createFromParcel.
     */
    private ExDiskInfo(Parcel in) {
        this.code = in.readInt();
        this.count = in.readInt();
        // createTypedArrayList reads the element count that writeTypedList wrote, then builds each
        // element with ContentsBean.CREATOR. A null list round-trips as null.
        this.contents = in.createTypedArrayList(ContentsBean.CREATOR);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public void setContents(List<ContentsBean> contents) {
        this.contents = contents;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeInt(this.count);
        // The list must stay last here, because the constructor reads it after the two ints.
        dest.writeTypedList(this.contents);
    }


    /**
     * The Android framework calls this to rebuild ExDiskInfo objects from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Parcelable.Creator<ExDiskInfo> CREATOR = new Parcelable.Creator<ExDiskInfo>() {
        @Override
        public ExDiskInfo createFromParcel(Parcel in) {
            return new ExDiskInfo(in);
        }

        @Override
        public ExDiskInfo[] newArray(int size) {
            return new ExDiskInfo[size];
        }
    };

    public static class ContentsBean implements Parcelable {

        private String volume_name;
        private long volume_available_size;
        private long volume_total_size;
        private String volume_type;
        private String volume_uuid;

        @Override
        public String toString() {
            return "ContentsBean{" +
                    "volume_name='" + volume_name + '\'' +
                    ", volume_available_size=" + volume_available_size +
                    ", volume_total_size=" + volume_total_size +
                    ", volume_type='" + volume_type + '\'' +
                    ", volume_uuid='" + volume_uuid + '\'' +
                    '}';
        }

        /**
         * Reads the name, available size, total size, type and uuid, the same order writeToParcel
         * writes them. A field reordered on one side only would put a long into a string slot.
         */
        ContentsBean (Parcel in){
            this.volume_name = in.readString();
            this.volume_available_size = in.readLong();
            this.volume_total_size = in.readLong();
            this.volume_type = in.readString();
            this.volume_uuid = in.readString();
        }

        public String getVolume_uuid() {
            return volume_uuid;
        }

        public void setVolume_uuid(String volume_uuid) {
            this.volume_uuid = volume_uuid;
        }

        public String getVolume_name() {
            return volume_name;
        }

        public void setVolume_name(String volume_name) {
            this.volume_name = volume_name;
        }

        public long getVolume_available_size() {
            return volume_available_size;
        }

        public void setVolume_available_size(long volume_available_size) {
            this.volume_available_size = volume_available_size;
        }

        public long getVolume_total_size() {
            return volume_total_size;
        }

        public void setVolume_total_size(long volume_total_size) {
            this.volume_total_size = volume_total_size;
        }

        public String getVolume_type() {
            return volume_type;
        }

        public void setVolume_type(String volume_type) {
            this.volume_type = volume_type;
        }

        /**
         * The outer constructor passes this to createTypedArrayList to build each element of
         * contents.
         */
        public static final Parcelable.Creator<ContentsBean> CREATOR = new Parcelable.Creator<ContentsBean>() {
            @Override
            public ContentsBean createFromParcel(Parcel in) {
                return new ContentsBean(in);
            }

            @Override
            public ContentsBean[] newArray(int size) {
                return new ContentsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.volume_name);
            dest.writeLong(this.volume_available_size);
            dest.writeLong(this.volume_total_size);
            dest.writeString(this.volume_type);
            dest.writeString(this.volume_uuid);
        }
    }
}
