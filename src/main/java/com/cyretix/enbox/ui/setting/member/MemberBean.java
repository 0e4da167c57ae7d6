/*
 * Member record as sent by the server, exposed read-only through getters to MemberAdapter.
 */
package com.cyretix.enbox.ui.setting.member;

/**
 * 成员资料
 */
public class MemberBean {

    int id;
    int department_id;
    String department_name;
    String position;
    String portrait;
    String username;
    String name;
    String cell_phone;
    /**
     * Drives both the status text and its colours in MemberAdapter.
     */
    boolean access_from_outside;
    String qq;
    /**
     * A long, so large totals do not overflow before they are formatted.
     */
    long used_space;

    public int getId() {
        return id;
    }

    public int getDepartment_id() {
        return department_id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getPosition() {
        return position;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getCell_phone() {
        return cell_phone;
    }

    public String getQq() {
        return qq;
    }

    public boolean isAccess_from_outside() {
        return access_from_outside;
    }

    public long getUsed_space() {
        return used_space;
    }
}
