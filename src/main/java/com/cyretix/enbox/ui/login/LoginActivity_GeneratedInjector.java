/*
 * Declares one method that performs member injection into a given LoginActivity.
 */
package com.cyretix.enbox.ui.login;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(final LoginActivity target);
}
