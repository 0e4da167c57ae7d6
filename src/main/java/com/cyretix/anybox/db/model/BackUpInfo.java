/*
 * Plain data holder for one backup-settings record: a nullable Long id, an int user id, a bar code
 * string, two on/off flags and two path strings. Each field is exposed through a getter and a
 * setter that store and return the value unchanged. The no-argument constructor leaves the id and
 * the strings null and the flags false.
 */
package com.cyretix.anybox.db.model;

/**
 * 备份设置 (greenDAO entity, table BACK_UP_INFO): per user and device bar code, whether photos and
 * videos are backed up and from which folders (the list AutoBackupHelper splits).
 */
public class BackUpInfo {
    /**
     * Boxed so it can be null, unlike userId, which defaults to 0.
     */
    private Long id;
    private int userId;
    private String bar_code;
    private boolean is_back_up_image;
    private boolean is_back_up_video;
    private String back_up_image_path;
    private String back_up_video_path;

    public BackUpInfo() {
    }

    /**
     * Sets every field in declaration order, so callers passing arguments by position must keep
     * the two boolean parameters and the two path parameters in that order.
     */
    public BackUpInfo(Long id, int userId, String bar_code, boolean is_back_up_image, boolean is_back_up_video,
                      String back_up_image_path, String back_up_video_path) {
        this.id = id;
        this.userId = userId;
        this.bar_code = bar_code;
        this.is_back_up_image = is_back_up_image;
        this.is_back_up_video = is_back_up_video;
        this.back_up_image_path = back_up_image_path;
        this.back_up_video_path = back_up_video_path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public boolean getIs_back_up_image() {
        return is_back_up_image;
    }

    /**
     * Returns the same field as getIs_back_up_image, so the two accessors always agree.
     */
    public boolean isIs_back_up_image() {
        return is_back_up_image;
    }

    public void setIs_back_up_image(boolean is_back_up_image) {
        this.is_back_up_image = is_back_up_image;
    }

    public boolean getIs_back_up_video() {
        return is_back_up_video;
    }

    public boolean isIs_back_up_video() {
        return is_back_up_video;
    }

    public void setIs_back_up_video(boolean is_back_up_video) {
        this.is_back_up_video = is_back_up_video;
    }

    public String getBack_up_image_path() {
        return back_up_image_path;
    }

    public void setBack_up_image_path(String back_up_image_path) {
        this.back_up_image_path = back_up_image_path;
    }

    public String getBack_up_video_path() {
        return back_up_video_path;
    }

    public void setBack_up_video_path(String back_up_video_path) {
        this.back_up_video_path = back_up_video_path;
    }
}
