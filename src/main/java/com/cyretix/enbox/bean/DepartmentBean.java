/*
 * Holds the getAllStaffs reply as a list of departments, each with its staff list. Departments and
 * staff carry separate select flags, and only setSelect changes them.
 */
package com.cyretix.enbox.bean;

import java.util.List;

/**
 * Reply of getAllStaffs: every department with its staff. The select flags are local choices of
 * the sharing screens.
 */
public class DepartmentBean extends RespBase {
    List<DepartmentsDTO> departments;

    public List<DepartmentsDTO> getDepartments() {
        return departments;
    }

    public static class DepartmentsDTO {
        String department_name;
        List<StaffsDTO> staffs;
        /**
         * The department flag is kept apart from its staff's flags: setting it leaves every
         * StaffsDTO in staffs as it was.
         */
        boolean select;

        public String getDepartment_name() {
            return department_name;
        }

        public List<StaffsDTO> getStaffs() {
            return staffs;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public static class StaffsDTO {
        int staff_id;
        String staff_name;
        /**
         * Set only through setSelect; a staff member's flag does not change the flag of its
         * department.
         */
        boolean select;

        public int getStaff_id() {
            return staff_id;
        }

        public String getStaff_name() {
            return staff_name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
