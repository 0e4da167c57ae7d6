/*
 * Fills the API service field of any SubBaseActivity, whatever its binding and view-model types,
 * which only pass through: create wraps a provider, each injectMembers call takes one service from
 * it, and injectMAPIService does the assignment and can be called directly with a ready service.
 */
package com.cyretix.anybox.base;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import com.cyretix.anybox.network.AnBaoApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubBaseActivity_MembersInjector<V extends ViewBinding, E extends ViewModel> implements MembersInjector<SubBaseActivity<V, E>> {
  private final Provider<AnBaoApiService> mAPIServiceProvider;

  public SubBaseActivity_MembersInjector(Provider<AnBaoApiService> mAPIServiceProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
  }

  public static <V extends ViewBinding, E extends ViewModel> MembersInjector<SubBaseActivity<V, E>> create(
      Provider<AnBaoApiService> mAPIServiceProvider) {
    return new SubBaseActivity_MembersInjector<V, E>(mAPIServiceProvider);
  }

  @Override
  public void injectMembers(SubBaseActivity<V, E> instance) {
    injectMAPIService(instance, mAPIServiceProvider.get());
  }

  public static <V extends ViewBinding, E extends ViewModel> void injectMAPIService(
      SubBaseActivity<V, E> instance, AnBaoApiService mAPIService) {
    instance.mAPIService = mAPIService;
  }
}
