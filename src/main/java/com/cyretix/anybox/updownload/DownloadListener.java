/*
 * Callback contract for download lifecycle events: start, progress, error, finish and removal,
 * each carrying the affected DownloadInfo.
 */
package com.cyretix.anybox.updownload;

import com.cyretix.anybox.db.model.DownloadInfo;

public interface DownloadListener {

    void onStart(DownloadInfo downloadInfo);

    void onProgress(DownloadInfo downloadInfo);

    void onError(DownloadInfo downloadInfo);

    void onFinish(DownloadInfo downloadInfo);

    void onRemove(DownloadInfo downloadInfo);
}
