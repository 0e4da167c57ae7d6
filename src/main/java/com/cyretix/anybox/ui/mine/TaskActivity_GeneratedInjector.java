/*
 * Hilt entry point in the activity component whose single method fills TaskActivity's injected
 * fields.
 */
package com.cyretix.anybox.ui.mine;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface TaskActivity_GeneratedInjector {
  void injectTaskActivity(TaskActivity taskActivity);
}
