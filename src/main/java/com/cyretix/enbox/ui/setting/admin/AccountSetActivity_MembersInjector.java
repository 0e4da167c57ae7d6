/*
 * Dagger field injector for AccountSetActivity. It holds one provider per injected field and, on
 * each injection, pulls a fresh value from each provider. The fields declared in SubBaseActivity
 * (the API service and the database) are delegated to that class's injector, and loginDao is set
 * here. create is a static factory equivalent to the constructor.
 */
package com.cyretix.enbox.ui.setting.admin;

import com.cyretix.enbox.base.SubBaseActivity_MembersInjector;
import com.cyretix.enbox.bean.LoginDao;
import com.cyretix.enbox.data.AppDatabase;
import com.cyretix.enbox.network.MainApiService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "SameNameButDifferent",
    "unchecked",
    "rawtypes"
})
public final class AccountSetActivity_MembersInjector implements MembersInjector<AccountSetActivity> {
  private final Provider<MainApiService> mAPIServiceProvider;

  private final Provider<AppDatabase> mDBProvider;

  private final Provider<LoginDao> loginDaoProvider;

  public AccountSetActivity_MembersInjector(Provider<MainApiService> mAPIServiceProvider,
      Provider<AppDatabase> mDBProvider, Provider<LoginDao> loginDaoProvider) {
    this.mAPIServiceProvider = mAPIServiceProvider;
    this.mDBProvider = mDBProvider;
    this.loginDaoProvider = loginDaoProvider;
  }

  public static MembersInjector<AccountSetActivity> create(
      Provider<MainApiService> mAPIServiceProvider, Provider<AppDatabase> mDBProvider,
      Provider<LoginDao> loginDaoProvider) {
    return new AccountSetActivity_MembersInjector(mAPIServiceProvider, mDBProvider, loginDaoProvider);
  }

  @Override
  public void injectMembers(AccountSetActivity instance) {
    // The superclass fields are set first, then this class's own field. Each call to get may
    // return a new or a scoped instance, depending on the provider's binding.
    SubBaseActivity_MembersInjector.injectMAPIService(instance, mAPIServiceProvider.get());
    SubBaseActivity_MembersInjector.injectMDB(instance, mDBProvider.get());
    injectLoginDao(instance, loginDaoProvider.get());
  }

  // The annotation records which field this writes. The assignment compiles only because loginDao
  // is package-private in the same package.
  @InjectedFieldSignature("com.cyretix.enbox.ui.setting.admin.AccountSetActivity.loginDao")
  public static void injectLoginDao(AccountSetActivity instance, LoginDao loginDao) {
    instance.loginDao = loginDao;
  }
}
