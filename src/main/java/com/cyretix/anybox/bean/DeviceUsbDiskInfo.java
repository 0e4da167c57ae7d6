/*
 * Same shape as DeviceDiskInfo: a numeric code and a list of DeviceCurrentInfo entries, with plain
 * getters and setters and no Parcelable support.
 */
package com.cyretix.anybox.bean;

import java.util.List;

public class DeviceUsbDiskInfo {
    private int code;
    private List<DeviceCurrentInfo> disk_info;

    public List<DeviceCurrentInfo> getDisk_info() {
        return disk_info;
    }

    public void setDisk_info(List<DeviceCurrentInfo> disk_info) {
        this.disk_info = disk_info;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
