/*
 * Fills SubBaseActivity's two Inject fields from providers. injectMembers pulls one value from
 * each provider per call and assigns the API service first, then the database. The static helpers
 * set a single field, so another injector can assign these fields one at a time.
 */
package com.cyretix.enbox.base;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import com.cyretix.enbox.data.AppDatabase;
import com.cyretix.enbox.network.MainApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SubBaseActivity_MembersInjector<V extends ViewBinding, E extends ViewModel> implements MembersInjector<SubBaseActivity<V, E>> {
  // Providers are held and not the values, so get() is called again on each injection. Whether
  // that gives a shared or a fresh instance depends on the binding's scope.
  private final Provider<MainApiService> mAPIServiceProvider;

  private final Provider<AppDatabase> mDBProvider;

  public SubBaseActivity_MembersInjector(Provider<MainApiService> mAPIServiceProvider,
      Provider<AppDatabase> mDBProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
    this.mDBProvider = mDBProvider;
  }

  // Static factory that only forwards to the constructor.
  public static <V extends ViewBinding, E extends ViewModel> MembersInjector<SubBaseActivity<V, E>> create(
      Provider<MainApiService> mAPIServiceProvider, Provider<AppDatabase> mDBProvider) {
    return new SubBaseActivity_MembersInjector<V, E>(mAPIServiceProvider, mDBProvider);
  }

  @Override
  public void injectMembers(SubBaseActivity<V, E> instance) {
    // Each get() runs at injection time, not at construction, so the injector can be built before
    // the bindings are ready.
    injectMAPIService(instance, mAPIServiceProvider.get());
    injectMDB(instance, mDBProvider.get());
  }

  public static <V extends ViewBinding, E extends ViewModel> void injectMAPIService(
      SubBaseActivity<V, E> instance, MainApiService mAPIService) {
    // The fields are not private, which lets this injector assign them directly without
    // reflection.
    instance.mAPIService = mAPIService;
  }

  public static <V extends ViewBinding, E extends ViewModel> void injectMDB(
      SubBaseActivity<V, E> instance, AppDatabase mDB) {
    instance.mDB = mDB;
  }
}
