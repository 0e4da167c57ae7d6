/*
 * Declares the app's Glide module by extending AppGlideModule, adding no configuration.
 */
package com.cyretix.enbox;

import com.bumptech.glide.module.AppGlideModule;

public class AppGlide extends AppGlideModule {

}
