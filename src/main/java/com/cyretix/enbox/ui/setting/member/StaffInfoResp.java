/*
 * Response bean for one staff member, carrying profile, contact and folder-access fields on top of
 * BaseResponse. Several fields start with defaults: outside access off, business folder authority
 * "r", and empty strings for qq and the social handles. These values hold whenever the object is
 * made through its constructor and the field is never set. The nested Department type lists the
 * public folders the member may reach and compares entries by department id alone. Several fields,
 * such as mobile, password, staff_id and weixin, have no accessor and are reachable only within
 * this package.
 */
package com.cyretix.enbox.ui.setting.member;

import com.cyretix.enbox.base.basebean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class StaffInfoResp extends BaseResponse {
    int department_id;
    String department_name;
    String position;
    int id;
    String portrait;
    String username;
    /**
     * Defaults to no outside access unless set.
     */
    boolean access_from_outside=false;
    String name;
    String mobile;
    String cell_phone;
    String qq = "";
    String password;
    /**
     * Defaults to "r" unless the response or a setter supplies another value.
     */
    String business_folder_auth="r";
    String email;
    int staff_id;
    String weixin = "";
    String twitter = "";
    String facebook = "";
    String linkedin = "";
    String whatsapp = "";
    String line = "";
    /**
     * Starts as an empty list, so the getter never returns null unless the field is overwritten
     * with null.
     */
    List<Department> access_department_public_folders = new ArrayList<>();

    public int getDepartment_id() {
        return department_id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getPosition() {
        return position;
    }

    public int getId() {
        return id;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAccess_from_outside() {
        return access_from_outside;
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

    public String getBusiness_folder_auth() {
        return business_folder_auth;
    }

    public String getEmail() {
        return email;
    }

    public String getLine() {
        return line;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object.
     */
    public List<Department> getAccess_department_public_folders() {
        return access_department_public_folders;
    }

    public void setDepartment_id(int department_id) {
        this.department_id = department_id;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAccess_from_outside(boolean access_from_outside) {
        this.access_from_outside = access_from_outside;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCell_phone(String cell_phone) {
        this.cell_phone = cell_phone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setBusiness_folder_auth(String business_folder_auth) {
        this.business_folder_auth = business_folder_auth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLine(String line) {
        this.line = line;
    }

    /**
     * One department folder entry; auths holds its access string as received.
     */
    public static class Department{
        int department_id;
        String department_name;

        String auths;

        public String getDepartment_name() {
            return department_name;
        }

        public String getAuths() {
            return auths;
        }

        public int getDepartment_id() {
            return department_id;
        }

        /**
         * Equality looks only at department_id, so an entry with id 3 and auths "r" equals one
         * with id 3 and auths "rw"; contains, remove and hash sets therefore treat them as the
         * same department.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            Department that = (Department) obj;
            return department_id == that.department_id;
        }

        /**
         * Returns the id directly, which keeps hashCode consistent with equals.
         */
        @Override
        public int hashCode() {
            return department_id;
        }
    }
}
