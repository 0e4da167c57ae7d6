/*
 * Plain data holder for a mood entry: a mood text with its own id, the timeline id it belongs to,
 * a photo taken time and the time_mood_ymd string. Fields are only read and written through
 * getters and setters, and nothing is checked or derived.
 */
package com.cyretix.anybox.ui.main.timeline.bean;

public class MoodInfo {
    /**
     * Kept as a long, unlike the string time_mood_ymd; no unit is fixed in this class.
     */
    private long photo_taken_time;
    private String time_mood_ymd;
    private int time_mood_id;
    private int time_line_id;
    private String time_line_mood;

    public long getPhoto_taken_time() {
        return photo_taken_time;
    }

    public void setPhoto_taken_time(long photo_taken_time) {
        this.photo_taken_time = photo_taken_time;
    }

    public String getTime_mood_ymd() {
        return time_mood_ymd;
    }

    public void setTime_mood_ymd(String time_mood_ymd) {
        this.time_mood_ymd = time_mood_ymd;
    }

    public int getTime_mood_id() {
        return time_mood_id;
    }

    public void setTime_mood_id(int time_mood_id) {
        this.time_mood_id = time_mood_id;
    }

    public int getTime_line_id() {
        return time_line_id;
    }

    public void setTime_line_id(int time_line_id) {
        this.time_line_id = time_line_id;
    }

    public String getTime_line_mood() {
        return time_line_mood;
    }

    public void setTime_line_mood(String time_line_mood) {
        this.time_line_mood = time_line_mood;
    }
}
