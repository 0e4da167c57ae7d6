/*
 * Dagger factory for MainApiService with no inputs, so one shared instance lives in a lazily
 * initialised holder. Each get() asks AppComponent.provideMainApiService again, and a null result
 * throws via checkNotNullFromProvides.
 */
package com.cyretix.enbox.component;

import com.cyretix.enbox.network.MainApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AppComponent_ProvideMainApiServiceFactory implements Factory<MainApiService> {
  @Override
  public MainApiService get() {
    return provideMainApiService();
  }

  public static AppComponent_ProvideMainApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MainApiService provideMainApiService() {
    return Preconditions.checkNotNullFromProvides(AppComponent.provideMainApiService());
  }

  // The nested holder delays building the shared factory until create() is first called.
  private static final class InstanceHolder {
    private static final AppComponent_ProvideMainApiServiceFactory INSTANCE = new AppComponent_ProvideMainApiServiceFactory();
  }
}
