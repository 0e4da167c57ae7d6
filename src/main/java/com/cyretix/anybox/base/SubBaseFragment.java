/*
 * Fragment counterpart of SubBaseActivity: the shared base fragment plus a public API service
 * field filled by injection.
 */
package com.cyretix.anybox.base;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import com.cyretix.anybox.network.AnBaoApiService;
import com.cyretix.enbox.base.baseui.BaseFragment;

import javax.inject.Inject;

public abstract class SubBaseFragment<V extends ViewBinding, E extends ViewModel> extends BaseFragment<V, E> {
    @Inject
    public AnBaoApiService mAPIService;

}
