/*
 * Dagger MembersInjector that fills two fields of a FileListFragment. The constructor keeps one
 * provider per field. Each injectMembers call takes a value from each provider: the API service is
 * set through the base LazyloadFragment injector, then downloadDao is assigned directly. The
 * static injectDownloadDao sets that one field without any provider.
 */
package com.cyretix.anybox.ui.file.fragment;

import com.cyretix.anybox.base.LazyloadFragment_MembersInjector;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.network.AnBaoApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileListFragment_MembersInjector implements MembersInjector<FileListFragment> {
  private final Provider<AnBaoApiService> mAPIServiceProvider;

  private final Provider<DownloadInfoDao> downloadDaoProvider;

  public FileListFragment_MembersInjector(Provider<AnBaoApiService> mAPIServiceProvider,
      Provider<DownloadInfoDao> downloadDaoProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
    this.downloadDaoProvider = downloadDaoProvider;
  }

  public static MembersInjector<FileListFragment> create(
      Provider<AnBaoApiService> mAPIServiceProvider,
      Provider<DownloadInfoDao> downloadDaoProvider) {
    return new FileListFragment_MembersInjector(mAPIServiceProvider, downloadDaoProvider);
  }

  @Override
  public void injectMembers(FileListFragment instance) {
    // The base class's field is filled first, then this fragment's own field.
    LazyloadFragment_MembersInjector.injectMAPIService(instance, mAPIServiceProvider.get());
    injectDownloadDao(instance, downloadDaoProvider.get());
  }

  public static void injectDownloadDao(FileListFragment instance, DownloadInfoDao downloadDao) {
    instance.downloadDao = downloadDao;
  }
}
