package com.cyretix.anybox.ui.main.planet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A page of a planet's notices; notice_type is a NoticeType code, create_date in milliseconds.
 */
public class NoteListInfo {
    private ArrayList<NoteList> list;

    public ArrayList<NoteList> getList() {
        return list;
    }

    public static class NoteList implements Parcelable {
        private int id;
        private int planet_id;
        private String notice_title;
        private String notice_content;
        private int notice_type;
        private long create_date;
        private String name;
        private String figureurl;

        protected NoteList(Parcel in) {
            id = in.readInt();
            planet_id = in.readInt();
            notice_title = in.readString();
            notice_content = in.readString();
            notice_type = in.readInt();
            create_date = in.readLong();
            name = in.readString();
            figureurl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(planet_id);
            dest.writeString(notice_title);
            dest.writeString(notice_content);
            dest.writeInt(notice_type);
            dest.writeLong(create_date);
            dest.writeString(name);
            dest.writeString(figureurl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NoteList> CREATOR = new Creator<NoteList>() {
            @Override
            public NoteList createFromParcel(Parcel in) {
                return new NoteList(in);
            }

            @Override
            public NoteList[] newArray(int size) {
                return new NoteList[size];
            }
        };

        public int getId() {
            return id;
        }

        public int getPlanet_id() {
            return planet_id;
        }

        public String getNotice_title() {
            return notice_title;
        }

        public String getNotice_content() {
            return notice_content;
        }

        public int getNotice_type() {
            return notice_type;
        }

        public long getCreate_date() {
            return create_date;
        }

        public String getName() {
            return name;
        }

        public String getFigureurl() {
            return figureurl;
        }
    }
}
