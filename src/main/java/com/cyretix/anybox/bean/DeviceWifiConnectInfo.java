package com.cyretix.anybox.bean;

/** A client connected to the device's Wi-Fi: name and MAC address; is5g for the 5G band (wlan1). */
public class DeviceWifiConnectInfo {
    private String name;
    private String mac;
    private boolean is5g;

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public boolean isIs5g() {
        return is5g;
    }

    public void setIs5g(boolean is5g) {
        this.is5g = is5g;
    }
}
