/*
 * Fetches one page of the user's own file list through the inherited service, treating an empty
 * path as root, and hands the result to the caller's subscriber, with the subscription registered
 * in mRxManager.
 */
package com.cyretix.anybox.ui.viewmodel;

import android.text.TextUtils;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;

import java.util.HashMap;
import java.util.Map;

public class MyFileModel extends FileBaseModel {

    @Override
    public void queryFile(String path, int currentPage, int perPage, String sort_by, boolean asc, int share_staff_id, int department_id, RxSubscriber<FileListInfo> mSubscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.getToken());
        params.put("path", TextUtils.isEmpty(path) ? "/" : path);
        // currentPage is sent unchanged as offset and perPage as limit.
        params.put("offset", String.valueOf(currentPage));
        params.put("limit", String.valueOf(perPage));
        params.put("sort_by", sort_by);
        params.put("asc", String.valueOf(asc));
        mRxManager.addSubscribe(mService.getStaffFileList(params)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(mSubscriber));
    }
}
