/*
 * Dagger factory for AnBaoApiService, which has no dependencies, so one stateless instance is
 * shared through a holder class. Each get() calls AppComponent.provideAnBaoApiService again, and
 * checkNotNullFromProvides throws if that call returns null.
 */
package com.cyretix.enbox.component;

import com.cyretix.anybox.network.AnBaoApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AppComponent_ProvideAnBaoApiServiceFactory implements Factory<AnBaoApiService> {
  @Override
  public AnBaoApiService get() {
    return provideAnBaoApiService();
  }

  public static AppComponent_ProvideAnBaoApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AnBaoApiService provideAnBaoApiService() {
    return Preconditions.checkNotNullFromProvides(AppComponent.provideAnBaoApiService());
  }

  // The JVM initialises this nested holder only when create() first reads INSTANCE, so the shared
  // factory is built lazily and only once.
  private static final class InstanceHolder {
    private static final AppComponent_ProvideAnBaoApiServiceFactory INSTANCE = new AppComponent_ProvideAnBaoApiServiceFactory();
  }
}
