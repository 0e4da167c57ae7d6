/*
 * Fetches one page of a department's shared files, adding the department, staff id, encoded device
 * info and show_delete=false to the same paging and sort parameters MyFileModel sends. The
 * department response is converted by FileListInfoData into a FileListInfo before it reaches the
 * subscriber, so callers handle both models' results through the same subscriber type.
 */
package com.cyretix.anybox.ui.viewmodel;

import android.text.TextUtils;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.bean.BusinessTwoBean;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.anybox.util.DeviceUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.reactivestreams.Publisher;

public class OfficeFileModel extends FileBaseModel {

    @Override
    public void queryFile(String path, int currentPage, int perPage, String sort_by, boolean asc, int share_staff_id, int department_id, RxSubscriber<FileListInfo> mSubscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.getToken());
        params.put("path", TextUtils.isEmpty(path) ? "/" : path);
        params.put("offset", String.valueOf(currentPage));
        params.put("limit", String.valueOf(perPage));
        params.put("sort_by", sort_by);
        params.put("asc", String.valueOf(asc));
        params.put("show_delete", "false");
        // Device info is encoded with StringUtil before being placed among the query parameters.
        params.put("device_info", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.mContext)));
        params.put("share_staff_id", String.valueOf(share_staff_id));
        params.put("department_id", String.valueOf(department_id));
        mRxManager.addSubscribe(mService.getDepartmentShareFiles(params)
                .flatMap(new Function<BusinessTwoBean, Publisher<FileListInfo>>() {
                    @Override
                    public Publisher<FileListInfo> apply(BusinessTwoBean businessTwoBean) throws Exception {
                        // The wrapper emits one item per response.
                        return Flowable.just(FileListInfoData.getFileListInfo(businessTwoBean));
                    }
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(mSubscriber));
    }
}
