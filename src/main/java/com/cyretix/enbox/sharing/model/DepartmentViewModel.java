/*
 * Requests the full department and staff list with the token parameters, applies RxUtil's
 * scheduling and registers the subscription with mRxManager, so the supplied subscriber receives
 * the result.
 */
package com.cyretix.enbox.sharing.model;

import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.bean.DepartmentBean;
import com.cyretix.enbox.model.AppBaseModel;

import java.util.Map;

public class DepartmentViewModel extends AppBaseModel {
    public void getDepartmentList(RxSubscriber<DepartmentBean> rxSubscriber) {
        Map<String, String> param = ApiUtils.getTokenParam();
        mRxManager.addSubscribe(mService.getAllStaffs(param).compose(RxUtil.rxSchedulerHelper()).subscribeWith(rxSubscriber));
    }

}
