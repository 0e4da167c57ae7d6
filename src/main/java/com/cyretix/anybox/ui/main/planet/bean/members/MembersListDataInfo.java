/*
 * Holds three lists of MembersInfo, one each for apply, admin and member users, through plain
 * getters and setters that keep the caller's list references as given, so each list stays null
 * until it is set.
 */
package com.cyretix.anybox.ui.main.planet.bean.members;

import java.util.ArrayList;

public class MembersListDataInfo {
    private ArrayList<MembersInfo> applyUser;
    private ArrayList<MembersInfo> adminUser;
    private ArrayList<MembersInfo> memberUser;

    public ArrayList<MembersInfo> getApplyUser() {
        return applyUser;
    }

    public void setApplyUser(ArrayList<MembersInfo> applyUser) {
        this.applyUser = applyUser;
    }

    public ArrayList<MembersInfo> getAdminUser() {
        return adminUser;
    }

    public void setAdminUser(ArrayList<MembersInfo> adminUser) {
        this.adminUser = adminUser;
    }

    public ArrayList<MembersInfo> getMemberUser() {
        return memberUser;
    }

    public void setMemberUser(ArrayList<MembersInfo> memberUser) {
        this.memberUser = memberUser;
    }
}
