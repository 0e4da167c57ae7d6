/*
 * Contract for a model that queries a folder listing by path, paging, sort, staff and business
 * ids, delivering FileListInfo to the given subscriber.
 */
package com.cyretix.anybox.ui.viewmodel;

import com.cyretix.anybox.bean.FileListInfo;
import com.cyretix.enbox.base.baserx.RxSubscriber;

/**
 * 文件相关BaseModel接口
 */
public interface FileModel {
    void queryFile(String path, int offset, int limit, String order, boolean asc, int share_staff_id, int business_id,
                   RxSubscriber<FileListInfo> subscriber);
}
