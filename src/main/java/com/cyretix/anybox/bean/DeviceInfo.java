/*
 * Carries one device record: identifiers, several address strings and a port, firmware and product
 * details, integer flags, storage figures, and two nested objects. It travels between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor walk the same 25 fields in
 * the same order, and that shared order is the only contract between them. combo_info goes through
 * the Parcelable path, while device_info goes through Java serialization. toString omits the three
 * product strings and the two nested objects.
 */
package com.cyretix.anybox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {

    private int code;
    private int sn_id;
    private String sn;
    private String pin;
    private String ip;
    private String lan_ip;
    private String wan_ip;
    private String client_ip;
    private int port;
    private String proxy;
    private String firmware;
    private String cloud_name;
    private String bar_code;
    /**
     * These flags are plain ints rather than booleans, and nothing here gives particular values a
     * meaning.
     */
    private int is_online;
    private int is_bind_admin;
    private int is_admin;
    private String admin_name;
    private String product_model;
    private String product_name;
    private String product_code;
    private int storage_status;
    /**
     * The two storage figures are longs, carried with writeLong and readLong. Nothing in this
     * class relates them to each other.
     */
    private long max_storage;
    private long current_use_storage;
    private ComboServiceInfo combo_info;
    private DeviceInfoHardDisk device_info;

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "code=" + code +
                ", sn_id=" + sn_id +
                ", sn='" + sn + '\'' +
                ", pin='" + pin + '\'' +
                ", ip='" + ip + '\'' +
                ", lan_ip='" + lan_ip + '\'' +
                ", wan_ip='" + wan_ip + '\'' +
                ", client_ip='" + client_ip + '\'' +
                ", port=" + port +
                ", proxy='" + proxy + '\'' +
                ", firmware='" + firmware + '\'' +
                ", cloud_name='" + cloud_name + '\'' +
                ", bar_code='" + bar_code + '\'' +
                ", is_online=" + is_online +
                ", is_bind_admin=" + is_bind_admin +
                ", is_admin=" + is_admin +
                ", admin_name='" + admin_name + '\'' +
                ", admin_name='" + storage_status + '\'' +
                ", admin_name='" + max_storage + '\'' +
                ", admin_name='" + current_use_storage + '\'' +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSn_id() {
        return sn_id;
    }

    public void setSn_id(int sn_id) {
        this.sn_id = sn_id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLan_ip() {
        return lan_ip;
    }

    public void setLan_ip(String lan_ip) {
        this.lan_ip = lan_ip;
    }

    public String getWan_ip() {
        return wan_ip;
    }

    public void setWan_ip(String wan_ip) {
        this.wan_ip = wan_ip;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getCloud_name() {
        return cloud_name;
    }

    public void setCloud_name(String cloud_name) {
        this.cloud_name = cloud_name;
    }

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public int getIs_online() {
        return is_online;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public int getIs_bind_admin() {
        return is_bind_admin;
    }

    public void setIs_bind_admin(int is_bind_admin) {
        this.is_bind_admin = is_bind_admin;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public String getProduct_model() {
        return product_model;
    }

    public void setProduct_model(String product_model) {
        this.product_model = product_model;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public long getCurrent_use_storage() {
        return current_use_storage;
    }

    public void setCurrent_use_storage(long current_use_storage) {
        this.current_use_storage = current_use_storage;
    }

    public ComboServiceInfo getCombo_info() {
        return combo_info;
    }

    public void setCombo_info(ComboServiceInfo combo_info) {
        this.combo_info = combo_info;
    }

    public int getStorage_status() {
        return storage_status;
    }

    public void setStorage_status(int storage_status) {
        this.storage_status = storage_status;
    }

    public long getMax_storage() {
        return max_storage;
    }

    public void setMax_storage(long max_storage) {
        this.max_storage = max_storage;
    }

    public DeviceInfoHardDisk getDevice_info() {
        return device_info;
    }

    public void setDevice_info(DeviceInfoHardDisk device_info) {
        this.device_info = device_info;
    }

    /**
     * Reads the fields in writeToParcel's sequence: ints with readInt, strings with readString,
     * and the two storage sizes with readLong. A new field must be added at the same position in
     * both methods, or every later value lands in the wrong slot.
     */
    protected DeviceInfo(Parcel in) {
        code = in.readInt();
        sn_id = in.readInt();
        sn = in.readString();
        pin = in.readString();
        ip = in.readString();
        lan_ip = in.readString();
        wan_ip = in.readString();
        client_ip = in.readString();
        port = in.readInt();
        proxy = in.readString();
        firmware = in.readString();
        cloud_name = in.readString();
        bar_code = in.readString();
        is_online = in.readInt();
        is_bind_admin = in.readInt();
        is_admin = in.readInt();
        admin_name = in.readString();
        product_model = in.readString();
        product_name = in.readString();
        product_code = in.readString();
        storage_status = in.readInt();
        max_storage = in.readLong();
        current_use_storage = in.readLong();
        // ComboServiceInfo's class loader is passed so the Parcel can find that class's CREATOR
        // while unparceling. A null written by writeParcelable reads back as null.
        combo_info = in.readParcelable(ComboServiceInfo.class.getClassLoader());
        // DeviceInfoHardDisk is Serializable; a null written by writeSerializable comes back as null.
        device_info = (DeviceInfoHardDisk) in.readSerializable();
    }

    /**
     * The Android framework uses this to rebuild DeviceInfo objects from a Parcel and to allocate
     * arrays of them.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(sn_id);
        dest.writeString(sn);
        dest.writeString(pin);
        dest.writeString(ip);
        dest.writeString(lan_ip);
        dest.writeString(wan_ip);
        dest.writeString(client_ip);
        dest.writeInt(port);
        dest.writeString(proxy);
        dest.writeString(firmware);
        dest.writeString(cloud_name);
        dest.writeString(bar_code);
        dest.writeInt(is_online);
        dest.writeInt(is_bind_admin);
        dest.writeInt(is_admin);
        dest.writeString(admin_name);
        dest.writeString(product_model);
        dest.writeString(product_name);
        dest.writeString(product_code);
        dest.writeInt(storage_status);
        dest.writeLong(max_storage);
        dest.writeLong(current_use_storage);
        // The write flags are forwarded so that the nested object is written under the same flags
        // as this one.
        dest.writeParcelable(combo_info, flags);
        // This is written last because the read constructor reads it last, through Java
        // serialization rather than a CREATOR.
        dest.writeSerializable(device_info);
    }
}
