/*
 * Dagger members injector for UploadActivity: it holds providers for the API service and the
 * upload DAO, and injectMembers takes one instance from each and writes it into the activity, the
 * API service through the base activity's injector and the DAO straight into the package-visible
 * field.
 */
package com.cyretix.anybox.ui.main.upload;

import com.cyretix.anybox.base.BaseNoMvpActivity_MembersInjector;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.network.AnBaoApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadActivity_MembersInjector implements MembersInjector<UploadActivity> {
  private final Provider<AnBaoApiService> mAPIServiceProvider;

  private final Provider<UploadInfoDao> uploadDaoProvider;

  public UploadActivity_MembersInjector(Provider<AnBaoApiService> mAPIServiceProvider,
      Provider<UploadInfoDao> uploadDaoProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
    this.uploadDaoProvider = uploadDaoProvider;
  }

  public static MembersInjector<UploadActivity> create(
      Provider<AnBaoApiService> mAPIServiceProvider, Provider<UploadInfoDao> uploadDaoProvider) {
    return new UploadActivity_MembersInjector(mAPIServiceProvider, uploadDaoProvider);
  }

  @Override
  public void injectMembers(UploadActivity instance) {
    // The base-class field is set before the subclass field, following Dagger's superclass-first
    // order.
    BaseNoMvpActivity_MembersInjector.injectMAPIService(instance, mAPIServiceProvider.get());
    injectUploadDao(instance, uploadDaoProvider.get());
  }

  /**
   * Works only from this package, since uploadDao has package access.
   */
  public static void injectUploadDao(UploadActivity instance, UploadInfoDao uploadDao) {
    instance.uploadDao = uploadDao;
  }
}
