/*
 * Plain holder for one department row (name, numeric id, staff count and a default flag), exposed
 * through getters only.
 */
package com.cyretix.enbox.ui.dept;

public class Department {
    String name;
    int id;
    int staff_counts;
    boolean is_default;

    public int getId() {
        return id;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public int getStaff_counts() {
        return staff_counts;
    }

    public String getName() {
        return name;
    }
}
