/*
 * Hilt component hook that injects the dependencies of AccountSetActivity.
 */
package com.cyretix.enbox.ui.setting.admin;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedComponent;

@OriginatingElement(
    topLevelClass = AccountSetActivity.class
)
@GeneratedComponent
public interface AccountSetActivity_GeneratedInjector {
  void injectAccountSetActivity(AccountSetActivity accountSetActivity);
}
