/*
 * Hilt entry point, installed in the activity component, that declares the injection method for
 * LinkDetailActivity.
 */
package com.cyretix.enbox.ui.link;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LinkDetailActivity_GeneratedInjector {
  void injectLinkDetailActivity(LinkDetailActivity linkDetailActivity);
}
