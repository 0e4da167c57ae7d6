/*
 * Fills TaskActivity's injected fields from Dagger providers. injectMembers first sets the base
 * activity's API service through the base class injector, then the two DAO fields. The static
 * setters assign the fields directly, which works only because those fields are not private.
 * create is the factory that wires the three providers in.
 */
package com.cyretix.anybox.ui.mine;

import com.cyretix.anybox.base.BaseNoMvpActivity_MembersInjector;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.db.model.UploadInfoDao;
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
public final class TaskActivity_MembersInjector implements MembersInjector<TaskActivity> {
  // Each provider is asked for a value on every injectMembers call, so the binding's scope decides
  // whether instances are shared.
  private final Provider<AnBaoApiService> mAPIServiceProvider;

  private final Provider<UploadInfoDao> uploadDaoProvider;

  private final Provider<DownloadInfoDao> downloadDaoProvider;

  public TaskActivity_MembersInjector(Provider<AnBaoApiService> mAPIServiceProvider,
      Provider<UploadInfoDao> uploadDaoProvider, Provider<DownloadInfoDao> downloadDaoProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
    this.uploadDaoProvider = uploadDaoProvider;
    this.downloadDaoProvider = downloadDaoProvider;
  }

  public static MembersInjector<TaskActivity> create(Provider<AnBaoApiService> mAPIServiceProvider,
      Provider<UploadInfoDao> uploadDaoProvider, Provider<DownloadInfoDao> downloadDaoProvider) {
    return new TaskActivity_MembersInjector(mAPIServiceProvider, uploadDaoProvider, downloadDaoProvider);
  }

  // The base-class field is set first, matching Dagger's rule of injecting supertype members
  // before subtype members.
  @Override
  public void injectMembers(TaskActivity instance) {
    BaseNoMvpActivity_MembersInjector.injectMAPIService(instance, mAPIServiceProvider.get());
    injectUploadDao(instance, uploadDaoProvider.get());
    injectDownloadDao(instance, downloadDaoProvider.get());
  }

  @InjectedFieldSignature("com.cyretix.anybox.ui.mine.TaskActivity.uploadDao")
  public static void injectUploadDao(TaskActivity instance, UploadInfoDao uploadDao) {
    instance.uploadDao = uploadDao;
  }

  // The field name DownloadDao is used as it stands; renaming the field in TaskActivity requires
  // renaming the signature string and the setter along with it.
  @InjectedFieldSignature("com.cyretix.anybox.ui.mine.TaskActivity.DownloadDao")
  public static void injectDownloadDao(TaskActivity instance, DownloadInfoDao DownloadDao) {
    instance.DownloadDao = DownloadDao;
  }
}
