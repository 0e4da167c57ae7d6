/*
 * Holds one device's connection and status details as a Room row in the DeviceInfo table, with one
 * column per field. Fields are package-private and only getters are exposed, so rows read from the
 * database are filled by direct field assignment in DeviceInfoDao_Impl, which shares this package,
 * while the getters feed the insert binding. Flags are stored as ints, storage figures as longs,
 * and useHttps as a 0/1 integer column.
 */
package com.cyretix.enbox.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * SQLite table names are case-insensitive, so the DAO's lowercase deviceinfo queries reach this
 * table.
 */
@Entity(tableName = "DeviceInfo")
public class DeviceInfo {

    /**
     * An id of 0, the Java default, becomes NULL on insert so SQLite assigns the next key; any
     * other value is inserted as given.
     */
    @PrimaryKey(autoGenerate = true)
    int id;
    int code;
    int sn_id;
    String sn;
    String pin;
    String ip;
    String lan_ip;
    String wan_ip;
    String client_ip;
    int port;
    String proxy;
    String wan_proxy;
    String pub_proxy;
    String lan_proxy;
    String firmware;
    String cloud_name;
    String bar_code;
    int is_online; //0不在线 1在线
    int is_bind_admin; //0 未绑定 1绑定
    int is_admin; //0不是管理远  1是管理远
    String admin_name;
    String product_model;
    String product_name;
    String product_code;
    int storage_status;
    /**
     * Kept as long so values beyond the int range round-trip through bindLong and getLong
     * unchanged.
     */
    long max_storage;
    long current_use_storage;
    String https_proxy;
    boolean useHttps;

    public int getCode() {
        return code;
    }

    public int getSn_id() {
        return sn_id;
    }

    public String getSn() {
        return sn;
    }

    public String getPin() {
        return pin;
    }

    public String getIp() {
        return ip;
    }

    public String getLan_ip() {
        return lan_ip;
    }

    public String getWan_ip() {
        return wan_ip;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public int getPort() {
        return port;
    }

    public String getProxy() {
        return proxy;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getCloud_name() {
        return cloud_name;
    }

    public String getBar_code() {
        return bar_code;
    }

    public int getIs_online() {
        return is_online;
    }

    public int getIs_bind_admin() {
        return is_bind_admin;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public String getProduct_model() {
        return product_model;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_code() {
        return product_code;
    }

    public int getStorage_status() {
        return storage_status;
    }

    public long getMax_storage() {
        return max_storage;
    }

    public long getCurrent_use_storage() {
        return current_use_storage;
    }

    public String getHttps_proxy() {
        return https_proxy;
    }

    public boolean isUseHttps() {
        return useHttps;
    }

    public String getWan_proxy() {
        return wan_proxy;
    }

    public String getPub_proxy() {
        return pub_proxy;
    }

    public String getLan_proxy() {
        return lan_proxy;
    }
}
