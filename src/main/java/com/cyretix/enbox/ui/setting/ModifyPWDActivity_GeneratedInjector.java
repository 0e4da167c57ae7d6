/*
 * Declares the method the generated Hilt component uses to inject ModifyPWDActivity.
 */
package com.cyretix.enbox.ui.setting;

public interface ModifyPWDActivity_GeneratedInjector {
  void injectModifyPWDActivity(ModifyPWDActivity modifyPWDActivity);
}
