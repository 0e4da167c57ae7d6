/*
 * Hilt entry point, installed in the activity component, that declares the injection method for
 * DeptSettingActivity.
 */
package com.cyretix.enbox.ui.dept;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DeptSettingActivity_GeneratedInjector {
  void injectDeptSettingActivity(DeptSettingActivity deptSettingActivity);
}
