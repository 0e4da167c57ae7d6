/*
 * Issues two server calls whose subscribers are registered with the model's Rx manager. The first
 * asks the upgrade endpoint on WebApi.BASE_URL for version info about this Android build. The
 * second logs out using the token params.
 */
package com.cyretix.enbox.model;

import android.net.Uri;

import com.cyretix.enbox.BuildConfig;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.network.WebApi;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.bean.VersionInfo;
import com.google.gson.JsonObject;


import java.util.Map;

public class MainModel extends AppBaseModel {
   public void queryVersion(RxSubscriber<VersionInfo> rxSubscriber){
       String appUpgradeVersion = "api/appUpgrade/getAppUpgradeVersion";
       // The full URL is built here and passed to the service, so the request goes to BASE_URL
       // plus this path.
       String url = WebApi.BASE_URL + appUpgradeVersion;
       Map<String, String> map = ApiUtils.createTimeParam();
       // The request object looks like {"appSystem":"android","appType":0,"versionCode":<this
       // build's code>}. It is URL-encoded with Uri.encode and sent as the single string value of
       // the "params" field.
       JsonObject params = new JsonObject();
       params.addProperty("appSystem","android");
       params.addProperty("appType",0);
       params.addProperty("versionCode",BuildConfig.VERSION_CODE);
       map.put("params", Uri.encode(params.toString()));
       mRxManager.addSubscribe(mService.queryVersion(url,map)
               .compose(RxUtil.rxSchedulerHelper())
               .subscribeWith(rxSubscriber));
   }
    public void logout(RxSubscriber<BaseResponse> rxSubscriber) {
        // Logout sends only the token params, with no extra fields.
        Map<String, String> map = ApiUtils.getTokenParam();
        mRxManager.addSubscribe(mService.logout(map)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(rxSubscriber));

    }
}
