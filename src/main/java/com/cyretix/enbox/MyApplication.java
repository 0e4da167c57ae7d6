package com.cyretix.enbox;

import com.cyretix.enbox.base.data.DataManager;
import com.tencent.bugly.crashreport.CrashReport;

import dagger.hilt.android.HiltAndroidApp;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import me.jessyan.autosize.AutoSize;

@HiltAndroidApp
public class MyApplication extends Hilt_MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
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
}
