/*
 * Dagger factory for LoginDao. It holds an AppDatabase provider, and each get() pulls the database
 * from it and calls AppComponent.provideLoginDao. create() returns a new factory bound to the
 * given provider, and a null result from the module throws instead of being returned.
 */
package com.cyretix.enbox.component;

import com.cyretix.enbox.bean.LoginDao;
import com.cyretix.enbox.data.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AppComponent_ProvideLoginDaoFactory implements Factory<LoginDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppComponent_ProvideLoginDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public LoginDao get() {
    return provideLoginDao(dbProvider.get());
  }

  public static AppComponent_ProvideLoginDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppComponent_ProvideLoginDaoFactory(dbProvider);
  }

  // Can be called directly with a database, applying the same non-null check as get().
  public static LoginDao provideLoginDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppComponent.provideLoginDao(db));
  }
}
