/*
 * Runs one download entry on the DownloadManager pool and keeps its database row, parent
 * directories and listeners in step with it. run waits half a second, then runStart syncs the
 * status from the database and stops on paused or finished entries. A directory entry gets its
 * folder created and a task started for each ready child; a file entry is checked against its
 * expected hash, then fetched from its current length on disk and written in place. Progress is
 * saved and reported at most once a second, and postSuccess and postFail update the row and parent
 * counts and unregister the task.
 */
package com.cyretix.anybox.updownload;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.db.model.DownloadInfo;
import com.cyretix.anybox.db.model.DownloadInfoDao;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.anybox.util.FastHashUtil;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.NetUtil;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.enbox.base.utils.LogUtils;
import com.cyretix.enbox.model.AppBaseModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class DownloadTask implements Runnable {
    private final static String TAG = DownloadTask.class.getSimpleName();
    private final String mLocalPath;
    /**
     * Replaced by the freshly read database row in postLoading, so later reads see the stored
     * status, such as a pause written by other code.
     */
    DownloadInfo mEntity;
    DownloadInfoDao downLoadDao;
    private long mStart;
    private final Context mContext;
    /**
     * Byte count at the previous progress refresh; the difference to the current size is the speed
     * shown.
     */
    private long lastSize = 0;
    /**
     * Starts at 0, so the first postLoading call always refreshes.
     */
    private long lastRefreshTime = 0;
    private String speedStr;
    public boolean flag;
    public static volatile boolean isFirst = true;

    /** Rows of the transfer list that show this task (DownLoadUsbAdapter); told on the main thread. */
    private final List<DownloadListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void register(DownloadListener listener) {
        listeners.add(listener);
    }

    /**
     * Takes mEntity once before posting, so listeners get the entry as it was at this call even if
     * postLoading swaps mEntity before the main thread runs.
     */
    private void tell(java.util.function.BiConsumer<DownloadListener, DownloadInfo> call) {
        DownloadInfo info = mEntity;
        OkHttpUtils.getInstance().runOnUiThread(() -> listeners.forEach(l -> call.accept(l, info)));
    }

    public DownloadTask(DownloadInfo entity) {
        this(entity, new AppBaseModel().mDB.downloadInfoDao());
    }

    public DownloadTask(DownloadInfo entity, DownloadInfoDao downLoadDao) {
        this.mEntity = entity;
        this.mStart = 0;
        // Path is read once here; runStart writes it back onto the entity so later saves keep it.
        this.mLocalPath = entity.getLocalPath();
        this.mContext = MyApplication.mContext;
        this.downLoadDao = downLoadDao;
    }

    @Override
    public void run() {
        try {
            // An interrupt during the pause is printed and the task still starts.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        runStart();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadTask that = (DownloadTask) o;
        // Equality and hash use only the entry id, so DownloadManager's set and removeTask treat
        // any two tasks for the same entry as one.
        return mEntity.getId() == that.mEntity.getId();
    }

    public int hashCode() {
        // Folds the high 16 bits into the low ones, e.g. id 65537 (0x10001) gives 0x10001 ^ 0x1 =
        // 65536.
        return (mEntity.getId() ^ (mEntity.getId() >>> 16));
    }

    public void runStart() {
        postStart();
        // Checked after postStart, which may have copied a stored pause onto the entity.
        if (mEntity.getDownloadStatus() == TaskStatus.TASK_DONE || mEntity.getDownloadStatus() == TaskStatus.TASK_PAUSE) {
            LogUtils.logd(TAG + " runStart task stop by status:" + mEntity.getDownloadStatus());
            return;
        }
        LUtil.d("perfectlyPath  file>> "+mLocalPath);
        mEntity.setLocalPath(mLocalPath);
        File file = new File(mLocalPath);
        if (mEntity.isDir()) {
            if (!file.exists()) {
                boolean success = file.mkdir();
                LogUtils.logd("create file dir " + file.getPath() + " success:" + success);
            }else {
                updateParentDirStatus(mEntity);
            }
            // Children are only queued here; since the pool runs one task at a time, they start
            // after this task returns.
            downLoadDirFile(mEntity);
            downLoadDao.updateDirStatus(AccountManager.getUserId());
            isFirst = true;
        } else {
            LUtil.d("perfectlyPath  file>> "+file.exists());
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    // A file whose SHA matches the expected hash is already complete, so it is
                    // reported done without any request.
                    String hash = FastHashUtil.getFileSHA(mLocalPath).toLowerCase(Locale.getDefault());

                    LUtil.d("perfectlyPath  hash>> "+hash);
                    if(hash.equals(mEntity.getHash())){
                        postSuccess();
                        return;
                    }
                    // A file at least as large as expected but with another hash cannot be
                    // resumed, so it is passed to renameFile with the current time in milliseconds
                    // prefixed to its name.
                    if(file.length()>=mEntity.getSize()){
                        String newPath = new File(file.getParentFile(), System.currentTimeMillis() + file.getName()).getPath();
                        FilePathUtil.renameFile(mLocalPath,newPath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LUtil.d("perfectlyPath  file>> +++");
            int type = NetUtil.getCurrentNetType(mContext);
            if (type == NetUtil.NETWORK_NONE) {
                postFail(TaskError.ERROR_FILE_NO_EXIST);
                return;
            } else if(type==NetUtil.NETWORK_MOBILE&&(Boolean)SPUtil.get(mContext,"wifi_op",false)){
                postFail(TaskError.ERROR_ONLY_WIFI);
                return;
            }
            // Resume offset is the length at mLocalPath now, read after any rename above; e.g.
            // 1,000,000 bytes present means asyncDownload gets 1,000,000 and the body is written
            // from that position on.
            mStart = file.length();
            // Starting lastSize at the offset makes the first speed sample count only bytes
            // received in this run.
            lastSize = mStart;
            String url = UrlUtil.getDownUrl(mEntity);
            OkHttpUtils.getInstance().asyncDownload(url, mStart, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    postFail(TaskError.ERROR_FILE_NO_EXIST);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // 随机访问文件，可以指定断点续传的起始位置
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        RandomAccessFile randomAccessFile = null;
                        // Running total starts at the offset, so currentSize is the whole file
                        // size so far, not just this response.
                        long sum = mStart;
                        try {
                            is = response.body().byteStream();

                            randomAccessFile = new RandomAccessFile(file, "rw");
                            randomAccessFile.seek(mStart);

                            while ((len = is.read(buf, 0, buf.length)) != -1) {
                                // Checked on every 2048-byte chunk; because postLoading reloads
                                // mEntity from the database, a stored status other than TASK_DOING
                                // stops the copy after the next refresh and leaves the partial
                                // file for a later resume.
                                if (mEntity.getDownloadStatus() != TaskStatus.TASK_DOING) {
                                    is.close();
                                    randomAccessFile.close();
                                    return;
                                }
                                randomAccessFile.write(buf, 0, len);
                                sum += len;
                                mEntity.setCurrentSize(sum);
                                postLoading();
                            }
                            is.close();
                            randomAccessFile.close();
                            // Entries with isPublic 2 report completion to the server before being
                            // marked done.
                            if (mEntity.getIsPublic() == 2) {
                                upDownStatus();
                            } else {
                                postSuccess();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            postFail(TaskError.ERROR_FILE_NO_EXIST);
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }
                            LUtil.d("OkHttpUtils 释放中.. 》》》》》》》》》》》》》》》》》》");
                        }
                    } else {
                        // On 404 the body's JSON code field becomes the error code; a body that
                        // cannot be read that way gives ERROR_DEVICE_NO_CONNECT.
                        if (response.code() == 404) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                int code = jsonObject.getInt("code");
                                postFail(code);
                            } catch (Exception e) {
                                e.printStackTrace();
                                postFail(TaskError.ERROR_DEVICE_NO_CONNECT);
                            }
                        } else {
                            // Any other failed status is saved as ERROR_FILE_NO_EXIST.
                            response.close();
                            postFail(TaskError.ERROR_FILE_NO_EXIST);
                        }


                    }
                }
            });
        }
    }

    /**
     * Marks the folder's children as started in the database, then starts a task for each row
     * querySubLoadingReady returns; DownloadManager skips a child whose id already has a different
     * registered task.
     */
    private void downLoadDirFile(DownloadInfo downloadInfo) {
        downLoadDao.updateToStartStatusByParentID(downloadInfo.getId(), AccountManager.getUserId());
        List<DownloadInfo> downloadInfos = downLoadDao.querySubLoadingReady(downloadInfo.getId());
        for (DownloadInfo model : downloadInfos) {
            DownloadTask downloadTask = new DownloadTask(model, downLoadDao);
            DownloadManager.getInstance().startTask(downloadTask);
        }
        updateParentDirStatus(downloadInfo);
    }

    private void upDownStatus() {
        // trade_number is taken from the download URL's query and posted synchronously; the result
        // is not checked and success is recorded afterwards.
        Map<String, String> map = StringUtil.URLRequest(mEntity.getDownloadUrl());
        String trade_number = map.get("trade_number");
        LUtil.i("upDownStatus", "trade_number=" + trade_number);
        Map<String, String> params = new HashMap<>();
        params.put("trade_number", trade_number);
        OkHttpUtils.getInstance().postSyn(Constants.BASE_URL + "cw/downloadSuccess", params, true);
        postSuccess();
    }

    /**
     * Only a stored TASK_PAUSE is copied. Otherwise a waiting task becomes TASK_DOING.
     */
    private void postStart() {
        String random_code = AccountManager.random_code;
        int userId = AccountManager.getUserId();
        DownloadInfo downloadInfo = downLoadDao.queryByID(mEntity.getId(), userId, random_code);
        if (downloadInfo != null && downloadInfo.getDownloadStatus() == TaskStatus.TASK_PAUSE) {
            mEntity.setDownloadStatus(downloadInfo.getDownloadStatus());
        } else if (mEntity.getDownloadStatus() == TaskStatus.TASK_WAIT) {
            mEntity.setDownloadStatus(TaskStatus.TASK_DOING);
            downLoadDao.updateDownloadInfo(mEntity);
        }
        tell(DownloadListener::onStart);
    }

    /**
     * Saves TASK_FAIL with the code, unregisters the task and tells listeners onError; the partial
     * file stays on disk, so a later run resumes from its length.
     */
    private void postFail(int code) {
        LUtil.d("getTask  postFail errorCode:>> "+code);
        isFirst = true;
        mEntity.setDownloadStatus(TaskStatus.TASK_FAIL);
        mEntity.setError_code(code);
        downLoadDao.updateDownloadInfo(mEntity);
        DownloadManager.getInstance().removeTask(this);
        tell(DownloadListener::onError);
    }

    private void postSuccess() {
        // Any exception skips the steps after it, such as removeTask and onFinish, and is only
        // printed.
        try {
            isFirst = true;
            mEntity.setDownloadStatus(TaskStatus.TASK_DONE);
            mEntity.setFinishTime(System.currentTimeMillis());
            downLoadDao.updateDownloadInfo(mEntity);
            updateParentDirStatus(mEntity);
            updateMedia();
            DownloadManager.getInstance().removeTask(this);
            tell(DownloadListener::onFinish);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks up through parent rows while the parent exists and its id is above 1, then runs the
     * three aggregate updates at each level on the way back; e.g. a file in folder 5 whose parent
     * id is 1: row 5 is found so the call recurses on it, parent 1 stops the walk, and the updates
     * run twice.
     */
    private void updateParentDirStatus(DownloadInfo info) {
        int parentID = info.getParentID();
        String random_code = AccountManager.random_code;
        int userId = AccountManager.getUserId();
        DownloadInfo downloadInfo = downLoadDao.queryByID(parentID, userId, random_code);
        if (downloadInfo != null && parentID > 1) {
            LogUtils.logi("updateParentDirStatus parentID:" + parentID);
            updateParentDirStatus(downloadInfo);
        }
        downLoadDao.updateFileFinishCount(AccountManager.getUserId());
        downLoadDao.updateFileCount(AccountManager.getUserId());
        downLoadDao.updateDirStatus(AccountManager.getUserId());


    }

    private void updateMedia() {
        // mineType 1 files get a media scan of their path, type 3 gets a video row inserted and
        // scanned, and other types are left alone.
        if (mEntity.getMineType() == 1) {
            LUtil.d("perfectlyPath  file>> "+mLocalPath);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///" + mLocalPath)));

        } else if (mEntity.getMineType() == 3) {
            File file = new File(mLocalPath);
            ContentValues videoContentValues = getVideoContentValues(file, System.currentTimeMillis());
            try {
                Uri newUri = mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoContentValues);
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ContentValues getVideoContentValues(File file, long time) {
        // Title and display name are the file name, all three dates the given time, and the size
        // is read from disk at this call.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, Long.valueOf(time));
        values.put(MediaStore.Video.Media.DATE_MODIFIED, Long.valueOf(time));
        values.put(MediaStore.Video.Media.DATE_ADDED, Long.valueOf(time));
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

    private void postLoading() {
        long curTime = System.currentTimeMillis();
        long elapsedTime = curTime - lastRefreshTime;
        // Needs strictly more than 1000 ms since the last refresh; chunks in between only update
        // the in-memory size.
        if (elapsedTime > 1000) {
            String random_code = AccountManager.random_code;
            int userId = AccountManager.getUserId();
            // The row read back from the database holds an older size, so the in-memory count is
            // kept here and put back onto the new entity.
            long currentSize = mEntity.getCurrentSize();
            DownloadInfo downloadInfo = downLoadDao.queryByID(this.mEntity.getId(), userId, random_code);
            if (downloadInfo != null) {
                mEntity = downloadInfo;
            }
            mEntity.setCurrentSize(currentSize);
            if (mEntity.getDownloadStatus() == TaskStatus.TASK_DOING) {
                // Speed is the byte difference since the last refresh, not divided by time; e.g.
                // 1,000,000 then 1,350,000 gives 350,000 for a window of just over a second.
                speedStr = ByteUtil.byte2FitSpeed((mEntity.getCurrentSize() - lastSize));
                mEntity.setSpeedStr(speedStr);
            } else {
                mEntity.setSpeedStr(ByteUtil.byte2FitSpeed(0));
            }
            lastSize = mEntity.getCurrentSize();
            downLoadDao.updateDownloadInfo(mEntity);
            tell(DownloadListener::onProgress);
            lastRefreshTime = curTime;
        }


    }

}
