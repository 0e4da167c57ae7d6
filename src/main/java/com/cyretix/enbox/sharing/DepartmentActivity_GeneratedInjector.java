/*
 * Hilt entry point through which the generated component injects DepartmentActivity.
 */
package com.cyretix.enbox.sharing;

public interface DepartmentActivity_GeneratedInjector {
  void injectDepartmentActivity(DepartmentActivity departmentActivity);
}
