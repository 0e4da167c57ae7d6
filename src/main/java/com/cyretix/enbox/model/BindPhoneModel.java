/*
 * Sends a request to bind an admin account with a phone number, verification code and password.
 * The caller's subscriber is attached through RxUtil's scheduler helper and registered with the
 * model's Rx manager, so the call is tracked with the model's other subscriptions.
 */
package com.cyretix.enbox.model;

import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.anybox.util.MD5Util;
import com.cyretix.enbox.bean.RespBase;


import java.util.Map;

public class BindPhoneModel extends AppBaseModel {
    public void bindNewPWD(String pwd, String phone_number, String verify_code, String random_code, RxSubscriber<RespBase> rxSubscriber) {
        Map<String, String> map = ApiUtils.getBaseParam();
        map.put("random_code", random_code);
        map.put("phone_number", phone_number);
        map.put("verify_code", verify_code);
        map.put("storage_name", "1");
        // The password goes through MD5Util.md5 and then getBASE64 before sending, while
        // storage_name is always the fixed value "1".
        map.put("password", MD5Util.getBASE64(MD5Util.md5(pwd)));
        map.put("cpassword", pwd);
        mRxManager.addSubscribe(mService.bindAdmin(map)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(rxSubscriber));
    }
}
