package com.cyretix.anybox.db.helper;

import androidx.room.Room;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.enbox.data.AppDatabase;

import java.util.List;

public class UploadHelper {

    /**
     * Static, so one slot is shared by every UploadHelper.
     */
    private static UploadHelper mInstance;
    private UploadInfoDao mUploadInfoDao;
    /**
     * Private, so no code outside this class can create an UploadHelper.
     */
    private UploadHelper() {
    }

    public static synchronized UploadHelper getInstance() {
        if (null == mInstance) {
            mInstance = new UploadHelper();
            // The screens query on the main thread too.
            mInstance.mUploadInfoDao = Room.databaseBuilder(MyApplication.mContext, AppDatabase.class, "anySafeDB")
                    .allowMainThreadQueries().build().uploadInfoDao();
        }
        return mInstance;
    }

    /** The user's upload records of images. */
    public List<UploadInfo> queryUpImage() {
        return mUploadInfoDao.queryUpByType(AccountManager.getUserId(), FileTypeUtil.FILE_IMAGE);
    }


    public List<UploadInfo> queryUpVideo() {
        return mUploadInfoDao.queryUpByType(AccountManager.getUserId(), FileTypeUtil.FILE_VIDEO);
    }

    /** Unfinished uploads of the user to the session's device (deviceName or the device's bar code). */
    public List<UploadInfo> queryUpDoingList() {
        return queryUpList(false);
    }

    /** Finished uploads still shown (is_delete 0). */
    public List<UploadInfo> queryUpFinishList() {
        return queryUpList(true);
    }

    private List<UploadInfo> queryUpList(boolean finished) {
        String barCode = AccountManager.mDevice == null ? null : AccountManager.mDevice.getBar_code();
        return mUploadInfoDao.queryUpList(AccountManager.getUserId(), AccountManager.random_code, barCode, finished);
    }

    /** The backup row of this local file for the device of this uuid, or null. */
    public UploadInfo queryBackUpExist(String path, String uuid) {
        return mUploadInfoDao.queryBackUpExist(path, uuid, AccountManager.getUserId());
    }

    /** The row of this local file sent to this remote path by this call type, or null. */
    public UploadInfo queryUpExist(String path, String upPath, int type) {
        return mUploadInfoDao.queryUpExist(path, upPath, type, AccountManager.getUserId());
    }

    /** The local path of the user's newest upload of this file name, or null. */
    public String queryLocalFile(String filename) {
        return mUploadInfoDao.queryLocalFile(filename, AccountManager.getUserId());
    }

    /** Stores the row and gives it its new id, which the upload task updates it by. */
    public void insertUploadInfo(UploadInfo info) {
        info.setId((int) mUploadInfoDao.insertUploadInfo(info));
    }

    public void insertTxUploadInfo(List<UploadInfo> infos) {
        for (UploadInfo info : infos) {
            insertUploadInfo(info);
        }
    }

    public void updateUploadInfo(UploadInfo info) {
        mUploadInfoDao.updateUploadInfo(info);
    }

    public void updateTxUploadInfo(List<UploadInfo> infos) {
        mUploadInfoDao.updateTxUploadInfo(infos);
    }

    public void deleteUpload(UploadInfo info) {
        mUploadInfoDao.deleteUpload(info);
    }

    public void deletTxUpload(List<UploadInfo> infos) {
        mUploadInfoDao.deletTxUpload(infos);
    }
}
