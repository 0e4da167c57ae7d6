/*
 * Row actions that the adapter forwards to its host, each receiving the tapped department.
 */
package com.cyretix.enbox.ui.dept;

interface DeptCallback {
    void editDept(Department dept);
    void deleteDept(Department dept);
}
