/*
 * Declares the method the generated Hilt component uses to inject UserProfileActivity.
 */
package com.cyretix.enbox.ui.setting;

public interface UserProfileActivity_GeneratedInjector {
  void injectUserProfileActivity(UserProfileActivity userProfileActivity);
}
