/*
 * Hilt entry point in the activity component whose single method injects a DownloadViewActivity's
 * fields.
 */
package com.cyretix.anybox.ui.task;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface DownloadViewActivity_GeneratedInjector {
  void injectDownloadViewActivity(DownloadViewActivity downloadViewActivity);
}
