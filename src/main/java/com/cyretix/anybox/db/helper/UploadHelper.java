package com.cyretix.anybox.db.helper;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.enbox.model.AppBaseModel;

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
            mInstance.mUploadInfoDao = new AppBaseModel().mDB.uploadInfoDao();
        }
        return mInstance;
    }

    /** The user's upload records of images. */
    public List<UploadInfo> queryUpImage() {
        return mUploadInfoDao.queryUpByType(AccountManager.getUserId(), FileTypeUtil.FILE_IMAGE);
    }

}
