/*
 * Returns the owner's ViewModel of the given class, creating it on the first request and reusing
 * it afterward.
 */
package com.cyretix.anybox.ui.main.upload.util;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public class ViewModelProviderUtils<T> {
    public static <T extends ViewModel> T get(ViewModelStoreOwner owner,Class<T> clazz){
        return new ViewModelProvider(owner).get(clazz);

    }
}
