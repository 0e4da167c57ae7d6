/*
 * Fragment base that fetches its dependencies by hand in onCreate instead of by injection: the API
 * service from the WebApi singleton and a new Room database handle named "anySafeDB". onDestroy
 * closes the handle and clears the field.
 */
package com.cyretix.enbox.base;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.room.Room;
import androidx.viewbinding.ViewBinding;

import com.cyretix.enbox.base.baseui.BaseFragment;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.data.AppDatabase;
import com.cyretix.enbox.network.MainApiService;

public abstract  class SubBaseFragment<V extends ViewBinding, E extends ViewModel> extends BaseFragment<V, E> {
    public MainApiService mAPIService = null;
    protected AppDatabase mDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAPIService = WebApi.getInstance().getService(MainApiService.class);
        // build() creates a new database object on each onCreate, so every fragment owns its own
        // handle and must close it.
        mDB = Room.databaseBuilder(mContext.getApplicationContext(), AppDatabase.class, "anySafeDB").build();
    }

    @Override
    public void onDestroy() {
        // The null check makes a second onDestroy, or one after a failed onCreate, skip close().
        if (mDB != null) {
            mDB.close();
            mDB = null;
        }
        super.onDestroy();
    }

}
