/*
 * Fetches open-screen data for the configured NAS name and publishes a successful response through
 * the splash LiveData. Missing configuration, null responses, non-zero codes and errors all post
 * nothing, so observers keep whatever value they had.
 */
package com.cyretix.enbox.model;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.cyretix.enbox.MyApplication;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.data.DataManager;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.bean.SplashBean;


import java.util.Map;

/**
 * 启动页跳转选择 Model
 */
public class SplashModel extends AppBaseModel {

    /**
     * Public and final so that screens can observe it directly; it is only ever given responses
     * whose code is 0.
     */
    public final MutableLiveData<SplashBean> splash = new MutableLiveData<>();

    /**
     * 查询 企业logo 和 app 图片
     */
    public void checkCompanyLogo() {
        Map<String, String> map = ApiUtils.createTimeParam();
        // The NAS name stored in preferences is what the server receives as certificate_code.
        String certificate_code = DataManager.getInstance(MyApplication.baseApplication)
                .getPreference().getNASName();
        // Without a stored NAS name, no request is made and splash is never set.
        if(TextUtils.isEmpty(certificate_code)){
            return;
        }
        map.put("certificate_code", certificate_code);
        String url = WebApi.BASE_URL + "api/client/getOpenScreen";
        mRxManager.addSubscribe(mService.getOpenScreen(url, map)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new RxSubscriber<SplashBean>(null, false) {
                    @Override
                    protected void _onNext(SplashBean resp) {
                        // A null response or a non-zero code is dropped without any signal to
                        // observers.
                        if (resp != null) {
                            if (resp.getCode() == 0) {
                                    splash.postValue(resp);
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

}
