package com.cyretix.enbox;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cyretix.enbox.base.baseapp.BaseApplication;
import com.cyretix.enbox.base.data.DataManager;
import com.tencent.bugly.crashreport.CrashReport;

import dagger.hilt.android.HiltAndroidApp;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Method;

import me.jessyan.autosize.AutoSize;

@HiltAndroidApp(BaseApplication.class)
public class MyApplication extends Hilt_MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initRouter();
        AutoSize.checkAndInit(this);
        // Starts the shared module with the device address last saved by an API switch.
        com.cyretix.anybox.base.MyApplication.init(this, DataManager.getInstance(this).getPreference()
                .getDeviceAddress
                ());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // swallow undeliverable Rx errors instead of crashing
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * Registers the route tables that the route processor generates (the library's own and this
     * app's module "app") and starts the router. Its init still scans the installed dex files and
     * loads what it finds there again, under the same keys; registering by name is what makes the
     * tables known even where that scan finds none.
     */
    private void initRouter() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : new String[]{"Root$$arouterapi", "Providers$$arouterapi",
                    "Root$$app", "Providers$$app", "Interceptors$$app"}) {
                String name = "com.alibaba.android.arouter.routes.ARouter$$" + table;
                try {
                    Class.forName(name);
                } catch (ClassNotFoundException absent) {
                    // the module declares nothing of this kind
                    continue;
                }
                register.invoke(null, name);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
    }
}
