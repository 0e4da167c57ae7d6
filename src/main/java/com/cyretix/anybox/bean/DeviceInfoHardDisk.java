package com.cyretix.anybox.bean;

import java.io.Serializable;

/**
 * Plain holder for three strings. It does not implement Parcelable; DeviceInfo carries it in a
 * Parcel as a Serializable.
 */
public class DeviceInfoHardDisk implements Serializable {
    private String storage_info;
    private String storage_interface_info;
    private String usb_interface_info;

    public String getStorage_info() {
        return storage_info;
    }

    public void setStorage_info(String storage_info) {
        this.storage_info = storage_info;
    }

    public String getStorage_interface_info() {
        return storage_interface_info;
    }

    public void setStorage_interface_info(String storage_interface_info) {
        this.storage_interface_info = storage_interface_info;
    }

    public String getUsb_interface_info() {
        return usb_interface_info;
    }

    public void setUsb_interface_info(String usb_interface_info) {
        this.usb_interface_info = usb_interface_info;
    }
}
