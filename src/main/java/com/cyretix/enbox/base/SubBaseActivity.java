/*
 * Adds two field-injected members, the API service and the app database, to BaseActivity for
 * subclasses to use. Both stay null until the members injector sets them.
 */
package com.cyretix.enbox.base;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import com.cyretix.enbox.base.baseui.BaseActivity;
import com.cyretix.enbox.data.AppDatabase;
import com.cyretix.enbox.network.MainApiService;

import javax.inject.Inject;

public abstract class SubBaseActivity<V extends ViewBinding, E extends ViewModel> extends BaseActivity<V, E> {
    @Inject
    public MainApiService mAPIService;

    @Inject
    protected AppDatabase mDB;
}
