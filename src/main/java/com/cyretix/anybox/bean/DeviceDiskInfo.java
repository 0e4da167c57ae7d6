/*
 * Response holder pairing a numeric code with a list of DeviceCurrentInfo disk entries. It is not
 * Parcelable itself, although its elements are.
 */
package com.cyretix.anybox.bean;

import java.util.List;

public class DeviceDiskInfo {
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
