package com.cyretix.anybox.bean;

/** The device's Wi-Fi settings: wlan0 the 2.4G band, wlan1 the 5G band. */
public class DeviceWifiInfo {
    private WlanBean wlan0;
    private WlanBean wlan1;

    public WlanBean getWlan0() {
        return wlan0;
    }

    public WlanBean getWlan1() {
        return wlan1;
    }

    /** One band: disabled "0" means on, hidden "0" visible, encryption "none" or a mode, key. */
    public static class WlanBean {
        private String disabled;
        private String ssid;
        private String hidden;
        private String encryption;
        private String key;

        public String getDisabled() {
            return disabled;
        }

        public String getSsid() {
            return ssid;
        }

        public String getHidden() {
            return hidden;
        }

        public String getEncryption() {
            return encryption;
        }

        public String getKey() {
            return key;
        }
    }
}
