/*
 * Declares a single hook that performs field injection into a HomeActivity.
 */
package com.cyretix.anybox.ui.main;

public interface HomeActivity_GeneratedInjector {
  void injectHomeActivity(HomeActivity homeActivity);
}
