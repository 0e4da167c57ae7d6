package com.cyretix.enbox;

/**
 * This is generated code. This is for Hilt internal usage.
 */
public final class MyApplication_ComponentTreeDeps {
}
