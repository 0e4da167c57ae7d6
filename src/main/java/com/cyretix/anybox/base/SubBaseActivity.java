/*
 * Adds an injected API service field to the shared base activity, for screens using view binding
 * and a view model.
 */
package com.cyretix.anybox.base;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import com.cyretix.anybox.network.AnBaoApiService;

import javax.inject.Inject;

public abstract class SubBaseActivity<V extends ViewBinding, E extends ViewModel> extends com.cyretix.enbox.base.baseui.BaseActivity<V, E> {
    @Inject
    public AnBaoApiService mAPIService;
}
