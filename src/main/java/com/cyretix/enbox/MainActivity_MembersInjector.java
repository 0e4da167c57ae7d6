/*
 * Performs field injection for MainActivity. It holds one Provider for each dependency, and
 * injectMembers takes a value from each and assigns it. The API service and database are set
 * through the SubBaseActivity injector because those fields live in the base class, followed by
 * the three DAO fields MainActivity declares. create is a static factory with the same effect as
 * the constructor.
 */
package com.cyretix.enbox;

import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.enbox.base.SubBaseActivity_MembersInjector;
import com.cyretix.enbox.bean.LoginDao;
import com.cyretix.enbox.data.AppDatabase;
import com.cyretix.enbox.network.MainApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    // The Providers are kept rather than the values. Each get happens at injection time, so Dagger
    // scoping decides whether instances are shared.
    private final Provider<MainApiService> mAPIServiceProvider;

    private final Provider<AppDatabase> mDBProvider;

    private final Provider<LoginDao> loginDaoProvider;

    private final Provider<UploadInfoDao> upDaoProvider;

    private final Provider<DownloadInfoDao> downDaoProvider;

    public MainActivity_MembersInjector(Provider<MainApiService> mAPIServiceProvider,
                                        Provider<AppDatabase> mDBProvider, Provider<LoginDao> loginDaoProvider,
                                        Provider<UploadInfoDao> upDaoProvider,
                                        Provider<DownloadInfoDao> downDaoProvider) {
        this.mAPIServiceProvider = mAPIServiceProvider;
        this.mDBProvider = mDBProvider;
        this.loginDaoProvider = loginDaoProvider;
        this.upDaoProvider = upDaoProvider;
        this.downDaoProvider = downDaoProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<MainApiService> mAPIServiceProvider,
                                                       Provider<AppDatabase> mDBProvider, Provider<LoginDao> loginDaoProvider,
                                                       Provider<UploadInfoDao> upDaoProvider,
                                                       Provider<DownloadInfoDao> downDaoProvider) {
        return new MainActivity_MembersInjector(mAPIServiceProvider, mDBProvider, loginDaoProvider, upDaoProvider, downDaoProvider);
    }

    // Fills base-class fields first, then this class's own. It must run before onCreate reads
    // loginDao, upDao or downDao.
    @Override
    public void injectMembers(MainActivity instance) {
        SubBaseActivity_MembersInjector.injectMAPIService(instance, mAPIServiceProvider.get());
        SubBaseActivity_MembersInjector.injectMDB(instance, mDBProvider.get());
        injectLoginDao(instance, loginDaoProvider.get());
        injectUpDao(instance, upDaoProvider.get());
        injectDownDao(instance, downDaoProvider.get());
    }

    // These static setters write the package-private fields directly, which is why those fields in
    // MainActivity are not private.
    public static void injectLoginDao(MainActivity instance, LoginDao loginDao) {
        instance.loginDao = loginDao;
    }

    public static void injectUpDao(MainActivity instance, UploadInfoDao upDao) {
        instance.upDao = upDao;
    }

    public static void injectDownDao(MainActivity instance, DownloadInfoDao downDao) {
        instance.downDao = downDao;
    }
}
