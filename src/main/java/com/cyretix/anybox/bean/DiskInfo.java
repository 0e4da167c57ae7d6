/*
 * Holds a numeric code and a list of DisksBean entries. Each entry has identifier strings, free,
 * total and share sizes as longs, and a format flag. Neither class is Parcelable. Both override
 * toString to print every field, and DiskInfo prints its entries through the list's own toString.
 * Getters and setters read and write the fields directly, with no checks.
 */
package com.cyretix.anybox.bean;

import java.util.List;

public class DiskInfo {

    private int code;
    private List<DisksBean> disks;

    @Override
    public String toString() {
        // The list is printed through List.toString, which calls DisksBean.toString on each
        // element, for example "DiskInfo{code=0, disks=[DisksBean{uuid='…', …}]}". A null list
        // prints as "null".
        return "DiskInfo{" +
                "code=" + code +
                ", disks=" + disks +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DisksBean> getDisks() {
        return disks;
    }

    public void setDisks(List<DisksBean> disks) {
        this.disks = disks;
    }

    public static class DisksBean {

        private String uuid;
        private String name;
        private String mount_name;
        private long free_space;
        private long total_space;
        private String type;
        /**
         * Because its getter follows the boolean is-prefix pattern, the accessor comes out as
         * isIs_format.
         */
        private boolean is_format;
        /**
         * Stored alongside free_space and total_space, with nothing here checking how the three
         * values relate.
         */
        private long share_space;

        @Override
        public String toString() {
            return "DisksBean{" +
                    "uuid='" + uuid + '\'' +
                    ", name='" + name + '\'' +
                    ", mount_name='" + mount_name + '\'' +
                    ", type='" + type + '\'' +
                    ", free_space=" + free_space +
                    ", total_space=" + total_space +
                    ", share_space=" + share_space +
                    ", is_format=" + is_format +
                    '}';
        }

        public long getShare_space() {
            return share_space;
        }

        public void setShare_space(long share_space) {
            this.share_space = share_space;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMount_name() {
            return mount_name;
        }

        public void setMount_name(String mount_name) {
            this.mount_name = mount_name;
        }

        public long getFree_space() {
            return free_space;
        }

        public void setFree_space(long free_space) {
            this.free_space = free_space;
        }

        public long getTotal_space() {
            return total_space;
        }

        public void setTotal_space(long total_space) {
            this.total_space = total_space;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isIs_format() {
            return is_format;
        }

        public void setIs_format(boolean is_format) {
            this.is_format = is_format;
        }
    }
}
