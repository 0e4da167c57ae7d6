/*
 * Declares the hook Hilt uses to inject dependencies into MyApplication.
 */
package com.cyretix.enbox;

public interface MyApplication_GeneratedInjector {
  void injectMyApplication(MyApplication myApplication);
}
