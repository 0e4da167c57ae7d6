/*
 * Hilt component hook that injects the dependencies of BindNewPhoneActivity.
 */
package com.cyretix.enbox.ui.setting.admin;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedComponent;

@OriginatingElement(
    topLevelClass = BindNewPhoneActivity.class
)
@GeneratedComponent
public interface BindNewPhoneActivity_GeneratedInjector {
  void injectBindNewPhoneActivity(BindNewPhoneActivity bindNewPhoneActivity);
}
