/*
 * Hilt module installed in the singleton component that tells Dagger how to obtain each DAO from
 * AppDatabase and each network service from WebApi's shared instance. The DAO providers take the
 * database as a parameter, so Dagger first obtains AppDatabase from DBModule. These providers
 * carry no scope, so Dagger calls them again on each injection, and whether the same object comes
 * back depends on AppDatabase and WebApi.
 */
package com.cyretix.enbox.component;

import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.network.AnBaoApiService;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.bean.DeviceInfoDao;
import com.cyretix.enbox.bean.LoginDao;
import com.cyretix.enbox.bean.RemoteDeviceDao;
import com.cyretix.enbox.data.AppDatabase;
import com.cyretix.enbox.network.MainApiService;

import dagger.Provides;

@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent.class)
public class AppComponent {

    @Provides
    public static DeviceInfoDao provideDeviceInfoDao(AppDatabase db) {
        return db.deviceInfoDao();
    }

    @Provides
    public static RemoteDeviceDao provideRemoteDeviceDao(AppDatabase db) {
        // RemoteDeviceDao comes from db.deviceDao(), a method whose name differs from the type it
        // returns.
        return db.deviceDao();
    }

    @Provides
    public static LoginDao provideLoginDao(AppDatabase db) {
        return db.loginDao();
    }

    @Provides
    public static DownloadInfoDao provideDownloadDao(AppDatabase db) {
        return db.downloadInfoDao();
    }

    @Provides
    public static UploadInfoDao provideUploadInfoDao(AppDatabase db) {
        return db.uploadInfoDao();
    }

    @Provides
    public static MainApiService provideMainApiService() {
        // Both service providers pass an interface class to the same WebApi.getInstance() object.
        return WebApi.getInstance().getService(MainApiService.class);
    }

    @Provides
    public static AnBaoApiService provideAnBaoApiService() {
        return WebApi.getInstance().getService(AnBaoApiService.class);
    }
}
