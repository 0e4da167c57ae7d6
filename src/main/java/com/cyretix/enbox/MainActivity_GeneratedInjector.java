/*
 * Declares the hook through which Hilt injects dependencies into MainActivity.
 */
package com.cyretix.enbox;

public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
