package com.cyretix.anybox.bean;

/**
 * The device's shared-space settings (c/getSharedSpaceInfo): shared.space is a JSON array text of
 * {uuid, storage} entries, storage in MB.
 */
public class DtpSettingInfo {
    private int code;
    private SharedBean shared = new SharedBean();

    public int getCode() {
        return code;
    }

    public SharedBean getShared() {
        return shared == null ? new SharedBean() : shared;
    }

    public static class SharedBean {
        private String space;

        public String getSpace() {
            return space;
        }
    }
}
