/*
 * Holds a pending request to move a device's disk: the request id and the requesting device's pin,
 * three address strings, proxy, port and the id of its user.
 */
package com.cyretix.anybox.bean;

/** A pending request to move a device's disk: its id and the device it comes from (deviceSn). */
public class ChangeRequestInfo {
    private int id;
    /**
     * Null when the answer has no device object, so getDeviceSn callers must check it.
     */
    private DeviceSnBean deviceSn;

    public int getId() {
        return id;
    }

    public DeviceSnBean getDeviceSn() {
        return deviceSn;
    }

    public static class DeviceSnBean {
        private String pin;
        /**
         * lan_ip, wan_ip and ip are three independent strings, and none is chosen over the others
         * here.
         */
        private String lan_ip;
        private String wan_ip;
        private String ip;
        private String proxy;
        private int port;
        private int userId;

        public String getPin() {
            return pin;
        }

        public String getLan_ip() {
            return lan_ip;
        }

        public String getWan_ip() {
            return wan_ip;
        }

        public String getIp() {
            return ip;
        }

        public String getProxy() {
            return proxy;
        }

        public int getPort() {
            return port;
        }

        public int getUserId() {
            return userId;
        }
    }
}
