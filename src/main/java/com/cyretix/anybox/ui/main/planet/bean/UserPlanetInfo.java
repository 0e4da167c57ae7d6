/*
 * Holds a user's planets: a total count and a list of UserPlanetBean entries. Each bean keeps a
 * planet's id, names, tag, urls, share link, role, counts, limits, planet_user_id and two flags.
 * The bean implements Parcelable so it can pass between Android components; the outer holder does
 * not. A bean is built from eight values through the public constructor or rebuilt from a Parcel
 * through CREATOR, and the parcel read and write must keep one field order.
 */
package com.cyretix.anybox.ui.main.planet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserPlanetInfo {

    /**
     * total is independent of list; nothing here sets it from list.size().
     */
    private int total;
    private ArrayList<UserPlanetBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's additions or removals change this
     * object. It is null until setList runs.
     */
    public ArrayList<UserPlanetBean> getList() {
        return list;
    }

    public void setList(ArrayList<UserPlanetBean> list) {
        this.list = list;
    }

    public static class UserPlanetBean implements Parcelable {

        private int planet_id;
        private String planet_device;
        private String planet_name;
        private String planet_description;
        private String planet_tag;
        private String planet_url;
        private String planet_address;
        private String share_link;
        private int planetRole;
        private int total;
        private int member;
        private int search_limit;
        private int accpet_limit;
        private int planet_user_id;
        private boolean limit;
        private boolean online;

        /**
         * Arguments arrive in a different order from the fields. For example, (5, "A", 20, "t",
         * "d", "u", 3, 8) sets planet_id 5, planet_name "A", total 20, planet_tag "t",
         * planet_description "d", planet_url "u", search_limit 3 and member 8. planet_device,
         * planet_address and share_link stay null, accpet_limit and planet_user_id stay 0, and
         * limit and online stay false.
         */
        public UserPlanetBean(int planet_id, String planet_name, int total, String planet_tag, String planet_description, String planet_url, int search_limit, int member) {
            this.planet_id = planet_id;
            this.planet_name = planet_name;
            this.total = total;
            this.planet_tag = planet_tag;
            this.planet_description = planet_description;
            this.planet_url = planet_url;
            this.search_limit = search_limit;
            this.planetRole = planetRole;
            this.member = member;
        }

        /**
         * Reads sixteen values: planet_id, then seven strings from planet_device to share_link,
         * then six ints from planetRole to planet_user_id, then one byte for limit and one for
         * online. This must match writeToParcel step for step, or later fields receive wrong
         * values.
         */
        protected UserPlanetBean(Parcel in) {
            planet_id = in.readInt();
            planet_device = in.readString();
            planet_name = in.readString();
            planet_description = in.readString();
            planet_tag = in.readString();
            planet_url = in.readString();
            planet_address = in.readString();
            share_link = in.readString();
            planetRole = in.readInt();
            total = in.readInt();
            member = in.readInt();
            search_limit = in.readInt();
            accpet_limit = in.readInt();
            planet_user_id = in.readInt();
            // Both flags travel as bytes, and any nonzero byte reads back as true.
            limit = in.readByte() != 0;
            online = in.readByte() != 0;
        }

        /**
         * Prints fourteen of the sixteen fields, leaving out planetRole and planet_user_id. Two
         * beans that differ only in those print the same.
         */
        @Override
        public String toString() {
            return "UserPlanetBean{" +
                    "planet_id=" + planet_id +
                    ", planet_device='" + planet_device + '\'' +
                    ", planet_name='" + planet_name + '\'' +
                    ", planet_description='" + planet_description + '\'' +
                    ", planet_tag='" + planet_tag + '\'' +
                    ", planet_url='" + planet_url + '\'' +
                    ", planet_address='" + planet_address + '\'' +
                    ", share_link='" + share_link + '\'' +
                    ", total=" + total +
                    ", member=" + member +
                    ", search_limit=" + search_limit +
                    ", accpet_limit=" + accpet_limit +
                    ", limit=" + limit +
                    ", online=" + online +
                    '}';
        }

        /**
         * The Parcel framework looks this up under the name CREATOR to rebuild beans and to
         * allocate arrays of them.
         */
        public static final Creator<UserPlanetBean> CREATOR = new Creator<UserPlanetBean>() {
            @Override
            public UserPlanetBean createFromParcel(Parcel in) {
                return new UserPlanetBean(in);
            }

            @Override
            public UserPlanetBean[] newArray(int size) {
                return new UserPlanetBean[size];
            }
        };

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

        public String getPlanet_url() {
            return planet_url;
        }

        public void setPlanet_url(String planet_url) {
            this.planet_url = planet_url;
        }

        public String getPlanet_address() {
            return planet_address;
        }

        /**
         * planetRole is a plain int with no range check; whatever setPlanetRole or the Parcel
         * supplies is kept as is.
         */
        public int getPlanetRole() {
            return planetRole;
        }

        public void setPlanetRole(int planetRole) {
            this.planetRole = planetRole;
        }

        public void setPlanet_address(String planet_address) {
            this.planet_address = planet_address;
        }

        public int getMember() {
            return member;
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

        /**
         * limit defaults to false and is set only by setLimit or by the Parcel constructor.
         */
        public boolean isLimit() {
            return limit;
        }

        public void setLimit(boolean limit) {
            this.limit = limit;
        }

        public String getShare_link() {
            return share_link;
        }

        public void setShare_link(String share_link) {
            this.share_link = share_link;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * planet_user_id is carried through the parcel but is absent from toString and from the
         * public constructor, which leaves it 0.
         */
        public int getPlanet_user_id() {
            return planet_user_id;
        }

        public void setPlanet_user_id(int planet_user_id) {
            this.planet_user_id = planet_user_id;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(planet_id);
            dest.writeString(planet_device);
            dest.writeString(planet_name);
            dest.writeString(planet_description);
            dest.writeString(planet_tag);
            dest.writeString(planet_url);
            dest.writeString(planet_address);
            dest.writeString(share_link);
            dest.writeInt(planetRole);
            dest.writeInt(total);
            dest.writeInt(member);
            dest.writeInt(search_limit);
            dest.writeInt(accpet_limit);
            dest.writeInt(planet_user_id);
            // limit is written before online; swapping these two lines would swap the flags when
            // the bean is read back.
            dest.writeByte((byte) (limit ? 1 : 0));
            dest.writeByte((byte) (online ? 1 : 0));
        }
    }
}
