/*
 * Fills DownloadFrag's injected fields from Dagger providers. injectMembers sets the base
 * fragment's API service through the base class injector, then the dbManager DAO. create builds
 * the injector from the two providers, and injectDbManager assigns the package-private field
 * directly.
 */
package com.cyretix.anybox.ui.task;

import com.cyretix.anybox.base.LazyloadFragment_MembersInjector;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.network.AnBaoApiService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DownloadFrag_MembersInjector implements MembersInjector<DownloadFrag> {
  private final Provider<AnBaoApiService> mAPIServiceProvider;

  private final Provider<DownloadInfoDao> dbManagerProvider;

  public DownloadFrag_MembersInjector(Provider<AnBaoApiService> mAPIServiceProvider,
      Provider<DownloadInfoDao> dbManagerProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
    this.dbManagerProvider = dbManagerProvider;
  }

  public static MembersInjector<DownloadFrag> create(Provider<AnBaoApiService> mAPIServiceProvider,
      Provider<DownloadInfoDao> dbManagerProvider) {
    return new DownloadFrag_MembersInjector(mAPIServiceProvider, dbManagerProvider);
  }

  @Override
  public void injectMembers(DownloadFrag instance) {
    // The inherited field is set before the fragment's own field, because Dagger injects supertype
    // members first.
    LazyloadFragment_MembersInjector.injectMAPIService(instance, mAPIServiceProvider.get());
    injectDbManager(instance, dbManagerProvider.get());
  }

  // The signature string names the field by its full path, so it must change whenever dbManager is
  // renamed.
  @InjectedFieldSignature("com.cyretix.anybox.ui.task.DownloadFrag.dbManager")
  public static void injectDbManager(DownloadFrag instance, DownloadInfoDao dbManager) {
    instance.dbManager = dbManager;
  }
}
