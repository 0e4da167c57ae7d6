/*
 * Gives each model subclass an API service from the shared WebApi and its own Room database
 * handle. Both are created in the constructor, so subclasses can use them until onCleared closes
 * the database.
 */
package com.cyretix.enbox.model;

import androidx.room.Room;

import com.cyretix.enbox.MyApplication;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.data.AppDatabase;
import com.cyretix.enbox.network.MainApiService;

public class AppBaseModel extends BaseModel {
    public MainApiService mService;
    public AppDatabase mDB;
    public AppBaseModel() {
        super();
        mService = WebApi.getInstance().getService(MainApiService.class);
        // Each instance builds a separate database handle, so each model holds its own open
        // database until it is cleared.
        mDB = Room.databaseBuilder(MyApplication.getAppContext(),
                AppDatabase.class, "anySafeDB").build();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mDB.close();
    }
}
