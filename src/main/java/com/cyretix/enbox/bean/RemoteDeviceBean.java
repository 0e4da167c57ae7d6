/*
 * Room entity stored in the RemoteDeviceBean table, describing one remote device. It holds a
 * status, client version strings, a firmware version, a LAN address, a storage name, a random
 * code, a product code and a serial number. It extends RespBase. Its fields are public, and each
 * getter or setter reads or writes one field directly.
 */
package com.cyretix.enbox.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "RemoteDeviceBean")
public class RemoteDeviceBean extends RespBase {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public int status;
    public String pc_ver;
    public String mac_ver;
    public String android_ver;
    public String iphone_ver;
    public String firmver;
    public String version;
    public String lan_ip;
    public String storage_name;
    public String random_code;
    public String product_code;
    /**
     * Starts as an empty string, while every other String field starts as null.
     */
    public String sn = "";

    public String getRandom_code() {
        return random_code;
    }

    public void setRandom_code(String random_code) {
        this.random_code = random_code;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getStorage_name() {
        return storage_name;
    }

    public void setStorage_name(String storage_name) {
        this.storage_name = storage_name;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getFirmver() {
        return firmver;
    }

    public void setFirmver(String firmver) {
        this.firmver = firmver;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPc_ver() {
        return pc_ver;
    }

    public void setPc_ver(String pc_ver) {
        this.pc_ver = pc_ver;
    }

    public String getMac_ver() {
        return mac_ver;
    }

    public void setMac_ver(String mac_ver) {
        this.mac_ver = mac_ver;
    }

    public String getAndroid_ver() {
        return android_ver;
    }

    public void setAndroid_ver(String android_ver) {
        this.android_ver = android_ver;
    }

    public String getIphone_ver() {
        return iphone_ver;
    }

    public void setIphone_ver(String iphone_ver) {
        this.iphone_ver = iphone_ver;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLan_ip() {
        return lan_ip;
    }

    public void setLan_ip(String lan_ip) {
        this.lan_ip = lan_ip;
    }

}
