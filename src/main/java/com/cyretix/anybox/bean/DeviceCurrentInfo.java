/*
 * Holds a storage entry (name, type, conversionName, total and free space) plus a list of nested
 * CurrentInfo entries with the same scalar fields, and lets both pass between Android components
 * as Parcelables. The outer object writes its child list first and then its own fields. The nested
 * class writes only its own fields, in its own order. Each read constructor must consume values in
 * exactly the order its writeToParcel produced them, because a Parcel carries no field names.
 */
package com.cyretix.anybox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DeviceCurrentInfo implements Parcelable {

    private List<CurrentInfo> current_info;
    private String name;
    private String type;
    private String conversionName;
    private long total_space;
    private long free_space;

    /**
     * Reads the child list, then three strings, then two longs, the same order writeToParcel uses.
     * Moving a line here without moving its match in writeToParcel shifts every later value into
     * the wrong field.
     */
    protected DeviceCurrentInfo(Parcel in) {
        // The list is rebuilt as a new ArrayList, with each element made through
        // CurrentInfo.CREATOR. A null list written by writeTypedList reads back as null.
        current_info = in.createTypedArrayList(CurrentInfo.CREATOR);
        name = in.readString();
        type = in.readString();
        conversionName = in.readString();
        total_space = in.readLong();
        free_space = in.readLong();
    }

    public List<CurrentInfo> getCurrent_info() {
        return current_info;
    }

    public void setCurrent_info(List<CurrentInfo> current_info) {
        this.current_info = current_info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getConversionName() {
        return conversionName;
    }

    public void setConversionName(String conversionName) {
        this.conversionName = conversionName;
    }

    public long getTotal_space() {
        return total_space;
    }

    public void setTotal_space(long total_space) {
        this.total_space = total_space;
    }

    public long getFree_space() {
        return free_space;
    }

    public void setFree_space(long free_space) {
        this.free_space = free_space;
    }

    /**
     * The Android framework calls this to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<DeviceCurrentInfo> CREATOR = new Creator<DeviceCurrentInfo>() {
        @Override
        public DeviceCurrentInfo createFromParcel(Parcel in) {
            return new DeviceCurrentInfo(in);
        }

        @Override
        public DeviceCurrentInfo[] newArray(int size) {
            return new DeviceCurrentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first so that the read constructor rebuilds it before the scalar fields.
        dest.writeTypedList(current_info);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(conversionName);
        dest.writeLong(total_space);
        dest.writeLong(free_space);
    }

    /**
     * Unlike the outer class, this entry writes conversionName before type, so its read
     * constructor must keep that same order.
     */
    public static class CurrentInfo implements Parcelable {
        private String name;
        private String conversionName;
        private String type;
        private long total_space;
        private long free_space;

        /**
         * Reads name, conversionName, type, total_space and free_space, matching writeToParcel
         * below one for one.
         */
        protected CurrentInfo(Parcel in) {
            name = in.readString();
            conversionName = in.readString();
            type = in.readString();
            total_space = in.readLong();
            free_space = in.readLong();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getConversionName() {
            return conversionName;
        }

        public void setConversionName(String conversionName) {
            this.conversionName = conversionName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getTotal_space() {
            return total_space;
        }

        public void setTotal_space(long total_space) {
            this.total_space = total_space;
        }

        public long getFree_space() {
            return free_space;
        }

        public void setFree_space(long free_space) {
            this.free_space = free_space;
        }

        /**
         * The outer constructor passes this to createTypedArrayList to build each element of
         * current_info.
         */
        public static final Creator<CurrentInfo> CREATOR = new Creator<CurrentInfo>() {
            @Override
            public CurrentInfo createFromParcel(Parcel in) {
                return new CurrentInfo(in);
            }

            @Override
            public CurrentInfo[] newArray(int size) {
                return new CurrentInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(conversionName);
            dest.writeString(type);
            dest.writeLong(total_space);
            dest.writeLong(free_space);
        }
    }
}
