/*
 * Declares a single hook that performs field injection into a HomeFragment.
 */
package com.cyretix.anybox.ui.main;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
