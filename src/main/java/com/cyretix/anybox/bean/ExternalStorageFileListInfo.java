/*
 * Holds one listing of an external storage folder: a status code and the entries of the current
 * folder. The list getter never returns null. Each entry is Parcelable, writing and reading its
 * six fields in one fixed order, so it can be passed between Android components.
 */
package com.cyretix.anybox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of an external storage folder (listExternalStorageFile): code and the entries of the
 * current folder.
 */
public class ExternalStorageFileListInfo {
    private int code;
    /**
     * Starts as an empty list, but the answer can replace it with null, which the getter handles.
     */
    private List<CurrentInfo> current_info = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public List<CurrentInfo> getCurrent_info() {
        // On null it returns a new empty list on each call, so items added to that list do not
        // stay in this object.
        return current_info == null ? new ArrayList<>() : current_info;
    }

    /** One entry: is_dir 1 for a folder, times in seconds. */
    public static class CurrentInfo implements Parcelable {
        private String name;
        private String file_path;
        private int is_dir;
        private long file_size;
        private String mime_type;
        private long create_time;

        public String getName() {
            return name;
        }

        public String getFile_path() {
            return file_path;
        }

        public int getIs_dir() {
            return is_dir;
        }

        public long getFile_size() {
            return file_size;
        }

        public String getMime_type() {
            return mime_type;
        }

        public long getCreate_time() {
            return create_time;
        }

        @Override
        public String toString() {
            // Shows only name, path and is_dir; for example, a file gives
            // CurrentInfo{name='a.txt', file_path='/a.txt', is_dir=0}.
            return "CurrentInfo{name='" + name + "', file_path='" + file_path + "', is_dir=" + is_dir + '}';
        }

        protected CurrentInfo(Parcel in) {
            // Reads the fields in the same order as writeToParcel: name, path, is_dir, size, MIME
            // type, time; changing one side alone shifts every later value.
            name = in.readString();
            file_path = in.readString();
            is_dir = in.readInt();
            file_size = in.readLong();
            mime_type = in.readString();
            create_time = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(file_path);
            dest.writeInt(is_dir);
            dest.writeLong(file_size);
            dest.writeString(mime_type);
            dest.writeLong(create_time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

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
    }
}
