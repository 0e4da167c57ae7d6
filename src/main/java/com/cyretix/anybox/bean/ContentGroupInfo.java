/*
 * A section-list entry that is either a header row with text or a content row wrapping one
 * ContentInfo; it can also carry a time string and a ContentInfo list.
 */
package com.cyretix.anybox.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

//文件分组
public class ContentGroupInfo extends SectionEntity<ContentInfo> {

    private String time;
    private List<ContentInfo> mContentInfos;

    /**
     * With isHeader true, the section adapter treats this entry as a title row.
     */
    public ContentGroupInfo(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Wraps one ContentInfo as a normal row; time and the list stay null.
     */
    public ContentGroupInfo(ContentInfo contentInfo) {
        super(contentInfo);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ContentInfo> getContentInfos() {
        return mContentInfos;
    }

    public void setContentInfos(List<ContentInfo> contentInfos) {
        mContentInfos = contentInfos;
    }

    @Override
    public String toString() {
        return "ContentGroupInfo{" +
                "time='" + time + '\'' +
                ", mContentInfos=" + mContentInfos +
                '}';
    }
}
