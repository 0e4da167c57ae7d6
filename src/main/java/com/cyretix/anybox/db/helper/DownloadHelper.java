package com.cyretix.anybox.db.helper;

import androidx.room.Room;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.enbox.data.AppDatabase;

import java.util.List;

/**
 * Describe: 下载数据库帮助类. The lists are the current user's, newest first; "Usb" lists hold the
 * files queued from a device's external disks (barCode "usb"), the others the rest; the lists
 * without ByUserId keep to the session's device (deviceName is AccountManager.random_code).
 */
public class DownloadHelper {
    /**
     * Static, so one slot is shared by every DownloadHelper.
     */
    private static DownloadHelper mInstance;

    private DownloadInfoDao mDownloadInfoDao;

    private DownloadHelper() {
    }

    public static synchronized DownloadHelper getInstance() {
        if (null == mInstance) {
            mInstance = new DownloadHelper();
            // The screens query on the main thread too.
            mInstance.mDownloadInfoDao = Room.databaseBuilder(MyApplication.mContext, AppDatabase.class, "anySafeDB")
                    .allowMainThreadQueries().build().downloadInfoDao();
        }
        return mInstance;
    }

    public void updateDownloadInfo(DownloadInfo info) {
        mDownloadInfoDao.updateDownloadInfo(info);
    }

    public void updateTxDownloadInfo(List<DownloadInfo> infos) {
        mDownloadInfoDao.updateTxDownloadInfo(infos);
    }

    public void deleteDownload(DownloadInfo info) {
        mDownloadInfoDao.deleteDownload(info);
    }

    /** Removes all unfinished (true) or all finished (false) rows of the user. */
    public void deleteAllDownLoad(boolean doing) {
        mDownloadInfoDao.deleteAll(AccountManager.getUserId(), !doing);
    }

    private List<DownloadInfo> query(boolean ofDevice, boolean finished, boolean usb) {
        return mDownloadInfoDao.queryList(AccountManager.getUserId(), ofDevice ? AccountManager.random_code : null,
                finished, "usb", usb);
    }

    public List<DownloadInfo> queryDownloadDoingList() {
        return query(true, false, false);
    }

    public List<DownloadInfo> queryDownloadFinishList() {
        return query(true, true, false);
    }

    public List<DownloadInfo> queryDownloadUsbDoingList() {
        return query(true, false, true);
    }

    public List<DownloadInfo> queryDownloadUsbFinishList() {
        return query(true, true, true);
    }

    public List<DownloadInfo> queryDownloadDoingListByUserId() {
        return query(false, false, false);
    }

    public List<DownloadInfo> queryDownloadFinishListByUserId() {
        return query(false, true, false);
    }

    public List<DownloadInfo> queryDownloadUsbDoingListByUserId() {
        return query(false, false, true);
    }

    public List<DownloadInfo> queryDownloadUsbFinishListByUserId() {
        return query(false, true, true);
    }
}
