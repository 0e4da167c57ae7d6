package com.cyretix.anybox.bean;

import java.util.List;

/**
 * A page of a file listing as the server returns it: {"code":0,"contents":[...]}. The view models
 * also build one with only a code to publish a failure (-1 network, -2 server).
 */
public class FileListInfo {
    private int code;
    private List<ContentInfo> contents;

    public FileListInfo() {
    }

    public FileListInfo(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ContentInfo> getContents() {
        return contents;
    }

    public void setContents(List<ContentInfo> contents) {
        this.contents = contents;
    }
}
