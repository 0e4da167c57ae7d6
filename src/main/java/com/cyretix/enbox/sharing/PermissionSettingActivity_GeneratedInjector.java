/*
 * Hilt entry point through which the generated component injects PermissionSettingActivity.
 */
package com.cyretix.enbox.sharing;

public interface PermissionSettingActivity_GeneratedInjector {
  void injectPermissionSettingActivity(PermissionSettingActivity permissionSettingActivity);
}
