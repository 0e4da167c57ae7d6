/*
 * Hilt entry point installed in the fragment component and declared for DownloadFrag, whose single
 * method fills that fragment's injected fields.
 */
package com.cyretix.anybox.ui.task;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = DownloadFrag.class
)
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DownloadFrag_GeneratedInjector {
  void injectDownloadFrag(DownloadFrag downloadFrag);
}
