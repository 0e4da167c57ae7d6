/*
 * Timeline data made of a start time and the list of files in the timeline, each a FileInfo.
 * FileInfo carries one file's ids, path, type, location strings, taken time, role, size and share
 * user id. It is Parcelable, so lists of it travel inside ParentItem and TimeLineImageInfo, whose
 * Parcel code reads them back through FileInfo.CREATOR. In the timeline adapter, FileInfo is what
 * gets bound and compared, with file_path serving as its identity.
 */
package com.cyretix.anybox.ui.main.timeline.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TimeLineFileInfo {

    private long tl_start_time;
    /**
     * Null until setTl_files is called, so callers must check it before iterating.
     */
    private ArrayList<FileInfo> tl_files;

    public ArrayList<FileInfo> getTl_files() {
        return tl_files;
    }

    public void setTl_files(ArrayList<FileInfo> tl_files) {
        this.tl_files = tl_files;
    }

    public long getTl_start_time() {
        return tl_start_time;
    }

    public void setTl_start_time(long tl_start_time) {
        this.tl_start_time = tl_start_time;
    }

    /**
     * Its only constructor takes a Parcel and is protected; the shown code creates instances only
     * through CREATOR.
     */
    public static class FileInfo implements Parcelable {

        private int file_id;
        private String file_path;
        private int file_type;
        private String longitude;
        private String latitude;
        private String photo_taken_position;
        private long photo_taken_time;
        private int file_role;
        private int tl_file_id;
        private long file_size;
        private int share_user_id;

        public int getFile_id() {
            return file_id;
        }

        public void setFile_id(int file_id) {
            this.file_id = file_id;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public int getFile_type() {
            return file_type;
        }

        public void setFile_type(int file_type) {
            this.file_type = file_type;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getPhoto_taken_position() {
            return photo_taken_position;
        }

        public void setPhoto_taken_position(String photo_taken_position) {
            this.photo_taken_position = photo_taken_position;
        }

        public int getShare_user_id() {
            return share_user_id;
        }

        public void setShare_user_id(int share_user_id) {
            this.share_user_id = share_user_id;
        }

        /**
         * Static accessor for the same CREATOR instance declared below.
         */
        public static Creator<FileInfo> getCREATOR() {
            return CREATOR;
        }

        public int getTl_file_id() {
            return tl_file_id;
        }

        public void setTl_file_id(int tl_file_id) {
            this.tl_file_id = tl_file_id;
        }

        public long getPhoto_taken_time() {
            return photo_taken_time;
        }

        public void setPhoto_taken_time(long photo_taken_time) {
            this.photo_taken_time = photo_taken_time;
        }

        public int getFile_role() {
            return file_role;
        }

        public void setFile_role(int file_role) {
            this.file_role = file_role;
        }

        public long getFile_size() {
            return file_size;
        }

        public void setFile_size(long file_size) {
            this.file_size = file_size;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order written: file_id, file_path, file_type, longitude, latitude, photo_taken_position,
         * file_role, photo_taken_time, tl_file_id, file_size, share_user_id. Here file_role comes
         * before photo_taken_time, unlike the field declarations, and the Parcel constructor
         * follows the same order. Any new field must be added at the same spot in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(this.file_id);
            dest.writeString(this.file_path);
            dest.writeInt(this.file_type);
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
            dest.writeString(this.photo_taken_position);
            dest.writeInt(this.file_role);
            dest.writeLong(this.photo_taken_time);
            dest.writeInt(this.tl_file_id);
            dest.writeLong(this.file_size);
            dest.writeInt(this.share_user_id);
        }

        /**
         * Reads must mirror writeToParcel exactly, types included: reading the long
         * photo_taken_time where the int file_role sits would shift every later value.
         */
        protected FileInfo(Parcel in) {
            this.file_id = in.readInt();
            this.file_path = in.readString();
            this.file_type = in.readInt();
            this.longitude = in.readString();
            this.latitude = in.readString();
            this.photo_taken_position = in.readString();
            this.file_role = in.readInt();
            this.photo_taken_time = in.readLong();
            this.tl_file_id = in.readInt();
            this.file_size = in.readLong();
            this.share_user_id = in.readInt();
        }

        /**
         * Used by createTypedArrayList in ParentItem and TimeLineImageInfo to rebuild lists of
         * files.
         */
        public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
            @Override
            public FileInfo createFromParcel(Parcel source) {
                return new FileInfo(source);
            }

            @Override
            public FileInfo[] newArray(int size) {
                return new FileInfo[size];
            }
        };
    }

}
