package com.cyretix.anybox.db.helper;

import com.cyretix.anybox.db.model.UploadInfoDao;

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

}
