/*
 * Dagger factory for UploadInfoDao. It wraps an AppDatabase provider, and each get() retrieves the
 * database and forwards it to AppComponent.provideUploadInfoDao. create() builds a new factory per
 * provider, because the factory holds state. A null value from the module throws rather than
 * reaching the injection site.
 */
package com.cyretix.enbox.component;

import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.enbox.data.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AppComponent_ProvideUploadInfoDaoFactory implements Factory<UploadInfoDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppComponent_ProvideUploadInfoDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public UploadInfoDao get() {
    // A database is fetched on every call, and the factory itself caches nothing.
    return provideUploadInfoDao(dbProvider.get());
  }

  public static AppComponent_ProvideUploadInfoDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppComponent_ProvideUploadInfoDaoFactory(dbProvider);
  }

  public static UploadInfoDao provideUploadInfoDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppComponent.provideUploadInfoDao(db));
  }
}
