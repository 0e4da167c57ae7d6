/*
 * Fills the injected fields of an UploadFrag from two providers. injectMembers first sets the base
 * class's API service through LazyloadFragment_MembersInjector, then sets the DAO through
 * injectDbManager, asking each provider with get on every call.
 */
package com.cyretix.anybox.ui.task;

import com.cyretix.anybox.base.LazyloadFragment_MembersInjector;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.network.AnBaoApiService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UploadFrag_MembersInjector implements MembersInjector<UploadFrag> {
  private final Provider<AnBaoApiService> mAPIServiceProvider;

  private final Provider<UploadInfoDao> dbManagerProvider;

  public UploadFrag_MembersInjector(Provider<AnBaoApiService> mAPIServiceProvider,
      Provider<UploadInfoDao> dbManagerProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
    this.dbManagerProvider = dbManagerProvider;
  }

  // Static factory that does the same as the constructor.
  public static MembersInjector<UploadFrag> create(
      Provider<AnBaoApiService> mAPIServiceProvider, Provider<UploadInfoDao> dbManagerProvider) {
    return new UploadFrag_MembersInjector(mAPIServiceProvider, dbManagerProvider);
  }

  @Override
  public void injectMembers(UploadFrag instance) {
    LazyloadFragment_MembersInjector.injectMAPIService(instance, mAPIServiceProvider.get());
    injectDbManager(instance, dbManagerProvider.get());
  }

  // Writes straight to the package-visible dbManager field, which needs this class to be in
  // UploadFrag's package.
  @InjectedFieldSignature("com.cyretix.anybox.ui.task.UploadFrag.dbManager")
  public static void injectDbManager(UploadFrag instance, UploadInfoDao dbManager) {
    instance.dbManager = dbManager;
  }
}
