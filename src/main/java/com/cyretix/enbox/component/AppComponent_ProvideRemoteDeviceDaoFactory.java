/*
 * Dagger factory for RemoteDeviceDao. It stores a provider of AppDatabase, fetches the database
 * from it on each get(), and passes it to AppComponent.provideRemoteDeviceDao. Because the factory
 * carries that provider, create() makes a new instance each time. A null DAO from the module
 * triggers the precondition failure.
 */
package com.cyretix.enbox.component;

import com.cyretix.enbox.bean.RemoteDeviceDao;
import com.cyretix.enbox.data.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AppComponent_ProvideRemoteDeviceDaoFactory implements Factory<RemoteDeviceDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppComponent_ProvideRemoteDeviceDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public RemoteDeviceDao get() {
    return provideRemoteDeviceDao(dbProvider.get());
  }

  public static AppComponent_ProvideRemoteDeviceDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppComponent_ProvideRemoteDeviceDaoFactory(dbProvider);
  }

  public static RemoteDeviceDao provideRemoteDeviceDao(AppDatabase db) {
    // Goes through AppComponent, which obtains the DAO from db.deviceDao().
    return Preconditions.checkNotNullFromProvides(AppComponent.provideRemoteDeviceDao(db));
  }
}
