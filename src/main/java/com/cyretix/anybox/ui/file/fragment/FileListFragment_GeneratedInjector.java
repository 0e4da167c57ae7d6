/*
 * Exposes one entry point that fills the injected fields of a given FileListFragment.
 */
package com.cyretix.anybox.ui.file.fragment;

/**
 * 生成的注入接口，用于注入 FileListFragment
 **/
public interface FileListFragment_GeneratedInjector {
    void injectFileListFragment(FileListFragment fileListFragment);
}
