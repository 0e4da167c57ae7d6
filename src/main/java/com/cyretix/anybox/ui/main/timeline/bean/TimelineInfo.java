/*
 * Carries a result code and a list of time-line entries, and makes each TimeLine Parcelable so it
 * can travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the same
 * eight fields in the same order (int, long, int, three strings, int, int), because parcel data
 * holds no field names. CREATOR is what Android calls to rebuild single entries and arrays of
 * them. The list stays null until setTimelineArray is called.
 */
package com.cyretix.anybox.ui.main.timeline.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TimelineInfo {

    private int code;
    /**
     * Stored and returned by reference, so a caller that edits the returned list edits this
     * object's list.
     */
    private ArrayList<TimeLine> timelineArray;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<TimeLine> getTimelineArray() {
        return timelineArray;
    }

    public void setTimelineArray(ArrayList<TimeLine> timelineArray) {
        this.timelineArray = timelineArray;
    }

    /**
     * One time-line entry; line_role uses the same 0, 1 and 2 codes as Constants.TimeLineRole.
     */
    public static class TimeLine implements Parcelable {

        private int id; // int 时间轴id
        private long create_time; //long 创建时间
        private int file_counts; // int 所属文件数量
        private String cover_img_path;// String 封面路径
        private String timeline_title;// String 时间轴标题
        private String timeline_desc;// String 时间轴标题描述
        private int cover_file_id;// int 封面文件id
        private int line_role;// int 用户时间轴里对应的角色身份（0=普通成员，1=时间轴创建者，2=时间轴管理员）

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
         * shifts every later value, for example reading the long create_time where the int id was
         * written. A string written as null reads back as null.
         */
        protected TimeLine(Parcel in) {
            id = in.readInt();
            create_time = in.readLong();
            file_counts = in.readInt();
            cover_img_path = in.readString();
            timeline_title = in.readString();
            timeline_desc = in.readString();
            cover_file_id = in.readInt();
            line_role = in.readInt();
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public int getFile_counts() {
            return file_counts;
        }

        public void setFile_counts(int file_counts) {
            this.file_counts = file_counts;
        }

        public String getCover_img_path() {
            return cover_img_path;
        }

        public void setCover_img_path(String cover_img_path) {
            this.cover_img_path = cover_img_path;
        }

        public static Creator<TimeLine> getCREATOR() {
            return CREATOR;
        }

        public String getTimeline_title() {
            return timeline_title;
        }

        public void setTimeline_title(String timeline_title) {
            this.timeline_title = timeline_title;
        }

        public String getTimeline_desc() {
            return timeline_desc;
        }

        public void setTimeline_desc(String timeline_desc) {
            this.timeline_desc = timeline_desc;
        }

        public int getCover_file_id() {
            return cover_file_id;
        }

        public void setCover_file_id(int cover_file_id) {
            this.cover_file_id = cover_file_id;
        }

        public int getLine_role() {
            return line_role;
        }

        public void setLine_role(int line_role) {
            this.line_role = line_role;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeLong(create_time);
            dest.writeInt(file_counts);
            dest.writeString(cover_img_path);
            dest.writeString(timeline_title);
            dest.writeString(timeline_desc);
            dest.writeInt(cover_file_id);
            dest.writeInt(line_role);
        }

        /**
         * Android finds this field by the name CREATOR, so it must stay public, static and final
         * under that name.
         */
        public static final Creator<TimeLine> CREATOR = new Creator<TimeLine>() {
            @Override
            public TimeLine createFromParcel(Parcel in) {
                return new TimeLine(in);
            }

            @Override
            public TimeLine[] newArray(int size) {
                // Returns an array of the requested size holding only nulls, which the framework
                // then fills.
                return new TimeLine[size];
            }
        };
    }
}
