/*
 * Paged member-list response: a total count plus the staff entries returned by the server.
 */
package com.cyretix.enbox.ui.setting.member;

import com.cyretix.enbox.base.basebean.BaseResponse;

import java.util.List;

public class MemberResp extends BaseResponse {

    int count;
    List<MemberBean> staffs;

    public int getCount() {
        return count;
    }

    public List<MemberBean> getStaffs() {
        return staffs;
    }
}
