package com.cyretix.anybox.ui.main.planet.bean;

import java.util.List;

/**
 * A planet's details for the signed-in user: their role in it, the planet, and its notices.
 */
public class MyPlanetDetailInfo {
    private UserInfo userInfo;
    private PlanetInfo planetInfo;
    private List<PlanetNoticeInfo> planetNoticeInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public PlanetInfo getPlanetInfo() {
        return planetInfo;
    }

    public List<PlanetNoticeInfo> getPlanetNoticeInfo() {
        return planetNoticeInfo;
    }

    public static class UserInfo {
        private int user_id;
        private int planetRole;

        public int getUser_id() {
            return user_id;
        }

        public int getPlanetRole() {
            return planetRole;
        }
    }

    public static class PlanetInfo {
        private String planet_url;

        public String getPlanet_url() {
            return planet_url;
        }
    }

    public static class PlanetNoticeInfo {
        private String notice_title;
        private String notice_content;
        private Integer notice_type;

        public String getNotice_title() {
            return notice_title;
        }

        public String getNotice_content() {
            return notice_content;
        }

        public Integer getNotice_type() {
            return notice_type;
        }
    }
}
