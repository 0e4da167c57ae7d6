/*
 * Carries one member row between screens as a Parcelable, so the Parcel constructor and
 * writeToParcel have to handle the same fields, in the same order and with the same types. All
 * fields except isCheck are set only by unparcelling and are read through the getters.
 */
package com.cyretix.anybox.ui.main.planet.bean.members;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A planet member or applicant as the member list returns it: planetRole 0 member, 1 owner,
 * 2 administrator; status 1 an open application; figureurl the JSON of the avatar (FigureUrl).
 */
public class MembersInfo implements Parcelable {
    private Integer id;
    private int planetId;
    private String username;
    private String name;
    private String figureurl;
    private String tag;
    private int planetRole;
    private int status;
    /**
     * The only field with a setter, and it is parcelled with the rest.
     */
    private boolean isCheck;

    public MembersInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one must go in the same
     * position in the other, or every later value shifts.
     */
    protected MembersInfo(Parcel in) {
        id = in.readInt();
        planetId = in.readInt();
        username = in.readString();
        name = in.readString();
        figureurl = in.readString();
        tag = in.readString();
        planetRole = in.readInt();
        status = in.readInt();
        isCheck = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as 0, so after a round trip it comes back as 0 and never as null.
        dest.writeInt(id == null ? 0 : id);
        dest.writeInt(planetId);
        dest.writeString(username);
        dest.writeString(name);
        dest.writeString(figureurl);
        dest.writeString(tag);
        dest.writeInt(planetRole);
        dest.writeInt(status);
        // The flag travels as one byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MembersInfo> CREATOR = new Creator<MembersInfo>() {
        @Override
        public MembersInfo createFromParcel(Parcel in) {
            return new MembersInfo(in);
        }

        @Override
        public MembersInfo[] newArray(int size) {
            return new MembersInfo[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public int getPlanetId() {
        return planetId;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public String getTag() {
        return tag;
    }

    public int getPlanetRole() {
        return planetRole;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
