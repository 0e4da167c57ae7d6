/*
 * Holds a device-discovery reply: an integer id plus a nested Result carrying the device's
 * version, model, pin, code, storage name and url strings, all exposed through getters only.
 */
package com.cyretix.enbox.bean;

public class FindDeviceBean {

    int id;
    Result result;

    public int getId() {
        return id;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Static nested class, so a Result can exist without an enclosing FindDeviceBean; getResult
     * returns null until result has been assigned.
     */
    public static class Result {
        String hardware_version;
        String firmware_version;
        String model;
        String pin;
        String random_code;
        String sn;
        String storage_name;
        String url;

        public String getFirmware_version() {
            return firmware_version;
        }

        public String getHardware_version() {
            return hardware_version;
        }

        public String getModel() {
            return model;
        }

        public String getPin() {
            return pin;
        }

        public String getRandom_code() {
            return random_code;
        }

        public String getSn() {
            return sn;
        }

        public String getStorage_name() {
            return storage_name;
        }

        public String getUrl() {
            return url;
        }
    }

}
