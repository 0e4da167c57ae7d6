/*
 * Parcelable bundle describing one timeline: its name, mood text, timeline id, mood id and the
 * FileInfo images in it. Fields are filled through the no-argument constructor and setters, or
 * restored from a Parcel.
 */
package com.cyretix.anybox.ui.main.timeline.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TimeLineImageInfo implements Parcelable {

    private String name;
    private String mood;
    private int timeline_id;
    private int moodId;
    private List<TimeLineFileInfo.FileInfo> images;

    public TimeLineImageInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: name, mood, timeline_id, moodId, then the image
     * list, which is rebuilt through FileInfo.CREATOR.
     */
    protected TimeLineImageInfo(Parcel in) {
        this.name = in.readString();
        this.mood = in.readString();
        this.timeline_id = in.readInt();
        this.moodId = in.readInt();
        images = in.createTypedArrayList(TimeLineFileInfo.FileInfo.CREATOR);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public int getTimeline_id() {
        return timeline_id;
    }

    public void setTimeline_id(int timeline_id) {
        this.timeline_id = timeline_id;
    }

    public int getMoodId() {
        return moodId;
    }

    public void setMoodId(int moodId) {
        this.moodId = moodId;
    }

    public List<TimeLineFileInfo.FileInfo> getImages() {
        return images;
    }

    public void setImages(List<TimeLineFileInfo.FileInfo> images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.mood);
        dest.writeInt(this.timeline_id);
        dest.writeInt(this.moodId);
        // writeTypedList records a null list as -1, and createTypedArrayList turns that back into
        // null, so a missing image list stays null rather than becoming empty.
        dest.writeTypedList(this.images);
    }

    public static final Creator<TimeLineImageInfo> CREATOR = new Creator<TimeLineImageInfo>() {
        @Override
        public TimeLineImageInfo createFromParcel(Parcel in) {
            return new TimeLineImageInfo(in);
        }

        @Override
        public TimeLineImageInfo[] newArray(int size) {
            return new TimeLineImageInfo[size];
        }
    };
}
