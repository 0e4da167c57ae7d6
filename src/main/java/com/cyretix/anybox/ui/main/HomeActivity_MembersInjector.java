/*
 * Fills a HomeActivity's injected fields from three Providers given at construction or through
 * create. Each injectMembers call pulls one value from each provider. The API service goes through
 * the base-activity injector, because that field belongs to the parent class. The two DAOs are
 * written straight into the activity's fields. Those direct writes only compile while the fields
 * stay non-private and the activity stays in this package.
 */
package com.cyretix.anybox.ui.main;

import com.cyretix.anybox.base.BaseNoMvpActivity_MembersInjector;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.network.AnBaoApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<AnBaoApiService> mAPIServiceProvider;

  private final Provider<DownloadInfoDao> downloadInfoDaoProvider;

  private final Provider<UploadInfoDao> uploadInfoDaoProvider;

  public HomeActivity_MembersInjector(Provider<AnBaoApiService> mAPIServiceProvider,
      Provider<DownloadInfoDao> downloadInfoDaoProvider,
      Provider<UploadInfoDao> uploadInfoDaoProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
    this.downloadInfoDaoProvider = downloadInfoDaoProvider;
    this.uploadInfoDaoProvider = uploadInfoDaoProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<AnBaoApiService> mAPIServiceProvider,
      Provider<DownloadInfoDao> downloadInfoDaoProvider,
      Provider<UploadInfoDao> uploadInfoDaoProvider) {
    return new HomeActivity_MembersInjector(mAPIServiceProvider, downloadInfoDaoProvider, uploadInfoDaoProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // The order of these three calls decides which field is set first, and each get() is asked
    // once per injected instance.
    BaseNoMvpActivity_MembersInjector.injectMAPIService(instance, mAPIServiceProvider.get());
    injectDownloadInfoDao(instance, downloadInfoDaoProvider.get());
    injectUploadInfoDao(instance, uploadInfoDaoProvider.get());
  }

  /**
   * Static, so a caller can set this one field without building the whole injector.
   */
  public static void injectDownloadInfoDao(HomeActivity instance,
      DownloadInfoDao downloadInfoDao) {
    instance.downloadInfoDao = downloadInfoDao;
  }

  public static void injectUploadInfoDao(HomeActivity instance, UploadInfoDao uploadInfoDao) {
    instance.uploadInfoDao = uploadInfoDao;
  }
}
