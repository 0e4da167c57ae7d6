package com.cyretix.anybox.bean;

import java.util.List;

/**
 * Answer of getExDeviceOperationStatus: the external-disk operations still known to the device for
 * one disk (uuid); each content is a path with its status ("n" running, "s" done) and swap_type.
 */
public class ExOperationStatusInfo {
    private int code;
    private List<ContentsBean> contents;

    public int getCode() {
        return code;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public static class ContentsBean {
        private String path;
        private String status;
        private int swap_type;

        public String getPath() {
            return path;
        }

        public String getStatus() {
            return status;
        }

        public int getSwap_type() {
            return swap_type;
        }
    }
}
