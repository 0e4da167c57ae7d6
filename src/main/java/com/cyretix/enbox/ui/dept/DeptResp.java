/*
 * Department list response: the departments plus a count, with the status code read through the
 * BaseResponse parent.
 */
package com.cyretix.enbox.ui.dept;

import com.cyretix.enbox.base.basebean.BaseResponse;

import java.util.List;

public class DeptResp extends BaseResponse {
    List<Department> departments;
    int counts;

    public List<Department> getDepartments() {
        return departments;
    }

    public int getCounts() {
        return counts;
    }
}
