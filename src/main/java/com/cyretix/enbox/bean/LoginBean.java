/*
 * Room entity and reply model in one class: the fields take the reply's snake_case names, and code
 * outside this package reads and writes them only through the getters and setters. The table
 * stores the fields shown here as columns, with _id as the row key. There is no logic beyond plain
 * access, so whatever checks the reply, such as testing code, happens in the caller.
 */
package com.cyretix.enbox.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Reply of loginStaff and checkToken, kept as the single row of table LoginBean (see LoginDao).
 * Leave _id at 0 on a new object so that SQLite assigns the row key.
 */
@Entity(tableName = "LoginBean")
public class LoginBean {

    /**
     * With autoGenerate on, Room treats a zero key as unset on insert and lets SQLite choose the
     * rowid; a nonzero _id is written as given.
     */
    @PrimaryKey(autoGenerate = true)
    public int _id;
    /**
     * The reply's result code. LoginBean does not extend RespBase, so it keeps its own code field
     * and accessors.
     */
    int code;
    /**
     * The user id is kept as text here, while DepartmentBean holds staff ids as ints, so comparing
     * the two needs a conversion.
     */
    String id;
    boolean is_admin;
    String name;
    String username;
    String position;
    String portrait;
    String storage_name;
    String random_code;
    String department_name;
    /**
     * Kept as text, like used_space, so turning either into a flag or a number is left to the
     * caller.
     */
    String access_from_outside;
    String used_space;
    String cookie;
    /**
     * offsite and occupied are plain booleans, so a reply that lacks them leaves them false.
     */
    boolean offsite;
    boolean occupied;
    String mobile;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isIs_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getStorage_name() {
        return storage_name;
    }

    public void setStorage_name(String storage_name) {
        this.storage_name = storage_name;
    }

    public String getRandom_code() {
        return random_code;
    }

    public void setRandom_code(String random_code) {
        this.random_code = random_code;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getAccess_from_outside() {
        return access_from_outside;
    }

    public void setAccess_from_outside(String access_from_outside) {
        this.access_from_outside = access_from_outside;
    }

    public String getUsed_space() {
        return used_space;
    }

    public void setUsed_space(String used_space) {
        this.used_space = used_space;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public boolean isOffsite() {
        return offsite;
    }

    public void setOffsite(boolean offsite) {
        this.offsite = offsite;
    }

    public boolean isOccupied() {
        return occupied;
    }

    public void setOccupied(boolean occupied) {
        this.occupied = occupied;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
