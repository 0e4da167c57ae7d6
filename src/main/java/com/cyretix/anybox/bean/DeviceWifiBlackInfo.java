/*
 * Plain holder for the strings devname and macaddr, with getters and setters and no other
 * behaviour.
 */
package com.cyretix.anybox.bean;

public class DeviceWifiBlackInfo  {

    private String devname;
    private String macaddr;

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }
}
