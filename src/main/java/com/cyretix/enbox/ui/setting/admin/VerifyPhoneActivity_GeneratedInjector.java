/*
 * Hilt component hook that injects the dependencies of VerifyPhoneActivity.
 */
package com.cyretix.enbox.ui.setting.admin;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedComponent;

@OriginatingElement(
    topLevelClass = VerifyPhoneActivity.class
)
@GeneratedComponent
public interface VerifyPhoneActivity_GeneratedInjector {
  void injectVerifyPhoneActivity(VerifyPhoneActivity verifyPhoneActivity);
}
