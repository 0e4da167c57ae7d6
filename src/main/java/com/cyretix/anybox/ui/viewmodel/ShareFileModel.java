/*
 * Builds the request parameters for listing files that one staff member has shared and calls the
 * staff-share service. It then converts the business response into a FileListInfo and delivers it
 * to the caller's subscriber on the schedulers that RxUtil sets. The subscription is registered
 * with mRxManager, which comes from FileBaseModel.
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

public class ShareFileModel extends FileBaseModel {
    @Override
    public void queryFile(String path, int offset, int limit, String sortBy,
                          boolean asc, int shareStaffId, int departmentId, RxSubscriber<FileListInfo> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", AccountManager.getToken());
        // An empty or null path falls back to the root, so a path of "" is sent as "/".
        map.put("path", TextUtils.isEmpty(path) ? "/" : path);
        // Offset and limit are sent as decimal strings, so offset 20 and limit 50 become "20" and
        // "50".
        map.put("offset", String.valueOf(offset));
        map.put("limit", String.valueOf(limit));
        map.put("sort_by", sortBy);
        map.put("asc", String.valueOf(asc));
        // Deleted files are always excluded, because show_delete is fixed to "false".
        map.put("show_delete", String.valueOf(false));

        map.put("share_staff_id", String.valueOf(shareStaffId));
        // The same shareStaffId value is sent as both share_staff_id and owner_id.
        map.put("owner_id", String.valueOf(shareStaffId));
        String deviceinfo = DeviceUtil.getDeviceInfo(MyApplication.mContext);
        map.put("device_info", StringUtil.getEncodeStr(deviceinfo));
        // Converts the raw business response into a FileListInfo for the subscriber
        mRxManager.addSubscribe(mService.getStaffShareFiles(map)
                .flatMap(new Function<BusinessTwoBean, Publisher<FileListInfo>>() {

                    @Override
                    public Publisher<FileListInfo> apply(final BusinessTwoBean businessTwoBean) throws Exception {
                        return Flowable.just(FileListInfoData.getFileListInfo(businessTwoBean));
                    }
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(subscriber));
    }
}
