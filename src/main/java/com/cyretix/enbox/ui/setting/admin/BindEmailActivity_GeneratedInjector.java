/*
 * Hilt component hook that injects the dependencies of BindEmailActivity.
 */
package com.cyretix.enbox.ui.setting.admin;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedComponent;

@OriginatingElement(
    topLevelClass = BindEmailActivity.class
)
@GeneratedComponent
public interface BindEmailActivity_GeneratedInjector {
  void injectBindEmailActivity(BindEmailActivity bindEmailActivity);
}
