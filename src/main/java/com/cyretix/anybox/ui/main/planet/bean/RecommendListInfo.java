/*
 * Holds one page of recommended planets: a total count and a list of RecommendListBean entries.
 * Each entry is a plain holder of a planet's id, names, tag, urls, share link, counts, limits and
 * online flag. Unlike PlanetShareInfo and UserPlanetBean, the bean does not implement Parcelable
 * and carries no status field.
 */
package com.cyretix.anybox.ui.main.planet.bean;

import java.util.ArrayList;

public class RecommendListInfo {

    /**
     * total is stored apart from list, and nothing here keeps it equal to list.size().
     */
    private int total;
    /**
     * list stays null until setList is called.
     */
    private ArrayList<RecommendListBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, so changes the caller makes are seen by this object.
     */
    public ArrayList<RecommendListBean> getList() {
        return list;
    }

    public void setList(ArrayList<RecommendListBean> list) {
        this.list = list;
    }

    /**
     * Has only the implicit no-argument constructor, so every field starts at its Java default
     * (null, 0 or false) until a setter assigns it.
     */
    public static class RecommendListBean {

        private int planet_id;
        private String planet_device;
        private String planet_name;
        private String planet_description;
        private String planet_tag;
        private String planet_url;
        private String planet_address;
        private String share_link;
        private int total;
        private int member;
        private int search_limit;
        private int accpet_limit;
        private boolean online;

        public String getPlanet_url() {
            return planet_url;
        }

        public void setPlanet_url(String planet_url) {
            this.planet_url = planet_url;
        }

        public int getMember() {
            return member;
        }

        /**
         * Joins all thirteen fields in declaration order, with the strings and total wrapped in
         * single quotes. A bean with id 7, total 12 and a null name prints as
         * RecommendListBean{planet_id=7, ..., planet_name='null', ..., total='12', member=...}.
         */
        @Override
        public String toString() {
            return "RecommendListBean{" +
                    "planet_id=" + planet_id +
                    ", planet_device='" + planet_device + '\'' +
                    ", planet_name='" + planet_name + '\'' +
                    ", planet_description='" + planet_description + '\'' +
                    ", planet_tag='" + planet_tag + '\'' +
                    ", planet_url='" + planet_url + '\'' +
                    ", planet_address='" + planet_address + '\'' +
                    ", share_link='" + share_link + '\'' +
                    ", total='" + total + '\'' +
                    ", member=" + member +
                    ", search_limit=" + search_limit +
                    ", accpet_limit=" + accpet_limit +
                    ", online=" + online +
                    '}';
        }

        public void setMember(int member) {
            this.member = member;
        }

        public int getSearch_limit() {
            return search_limit;
        }

        public void setSearch_limit(int search_limit) {
            this.search_limit = search_limit;
        }

        public int getAccpet_limit() {
            return accpet_limit;
        }

        public void setAccpet_limit(int accpet_limit) {
            this.accpet_limit = accpet_limit;
        }

        public int getPlanet_id() {
            return planet_id;
        }

        public void setPlanet_id(int planet_id) {
            this.planet_id = planet_id;
        }

        public String getPlanet_device() {
            return planet_device;
        }

        public void setPlanet_device(String planet_device) {
            this.planet_device = planet_device;
        }

        public String getPlanet_name() {
            return planet_name;
        }

        public void setPlanet_name(String planet_name) {
            this.planet_name = planet_name;
        }

        public String getPlanet_description() {
            return planet_description;
        }

        public void setPlanet_description(String planet_description) {
            this.planet_description = planet_description;
        }

        public String getPlanet_tag() {
            return planet_tag;
        }

        public void setPlanet_tag(String planet_tag) {
            this.planet_tag = planet_tag;
        }

        public String getPlanet_address() {
            return planet_address;
        }

        public void setPlanet_address(String planet_address) {
            this.planet_address = planet_address;
        }

        public String getShare_link() {
            return share_link;
        }

        public void setShare_link(String share_link) {
            this.share_link = share_link;
        }

        /**
         * This per-planet total is a separate field from the outer RecommendListInfo total.
         */
        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * online changes only through setOnline; it defaults to false.
         */
        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }
    }
}
