/*
 * Carries a device's bound users and its pending bind applications, and can travel between Android
 * components as a Parcelable. Both lists use the UsersBean type. writeToParcel writes the code and
 * then the two lists, and the Parcel constructor reads them back in that same order. UsersBean
 * keeps the same rule for its seven fields, so any field added to either class must be added at
 * matching places on both sides.
 */
package com.cyretix.anybox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The users bound to a device and the pending applications to bind it. */
public class DeviceUserInfo implements Parcelable {
    private int code;
    /**
     * Both lists start empty, so a freshly built instance returns empty lists rather than null.
     */
    private List<UsersBean> users = new ArrayList<>();
    private List<UsersBean> applies = new ArrayList<>();

    public DeviceUserInfo() {
    }

    protected DeviceUserInfo(Parcel in) {
        code = in.readInt();
        // Reads users before applies, the order writeToParcel writes them; swapping one side would
        // put the applicants into users.
        users = in.createTypedArrayList(UsersBean.CREATOR);
        applies = in.createTypedArrayList(UsersBean.CREATOR);
    }

    public int getCode() {
        return code;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public List<UsersBean> getApplies() {
        return applies;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeTypedList(users);
        dest.writeTypedList(applies);
    }

    /**
     * Android looks up this static field by name to rebuild the object from a Parcel; newArray
     * only allocates the typed array.
     */
    public static final Creator<DeviceUserInfo> CREATOR = new Creator<DeviceUserInfo>() {
        @Override
        public DeviceUserInfo createFromParcel(Parcel in) {
            return new DeviceUserInfo(in);
        }

        @Override
        public DeviceUserInfo[] newArray(int size) {
            return new DeviceUserInfo[size];
        }
    };

    /** A user of the device: m_id is the user id, admin 1 marks the administrator. */
    public static class UsersBean implements Parcelable {
        private int m_id;
        private int apply_id;
        private String nickname;
        private String username;
        private String figureurl;
        private int admin;
        private int ismining;

        public UsersBean() {
        }

        protected UsersBean(Parcel in) {
            // Reads m_id, apply_id, nickname, username, figureurl, admin and ismining in exactly
            // the order writeToParcel writes them; a string written as null reads back as null.
            m_id = in.readInt();
            apply_id = in.readInt();
            nickname = in.readString();
            username = in.readString();
            figureurl = in.readString();
            admin = in.readInt();
            ismining = in.readInt();
        }

        public int getM_id() {
            return m_id;
        }

        public int getApply_id() {
            return apply_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }

        public String getFigureurl() {
            return figureurl;
        }

        public int getAdmin() {
            return admin;
        }

        public int getIsmining() {
            return ismining;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(m_id);
            dest.writeInt(apply_id);
            dest.writeString(nickname);
            dest.writeString(username);
            dest.writeString(figureurl);
            dest.writeInt(admin);
            dest.writeInt(ismining);
        }

        /**
         * The creator that the outer createTypedArrayList calls for each user, once per element.
         */
        public static final Creator<UsersBean> CREATOR = new Creator<UsersBean>() {
            @Override
            public UsersBean createFromParcel(Parcel in) {
                return new UsersBean(in);
            }

            @Override
            public UsersBean[] newArray(int size) {
                return new UsersBean[size];
            }
        };
    }
}
