/*
 * Holds one planet's share details (id, names, tag, urls, share link, counts, limits, status and
 * an online flag) and moves them between Android components as a Parcelable. The protected
 * constructor reads fields from a Parcel in exactly the order writeToParcel writes them, and
 * CREATOR calls it when the system rebuilds an instance. Any added field must go into both methods
 * at the same position. There is no public constructor, so code outside this package or a subclass
 * gets instances through CREATOR.
 */
package com.cyretix.anybox.ui.main.planet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanetShareInfo implements Parcelable {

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
    private int status;
    private boolean online;

    /**
     * Reads fourteen values in a fixed sequence: planet_id, then seven strings from planet_device
     * to share_link, then five ints from total to status, then one byte for online. A mismatch
     * with writeToParcel would shift every later value into the wrong field.
     */
    protected PlanetShareInfo(Parcel in) {
        planet_id = in.readInt();
        planet_device = in.readString();
        planet_name = in.readString();
        planet_description = in.readString();
        planet_tag = in.readString();
        planet_url = in.readString();
        planet_address = in.readString();
        share_link = in.readString();
        total = in.readInt();
        member = in.readInt();
        search_limit = in.readInt();
        accpet_limit = in.readInt();
        status = in.readInt();
        // The flag travels as a byte, so any nonzero byte reads back as true.
        online = in.readByte() != 0;
    }

    /**
     * The Parcel framework uses this to rebuild single instances and to size arrays of them, and
     * it looks the field up as a public static named CREATOR.
     */
    public static final Parcelable.Creator<PlanetShareInfo> CREATOR = new Parcelable.Creator<PlanetShareInfo>() {
        @Override
        public PlanetShareInfo createFromParcel(Parcel in) {
            return new PlanetShareInfo(in);
        }

        @Override
        public PlanetShareInfo[] newArray(int size) {
            return new PlanetShareInfo[size];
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

    public void setPlanet_address(String planet_address) {
        this.planet_address = planet_address;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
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
        dest.writeInt(total);
        dest.writeInt(member);
        dest.writeInt(search_limit);
        dest.writeInt(accpet_limit);
        dest.writeInt(status);
        // online becomes 1 or 0 here, mirroring the nonzero check on read.
        dest.writeByte((byte) (online ? 1 : 0));
    }
}
