/*
 * Fills a HomeFragment's injected fields from three Providers given at construction or through
 * create. Each injectMembers call pulls one value from each provider. The API service goes through
 * the LazyloadFragment injector, because that field lives in the parent fragment class. The two
 * DAOs are assigned directly to the fragment's fields. Those assignments only compile while the
 * fields stay non-private and the fragment stays in this package.
 */
package com.cyretix.anybox.ui.main;

import com.cyretix.anybox.base.LazyloadFragment_MembersInjector;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.network.AnBaoApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<AnBaoApiService> mAPIServiceProvider;

  private final Provider<DownloadInfoDao> downloadInfoDaoProvider;

  private final Provider<UploadInfoDao> uploadInfoDaoProvider;

  public HomeFragment_MembersInjector(Provider<AnBaoApiService> mAPIServiceProvider,
      Provider<DownloadInfoDao> downloadInfoDaoProvider,
      Provider<UploadInfoDao> uploadInfoDaoProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
    this.downloadInfoDaoProvider = downloadInfoDaoProvider;
    this.uploadInfoDaoProvider = uploadInfoDaoProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<AnBaoApiService> mAPIServiceProvider,
      Provider<DownloadInfoDao> downloadInfoDaoProvider,
      Provider<UploadInfoDao> uploadInfoDaoProvider) {
    return new HomeFragment_MembersInjector(mAPIServiceProvider, downloadInfoDaoProvider, uploadInfoDaoProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // The API service is set before the two DAOs, and each get() is asked once per injected
    // fragment.
    LazyloadFragment_MembersInjector.injectMAPIService(instance, mAPIServiceProvider.get());
    injectDownloadInfoDao(instance, downloadInfoDaoProvider.get());
    injectUploadInfoDao(instance, uploadInfoDaoProvider.get());
  }

  /**
   * Static, so a caller can set this single field without creating the whole injector.
   */
  public static void injectDownloadInfoDao(HomeFragment instance,
      DownloadInfoDao downloadInfoDao) {
    instance.downloadInfoDao = downloadInfoDao;
  }

  public static void injectUploadInfoDao(HomeFragment instance, UploadInfoDao uploadInfoDao) {
    instance.uploadInfoDao = uploadInfoDao;
  }
}
