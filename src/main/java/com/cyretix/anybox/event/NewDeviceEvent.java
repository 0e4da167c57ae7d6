package com.cyretix.anybox.event;

import com.cyretix.anybox.bean.DeviceInfo;

/**
 * A device to connect to: either the device itself, or the snid of one to look up in the list.
 */
public class NewDeviceEvent {
    private DeviceInfo deviceInfo;
    private String snid;

    public NewDeviceEvent(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public NewDeviceEvent(String snid) {
        this.snid = snid;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getSnid() {
        return snid;
    }
}
