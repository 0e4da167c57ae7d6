/*
 * Fills LazyloadFragment's public API service field: create wraps a provider, each injectMembers
 * call takes one service from it, and injectMAPIService assigns it, so the field is set only once
 * injection has run for that fragment.
 */
package com.cyretix.anybox.base;

import com.cyretix.anybox.network.AnBaoApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LazyloadFragment_MembersInjector implements MembersInjector<LazyloadFragment> {
  private final Provider<AnBaoApiService> mAPIServiceProvider;

  public LazyloadFragment_MembersInjector(Provider<AnBaoApiService> mAPIServiceProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
  }

  public static MembersInjector<LazyloadFragment> create(
      Provider<AnBaoApiService> mAPIServiceProvider) {
    return new LazyloadFragment_MembersInjector(mAPIServiceProvider);
  }

  @Override
  public void injectMembers(LazyloadFragment instance) {
    injectMAPIService(instance, mAPIServiceProvider.get());
  }

  public static void injectMAPIService(LazyloadFragment instance, AnBaoApiService mAPIService) {
    instance.mAPIService = mAPIService;
  }
}
