/*
 * Upload counterpart of the download callbacks, with each lifecycle event carrying the affected
 * UploadInfo.
 */
package com.cyretix.anybox.updownload;

import com.cyretix.anybox.db.model.UploadInfo;

public interface UploadListener {

    void onStart(UploadInfo uploadInfo);

    void onProgress(UploadInfo uploadInfo);

    void onError(UploadInfo uploadInfo);

    void onFinish(UploadInfo uploadInfo);

    void onRemove(UploadInfo uploadInfo);
}
