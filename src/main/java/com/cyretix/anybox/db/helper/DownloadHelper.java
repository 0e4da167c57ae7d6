package com.cyretix.anybox.db.helper;

import com.cyretix.anybox.db.model.DownloadInfoDao;

/**
 * Describe: 下载数据库帮助类
 */
public class DownloadHelper {
    /**
     * Static, so one slot is shared by every DownloadHelper.
     */
    private static DownloadHelper mInstance;

    private DownloadInfoDao mDownloadInfoDao;
}
