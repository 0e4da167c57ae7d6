/*
 * Dagger factory for DeviceInfoDao. It keeps a provider of AppDatabase and, on each get(), fetches
 * the database and passes it to AppComponent.provideDeviceInfoDao. Because it holds that provider,
 * create() builds a new factory instead of sharing a singleton. Either route throws if the module
 * returns null.
 */
package com.cyretix.enbox.component;

import com.cyretix.enbox.bean.DeviceInfoDao;
import com.cyretix.enbox.data.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AppComponent_ProvideDeviceInfoDaoFactory implements Factory<DeviceInfoDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppComponent_ProvideDeviceInfoDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public DeviceInfoDao get() {
    return provideDeviceInfoDao(dbProvider.get());
  }

  public static AppComponent_ProvideDeviceInfoDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppComponent_ProvideDeviceInfoDaoFactory(dbProvider);
  }

  // Static entry point that lets generated component code supply a database it already has,
  // without going through a factory instance.
  public static DeviceInfoDao provideDeviceInfoDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppComponent.provideDeviceInfoDao(db));
  }
}
