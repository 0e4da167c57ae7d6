/*
 * Server response carrying the administrator profile, with the result code inherited from
 * BaseResponse. Fields are package-private so AccountSetActivity can change name and username
 * directly before saving.
 */
package com.cyretix.enbox.ui.setting.admin;

import com.cyretix.enbox.base.basebean.BaseResponse;

public class AdminResp extends BaseResponse {

    String department_name;
    String portrait;
    String name;
    int department_id;
    String username;
    String email;
    String position;
    String cell_phone;
    int id;

    public int getDepartment_id() {
        return department_id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPosition() {
        return position;
    }

    public String getUsername() {
        return username;
    }

    public String getCell_phone() {
        return cell_phone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Edit-request payload serialised with Gson. Position and the contact fields start as empty
     * strings, so they go out as "" rather than being dropped as nulls.
     */
    public static class StoreAdminBean {
        String name;
        String position = "";
        String username;
        int department_id;
        String qq = "";
        String weixin = "";
        String twitter = "";
        String facebook = "";
        String linkedin = "";
        String whatsapp = "";
        String line = "";
        int staff_id;

        /**
         * Copies only name, username and department_id, and sends the admin id as staff_id. Every
         * other field keeps its initializer.
         */
        public StoreAdminBean(AdminResp admin) {
            this.name = admin.name;
            this.username = admin.username;
            department_id = admin.department_id;
            staff_id = admin.id;
        }

    }
}
