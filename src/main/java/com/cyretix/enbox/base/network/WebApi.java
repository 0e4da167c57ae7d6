package com.cyretix.enbox.base.network;

import android.text.TextUtils;

import com.cyretix.enbox.base.baseapp.BaseApplication;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.network.ApiService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. Relative paths go to the connected device, whose address is the
 * stored device address (the cloud base until a device has been found); cloud calls pass a full
 * URL made from BASE_URL.
 */
public class WebApi {

    /**
     * Base address of the cloud service, ending in "/".
     */
    public static String BASE_URL = "https://api.anybox.example/";

    private static WebApi sInstance;

    private final OkHttpClient mClient;
    private Retrofit mRetrofit;

    private WebApi() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        resetRetrofit();
    }

    public static synchronized WebApi getInstance() {
        if (sInstance == null) {
            sInstance = new WebApi();
        }
        return sInstance;
    }

    /**
     * Rebuilds Retrofit on the device address stored now; services fetched before keep the old one.
     */
    public synchronized void resetRetrofit() {
        String url = DataManager.getInstance(BaseApplication.getAppContext()).getPreference().getDeviceAddress();
        if (TextUtils.isEmpty(url)) {
            url = BASE_URL;
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        mRetrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public synchronized <T> T getService(Class<T> service) {
        return mRetrofit.create(service);
    }

    public ApiService getService() {
        return getService(ApiService.class);
    }
}
