/*
 * Declares the Hilt injection method for MemberSetActivity.
 */
package com.cyretix.enbox.ui.setting.member;

public interface MemberSetActivity_GeneratedInjector {
  void injectMemberSetActivity(MemberSetActivity memberSetActivity);
}
