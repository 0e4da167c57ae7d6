/*
 * Stateless factory for AppDatabase, shared through a lazily initialised holder. Each get() runs
 * Room.databaseBuilder again, so building the database only once depends on the singleton scoping
 * that the component wraps around this factory. A null result throws via checkNotNullFromProvides.
 */
package com.cyretix.enbox.component;

import com.cyretix.enbox.data.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class DBModule_ProvideAppDataBaseFactory implements Factory<AppDatabase> {
  @Override
  public AppDatabase get() {
    return provideAppDataBase();
  }

  public static DBModule_ProvideAppDataBaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppDatabase provideAppDataBase() {
    return Preconditions.checkNotNullFromProvides(DBModule.provideAppDataBase());
  }

  private static final class InstanceHolder {
    private static final DBModule_ProvideAppDataBaseFactory INSTANCE = new DBModule_ProvideAppDataBaseFactory();
  }
}
