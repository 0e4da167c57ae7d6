/*
 * Fills the API service field of a BaseNoMvpActivity: create wraps a provider, and each
 * injectMembers call takes one value from it and assigns it through injectMAPIService, which can
 * also be called directly with a ready service.
 */
package com.cyretix.anybox.base;

import com.cyretix.anybox.network.AnBaoApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseNoMvpActivity_MembersInjector implements MembersInjector<BaseNoMvpActivity> {
  private final Provider<AnBaoApiService> mAPIServiceProvider;

  public BaseNoMvpActivity_MembersInjector(Provider<AnBaoApiService> mAPIServiceProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
  }

  public static MembersInjector<BaseNoMvpActivity> create(
      Provider<AnBaoApiService> mAPIServiceProvider) {
    return new BaseNoMvpActivity_MembersInjector(mAPIServiceProvider);
  }

  @Override
  public void injectMembers(BaseNoMvpActivity instance) {
    injectMAPIService(instance, mAPIServiceProvider.get());
  }

  public static void injectMAPIService(BaseNoMvpActivity instance, AnBaoApiService mAPIService) {
    instance.mAPIService = mAPIService;
  }
}
