/*
 * Dagger member injector for SubBaseFragment. It keeps a Provider of AnBaoApiService, and on each
 * injectMembers call it takes one instance from that provider and hands it to the static
 * injectMAPIService. That helper writes the instance straight into the fragment's mAPIService
 * field, so the field must stay visible to this package.
 */
package com.cyretix.anybox.base;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import com.cyretix.anybox.network.AnBaoApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class SubBaseFragment_MembersInjector<V extends ViewBinding, E extends ViewModel> implements MembersInjector<SubBaseFragment<V,E>> {
  private final Provider<AnBaoApiService> mAPIServiceProvider;

  public SubBaseFragment_MembersInjector(Provider<AnBaoApiService> mAPIServiceProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
  }

  public static <V extends ViewBinding, E extends ViewModel> MembersInjector<SubBaseFragment<V,E>> create(
      Provider<AnBaoApiService> mAPIServiceProvider) {
    return new SubBaseFragment_MembersInjector<V,E>(mAPIServiceProvider);
  }

  @Override
  public void injectMembers(SubBaseFragment<V,E> instance) {
    // get() is called once per injection, so whether fragments share one service depends on the
    // provider's binding, not on this class.
    injectMAPIService(instance, mAPIServiceProvider.get());
  }

  public static <V extends ViewBinding, E extends ViewModel> void injectMAPIService(SubBaseFragment<V,E> instance,
      AnBaoApiService mAPIService) {
    instance.mAPIService = mAPIService;
  }
}
