/*
 * Dagger factory for DownloadInfoDao. It resolves AppDatabase from the stored provider on every
 * get() and hands it to AppComponent.provideDownloadDao. Since it holds a provider, each create()
 * call returns a fresh instance. A null from the module method fails the checkNotNullFromProvides
 * check rather than being injected.
 */
package com.cyretix.enbox.component;

import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.enbox.data.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AppComponent_ProvideDownloadDaoFactory implements Factory<DownloadInfoDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppComponent_ProvideDownloadDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public DownloadInfoDao get() {
    // The database is requested from the provider at each call, so any caching depends on how that
    // provider is scoped.
    return provideDownloadDao(dbProvider.get());
  }

  public static AppComponent_ProvideDownloadDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppComponent_ProvideDownloadDaoFactory(dbProvider);
  }

  public static DownloadInfoDao provideDownloadDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppComponent.provideDownloadDao(db));
  }
}
