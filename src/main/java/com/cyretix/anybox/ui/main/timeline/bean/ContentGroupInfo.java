/*
 * Entry for a sectioned list built on SectionEntity from BaseRecyclerViewAdapterHelper. The first
 * constructor makes a header row carrying a title string, and the second makes a content row
 * wrapping one FileInfo. The time and content-list fields are extra values set separately; neither
 * constructor fills them, and toString prints only those two.
 */
package com.cyretix.anybox.ui.main.timeline.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public class ContentGroupInfo extends SectionEntity<TimeLineFileInfo.FileInfo> {
    private String time;
    private List<TimeLineFileInfo.FileInfo> mContentInfos;

    public ContentGroupInfo(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ContentGroupInfo(TimeLineFileInfo.FileInfo fileInfo) {
        super(fileInfo);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<TimeLineFileInfo.FileInfo> getmContentInfos() {
        return mContentInfos;
    }

    public void setmContentInfos(List<TimeLineFileInfo.FileInfo> contentInfos) {
        this.mContentInfos = contentInfos;
    }

    @Override
    public String toString() {
        return "ContentGroupInfo{" +
                "time='" + time + '\'' +
                ", mContentInfos=" + mContentInfos +
                '}';
    }
}
