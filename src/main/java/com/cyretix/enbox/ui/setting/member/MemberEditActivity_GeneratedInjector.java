/*
 * Hilt component hook that injects the dependencies of MemberEditActivity.
 */
package com.cyretix.enbox.ui.setting.member;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedComponent;

@OriginatingElement(
    topLevelClass = MemberEditActivity.class
)
@GeneratedComponent
public interface MemberEditActivity_GeneratedInjector {
  void injectMemberEditActivity(MemberEditActivity memberEditActivity);
}
