package com.cyretix.anybox.bean;

import java.util.List;

/**
 * The reply to a move or copy that met files of the same name (code 2010): for each, the source
 * path and the file already at the destination.
 */
public class FileSameName {
    private int code;
    private List<ContentsBean> contents;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public void setContents(List<ContentsBean> contents) {
        this.contents = contents;
    }

    public static class ContentsBean {
        private String from_path;
        private ContentInfo to_file;

        public String getFrom_path() {
            return from_path;
        }

        public void setFrom_path(String from_path) {
            this.from_path = from_path;
        }

        public ContentInfo getTo_file() {
            return to_file;
        }

        public void setTo_file(ContentInfo to_file) {
            this.to_file = to_file;
        }
    }
}
