package com.cyretix.anybox.event;

import com.cyretix.anybox.bean.ContentInfo;

import java.util.ArrayList;

/**
 * Posted sticky before the image viewer opens: the images to page through, their device uuid and
 * the index to start at.
 */
public class ImagePlayEvent {
    private ArrayList<ContentInfo> contentInfos;
    private String uuid;
    private int position;

    public ImagePlayEvent(ArrayList<ContentInfo> contentInfos, String uuid, int position) {
        this.contentInfos = contentInfos;
        this.uuid = uuid;
        this.position = position;
    }

    public ArrayList<ContentInfo> getContentInfos() {
        return contentInfos;
    }

    public String getUuid() {
        return uuid;
    }

    public int getPosition() {
        return position;
    }
}
