/*
 * Uploads one local file to the cloud drive and stores its progress and final status in its upload
 * record through UploadInfoDao. A run first syncs the status from the database. startTask then
 * checks the local file and the network and asks the server by fast hash whether the file already
 * exists (checkSimpleHash, then checkHash), either finishing at once or calling startUpFile. That
 * path sends the bytes from the server-supplied offset, commits the hash and metadata, and for
 * images and videos posts a thumbnail. getUrlParameter picks endpoints by share type and sets the
 * departmentId, share_staff_id and ownerId fields that the request builders read afterwards, so it
 * must run before they are added to params. Negative results are error codes routed to postFail,
 * and pauseTask sets a flag that is polled between steps.
 */
package com.cyretix.anybox.updownload;

import android.content.Context;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.db.model.UploadInfoDao;
import com.cyretix.enbox.model.AppBaseModel;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.ui.viewmodel.HomeViewModel;
import com.cyretix.anybox.util.BitmapUtil;
import com.cyretix.anybox.util.ByteUtil;
import com.cyretix.anybox.util.DeviceUtil;
import com.cyretix.anybox.util.FastHashUtil;
import com.cyretix.anybox.util.FileTypeUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.NetUtil;
import com.cyretix.anybox.util.SPUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.TimeUtil;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.utils.LogUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UploadTask implements Runnable {
    private final long duration;
    private final Context mContext;
    UploadInfo mUploadInfo;
    private final UploadInfoDao mDBManager;
    private final String path;
    private final String uuid;
    /**
     * Set by pauseTask and checked at run start, after each check request returns, at the start of
     * upLoadHash and when upLoadFile throws; there it turns the outcome into
     * TaskError.ERROR_PAUSE.
     */
    private boolean flag;
    private File mFile;
    /**
     * Byte offset reported by the server for resuming: set by checkSimpleHash or by checkHash on
     * code 2022, sent as the offset query parameter and added to progress counts. Stays 0 until a
     * check response sets it.
     */
    private long offset;
    private String simple_hash;
    /**
     * Current size at the previous progress refresh; 0 means there is no baseline yet, so no speed
     * is computed. Reset by each upLoadFile call.
     */
    private long lastSize = 0;
    private String speedStr;

    /**
     * Counts upload attempts that did not return 1; startUpFile retries only while this is below
     * MAX_TRY_TIME, so with the constant at 0 the first failure goes straight to postFail.
     */
    private int failTime = 0;
    private static final int MAX_TRY_TIME = 0; //失败时自动重试次数
    /**
     * Throttles postLoading to one database write per second.
     */
    private long lastRefreshTime = 0;
    /**
     * Returned by upLoadHash when the stored record is paused; startUpFile then removes the task
     * instead of failing it.
     */
    private static int MSG_PAUSE = -99;
    /**
     * -1 means no department: department_id is sent only when this is 0 or more, while
     * share_staff_id and owner_id are sent only when above 0. These three are set as side effects
     * of getUrlParameter and upLoadFile and are never reset.
     */
    private int departmentId = -1;
    private int share_staff_id = 0;
    private int ownerId = 0;

    /**
     * Builds its own DAO from a new AppBaseModel.
     */
    public UploadTask(UploadInfo uploadInfo) {
        this(uploadInfo, new AppBaseModel().mDB.uploadInfoDao());
    }

    /**
     * Caches path, uuid and duration at construction; startTask and upLoadFile use the cached
     * path, while the EXIF read and the thumbnail read mUploadInfo.getPath().
     */
    public UploadTask(UploadInfo uploadInfo, UploadInfoDao dbManager) {
        mUploadInfo = uploadInfo;
        path = mUploadInfo.getPath();
        uuid = mUploadInfo.getUuid();
        duration = mUploadInfo.getDuration();
        mContext = MyApplication.mContext;
        mDBManager = dbManager;
    }

    @Override
    public void run() {
        // A task paused before it starts does nothing.
        if (flag) return;

        try {
            // An interruption is only logged, and the run continues.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // postStart reloads the status from the database first, so a pause or completion recorded
        // elsewhere ends the run here without any network call.
        postStart();
        if (mUploadInfo.getStatus() == TaskStatus.TASK_PAUSE) return;
        if (mUploadInfo.getStatus() == TaskStatus.TASK_DONE) return;
        startTask();
    }

    //标记任务停止
    public void pauseTask() {
        flag = true;
    }

    /**
     * Tasks are equal when their records share an id, matching hashCode, so collections treat two
     * tasks for the same record as one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UploadTask uploadTask = (UploadTask) obj;
        return uploadTask.mUploadInfo.getId() == mUploadInfo.getId();

    }

    @Override
    public int hashCode() {
        return mUploadInfo.getId();
    }

    private void startTask() {
        mFile = new File(path);
        if (!mFile.exists()) {// 文件不存在
            postFail(TaskError.ERROR_FILE_NO_EXIST);
            return;
        }
        // An empty file is reported with the same error code as a missing one.
        if (mFile.length() == 0) {
            postFail(TaskError.ERROR_FILE_NO_EXIST);
            return;
        }

        int net_status = NetUtil.getCurrentNetType(mContext);
        if (net_status == NetUtil.NETWORK_NONE) {// 无网络，返回错误类型
            postFail(TaskError.ERROR_INTERNET);
            return;
        } else if (net_status == NetUtil.NETWORK_MOBILE
                && (boolean) SPUtil.get(mContext, "wifi_op", false)) {
            postFail(TaskError.ERROR_ONLY_WIFI);
            return;
        }

        // checkSimpleHash gives 1 when the server knows the fast hash, or 0 with offset set. Only
        // on 1 does checkHash run to confirm the file for this target path: its 1 finishes without
        // uploading and its 0 uploads.
        int result = checkSimpleHash();
        if (result < 0) {
            postFail(result);
            return;
        } else if (result == 1) { // 云盘已存在该文件
            if ((result = checkHash()) < 0) {
                postFail(result);
                return;
            }
            if (result == 1) { // 云盘已存在该文件
                postSuccess();
            }
            if (result == 0) {// 云盘没有此文件
                startUpFile();
            }
        } else { // 0-云盘未找到文件
            startUpFile();
        }
    }

    /**
     * 开始具体上传操作
     */
    private void startUpFile() {
        // Recomputed on every entry, including retries, so simple_hash matches the file as it is
        // now.
        simple_hash = FastHashUtil.calFastHash(path);
        LUtil.d( "startUpFile >> 上传中"+simple_hash);
        int result = upLoadFile();
        if (result == 1) {// 上传文件成功
            result = upLoadHash();
            if (result > 0) {
                // 图片和视频还需上传缩略图
                if (mUploadInfo.getMineType() == FileTypeUtil.FILE_IMAGE ||
                        mUploadInfo.getMineType() == FileTypeUtil.FILE_VIDEO) {
                    uploadThumbnail();
                } else {
                    postSuccess();
                }
            } else if (result == MSG_PAUSE) {
                // The task is removed without writing a failure status, so the record keeps the
                // paused status stored elsewhere.
                UploadManager.getInstance().removeTask(this);
            } else {
                postFail(result);
            }
        } else {
            failTime++;
            // Backoff grows with the attempt count: failTime 2 would sleep 1000 ms before the
            // recursive retry.
            if (failTime < MAX_TRY_TIME) {
                LogUtils.logw("retry upload failTime:" + failTime);
                try {
                    Thread.sleep(500L * failTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startUpFile();
            } else {
                postFail(result);
            }
        }
    }
    

    //检测文件hash值
    private int checkSimpleHash() {
        // Returns 1 when the server answers code 2218, and 0 (storing offset) for any other code
        // in a successful response. It returns -1 if hashing fails, ERROR_DEVICE_NO_CONNECT
        // without a connect URL, and -4 on HTTP 404. No response, unreadable JSON or a missing
        // offset give -3, and a pause during the request gives ERROR_PAUSE.
        simple_hash = FastHashUtil.calFastHash(path);
        if (TextUtils.isEmpty(simple_hash)) {//hash值获取失败，应为本地错误
            return -1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.getToken());
        params.put("simpleHash", simple_hash);
        // The same encoded device string is sent under both deviceFlag and device_info.
        String deviceCode = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(mContext));
        params.put("deviceFlag", deviceCode);
        params.put("device_info", deviceCode);
        if (TextUtils.isEmpty(AccountManager.getConnectUrl())) {
            return TaskError.ERROR_DEVICE_NO_CONNECT;
        }
        Response response = null;
        if ((response = OkHttpUtils.getInstance().getSyn(UrlUtil.getUrl("checkFileSimpleHash"), params)) == null) {
            return -3;
        }
        // The pause check comes only after the blocking request returns, and the response is
        // closed before returning.
        if (flag) {
            response.close();
            return TaskError.ERROR_PAUSE;
        }
        if (response.isSuccessful()) {
            try {
                String json = response.body().string();
                LUtil.i("检查  >>>>  " + "checkSimpleHash-" + json);
                JSONObject obj = new JSONObject(json);
                // code返回值为2218时云盘已存在该文件
                int code = obj.getInt("code");
                if (code == 2218) {
                    return 1;
                }
                offset = obj.getLong("offset");
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        } else if (response.code() == 404) {
            response.close();
            return -4;
        }
        response.close();
        return -3;
    }

    /**
     * Maps the server code to a result: 0 gives 1, 2022 gives 0 with offset updated, 2216 gives -6
     * and 2219 gives -7. Any other code, including 2010, gives 0, so the upload proceeds. HTTP 404
     * gives -4, while other HTTP failures, an empty URL, no response or bad JSON give -3.
     */
    private int checkHash() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.getToken());
        params.put("path", StringUtil.getEncodeStr(mUploadInfo.getUpPath()));
        params.put("device_info", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(mContext)));
        params.put("over_write", "true");
        params.put("hash", simple_hash);
        params.put("duration", String.valueOf(duration));
        if (TextUtils.isEmpty(AccountManager.getConnectUrl())) {
            return TaskError.ERROR_DEVICE_NO_CONNECT;
        }
        // Must run before the department, staff and owner checks below, because it sets those
        // fields for the share type.
        String checkHashURL = getUrlParameter(1);
        if (TextUtils.isEmpty(checkHashURL)) {
            return -3;
        }
        if (departmentId >= 0) {
            params.put("department_id", String.valueOf(departmentId));
        }
        if (share_staff_id > 0) {
            params.put("share_staff_id", String.valueOf(share_staff_id));
        }
        if (ownerId > 0) {
            params.put("owner_id", String.valueOf(ownerId));
        }
        Response response = null;
        if ((response = OkHttpUtils.getInstance().getSyn(checkHashURL, params)) == null) {
            return -3;
        }
        if (flag) {
            response.close();
            return TaskError.ERROR_PAUSE;
        }
        LUtil.i("UploadTask", "checkHash=0=" + checkHashURL);
        if (response.isSuccessful()) {
            int code;
            try {
                String json = response.body().string();
                JSONObject obj = new JSONObject(json);
                LUtil.i("检查  >>>>  " + "Hash-" + json);
                code = obj.getInt("code");
                if (code == 0) {
                    return 1;
                } else if (code == 2022) {
                    offset = obj.getLong("offset");
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
            if (code == 2010) return 0;
            if (code == 2216) return -6;
            if (code == 2219) return -7;
            else return 0;
        } else {
            LUtil.i("UploadTask", "checkHash=2=" + response.code());
            response.close();
            if (response.code() == 404) {
                return -4;
            }
            return -3;
        }
    }


    /**
     * Posts the file from offset as multipart, with all metadata in the query string. Returns 1 on
     * code 0, -6 on 2219, and otherwise the negated server code, so 2010 becomes -2010. HTTP 404
     * gives -4 and other HTTP failures -3. On an exception it returns ERROR_PAUSE if paused, -2014
     * if the message contains "sendto failed", and -3 otherwise.
     */
    private int upLoadFile() {
        if (TextUtils.isEmpty(AccountManager.getConnectUrl())) {
            return TaskError.ERROR_DEVICE_NO_CONNECT;
        }

        mFile = new File(path);
        long nowSize = mFile.length();
        // Resetting here stops the first progress refresh of this attempt from computing speed
        // against an earlier attempt.
        lastSize = 0;
        String filePath = getUrlParameter(2);

        // Reassigned after getUrlParameter(2), so for every share type this request carries the
        // record's department id and getShareStaffId(), whatever the switch set.
        departmentId = mUploadInfo.getDepartmentId();
        share_staff_id = getShareStaffId();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.getToken());
        params.put("device_info", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(mContext)));
        params.put("over_write", "true");
        params.put("path", StringUtil.getEncodeStr(mUploadInfo.getUpPath()));
        params.put("size", "" + nowSize);
        params.put("offset", "" + offset);
        params.put("simpleHash", simple_hash);
        params.put("deviceFlag", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(mContext)));
        if (departmentId >= 0) {
            params.put("department_id", String.valueOf(departmentId));
        }
        if (share_staff_id > 0) {
            params.put("share_staff_id", String.valueOf(share_staff_id));
        }
        if (ownerId > 0) {
            params.put("owner_id", String.valueOf(ownerId));
        }

        // 拼接参数
        StringBuffer param = null;
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.get(key);
            if (param == null) {
                param = new StringBuffer();
                param.append("?");
            } else {
                param.append("&");
            }
            param.append(key).append("=").append(value);
        }

        String requestPath = filePath + param.toString();

        try {
            // The body gets the same offset that is sent in the query.
            RequestBody requestBody = new FileRequestBody(mFile, offset, MediaType.parse("application/octet-stream"));
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("file", URLEncoder.encode(mFile.getName(), "UTF-8"), requestBody);

            ExMultipartBody exRequestBody = new ExMultipartBody(
                    builder.build(),
                    new ExMultipartBody.UploadProgressListener() {
                        @Override
                        public void onProgress(ExMultipartBody multipartBody, long total, long numBytes) {
                            // numBytes counts this request's bytes, so offset is added to give
                            // absolute progress: an offset of 1,000,000 plus 200,000 sent is
                            // 1,200,000.
                            mUploadInfo.setCurrentSize(offset + numBytes);
                            postLoading();
                            // postLoading reloads the status from the database at most once a
                            // second, so a pause recorded elsewhere is seen at the next refresh.
                            // The body is then cancelled, the record written, and requests tagged
                            // "upload" are cancelled through OkHttpUtils.
                            if (mUploadInfo.getStatus() != TaskStatus.TASK_DOING) {
                                multipartBody.cancel();
                                mDBManager.updateUploadInfo(mUploadInfo);
                                UploadManager.getInstance().pauseTask(mUploadInfo);
                                OkHttpUtils.getInstance().cancelTag("upload");
                            }
                        }
                    });

            Request request = new Request.Builder().tag("upload")
                    .url(requestPath).post(exRequestBody).build();
            // Runs synchronously on this task's thread, so the method blocks until the whole body
            // is sent.
            Response response = OkHttpUtils.getInstance().getOkHttpClientDU()
                    .newCall(request).execute();
            if (response.isSuccessful()) {
                String json = response.body().string();
                JSONObject obj = new JSONObject(json);
                LUtil.i("upLoadFile", "JSONObject==" + obj);
                int code = obj.getInt("code");
                if (code == 0) {
                    return 1;
                }
                if (code == 2219) return -6;
                return -code;
            } else if (response.code() == 404) {
                response.close();
                return -4;
            }
            response.close();
        } catch (Exception e) {
            if (flag) return TaskError.ERROR_PAUSE;
            if (e.toString().contains("sendto failed")) {
                return -2014;
            } else {
                return -3;
            }
        }
        return -3;
    }

    // 路径没有上级目录时使用当前用户id
    private int getShareStaffId() {
        // A path with no slash, or only a leading one, e.g. "/a.jpg", uses the current user id.
        // "/dir/a.jpg" uses the record's share staff id. This checks getUpPath, not the local
        // path.
        if (mUploadInfo.getUpPath().lastIndexOf("/") <= 0) {
            return AccountManager.getUserId();
        }
        return mUploadInfo.getShareStaffId();
    }

    /**
     * Commits the uploaded file's metadata after the bytes are sent. It returns 1 when the parsed
     * code is 0 and -3 for any other code, no response or bad JSON. It gives -4 on HTTP 404 or
     * when the share type yields no URL, ERROR_PAUSE if flagged, ERROR_DEVICE_NO_CONNECT without a
     * connect URL, and MSG_PAUSE if the stored record is paused.
     */
    private int upLoadHash() {
        if (flag) {
            return TaskError.ERROR_PAUSE;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.getToken());
        params.put("path", StringUtil.getEncodeStr(mUploadInfo.getUpPath()));
        params.put("deviceFlag", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(mContext)));
        params.put("device_info", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(mContext)));
        // Uses mFile as set by startTask and upLoadFile, so this must run after them.
        params.put("size", String.valueOf(mFile.length()));
        params.put("simpleHash", simple_hash);
        params.put("sync_flag", "3");
        params.put("tianyi_md5", "aaaa");
        params.put("tianyi_sliceMd5", "aaaa");
        params.put("segnum", "0");
        params.put("hash", simple_hash);
        params.put("duration", String.valueOf(duration));
        if (mUploadInfo.getMineType() == FileTypeUtil.FILE_IMAGE) {
            // 图片附带拍摄时间，无拍摄时间时使用当前时间
            try {
                // If reading EXIF throws IOException, shoot_time is left out. The fallback is in
                // seconds: 1,700,000,000,000 ms becomes 1,700,000,000.
                ExifInterface exifInterface = new ExifInterface(mUploadInfo.getPath());
                String shootTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                if (!TextUtils.isEmpty(shootTime)) {
                    params.put("shoot_time", String.valueOf(TimeUtil.getLongByString(shootTime).longValue()));
                } else {
                    params.put("shoot_time", String.valueOf(System.currentTimeMillis() / 1000));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (departmentId >= 0) {
            params.put("department_id", String.valueOf(departmentId));
        }
        if (share_staff_id > 0) {
            params.put("share_staff_id", String.valueOf(share_staff_id));
        }
        if (ownerId > 0) {
            params.put("owner_id", String.valueOf(ownerId));
        }
        if (TextUtils.isEmpty(AccountManager.getConnectUrl())) {
            return TaskError.ERROR_DEVICE_NO_CONNECT; // 连接地址为空，应为本地错误
        }
        String upLoadHashURL = getUrlParameter(3);
        if (TextUtils.isEmpty(upLoadHashURL)) {
            return -4;
        }
        LUtil.i("UploadTask", "upLoadHash=2=" + upLoadHashURL);
        // A copy without the access token is used only for the log line.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("access_token");
        LUtil.i("UploadTask", "params" + logParams.toString());
        // 任务已暂停时不再提交
        UploadInfo info = mDBManager.queryByID(mUploadInfo.getId());
        if (info != null) {
            if (info.getStatus() == TaskStatus.TASK_PAUSE) {
                return MSG_PAUSE;
            }
        }

        Response response = null;
        if ((response = OkHttpUtils.getInstance().getSyn(upLoadHashURL, params)) == null) {
            return -3;
        }
        if (response.isSuccessful()) {
            int code;
            try {
                String json = response.body().string();
                LUtil.i("检查  >>>>  " + "上传完整hash" + json);
                Gson gson = new Gson();
                BaseResponse bean = gson.fromJson(json, BaseResponse.class);
                code = bean.getCode();
            } catch (Exception e) {
                e.printStackTrace();
                LUtil.i("UploadTask", "upLoadHash=4=" + e);
                return -3;
            }
            if (code == 0) {
                return 1;
            } else {
                return -3;
            }

        } else if (response.code() == 404) {
            response.close();
            return -4;
        }
        response.close();
        return -3;
    }

    /**
     * 描述：获取请求链接，并设置对应的上传参数
     */
    public String getUrlParameter(int method) {
        // Share type "2" picks its URL set and sets departmentId and share_staff_id, "3" picks
        // another and sets ownerId, and any other value picks a third and sets share_staff_id to
        // the current user. Methods 1, 2 and 3 give the URLs used by checkHash, upLoadFile and
        // upLoadHash. Any other method yields null but still sets the fields, and a null share
        // type throws NullPointerException in the switch.
        String url = null;
        switch (mUploadInfo.getShareType()) {
            case "2":
                if (method == 1) {
                    url = UrlUtil.getUrl("uploadFile2BDByHash2");
                } else if (method == 2) {
                    url = UrlUtil.getUrl("uploadFile2BD2");
                } else if (method == 3) {
                    url = UrlUtil.getUrl("uploadFileHash2BD2");
                }
                departmentId = mUploadInfo.getDepartmentId();
                share_staff_id = getShareStaffId();
                break;
            case "3":
                if (method == 1) {
                    url = UrlUtil.getUrl("uploadFile2StaffByHash");
                } else if (method == 2) {
                    url = UrlUtil.getUrl("uploadFile2Staff2");
                } else if (method == 3) {
                    url = UrlUtil.getUrl("uploadFileHash2Staff2");
                }
                ownerId = mUploadInfo.getOwnerId();
                break;
            default:
                if (method == 1) {
                    url = UrlUtil.getUrl("uploadStaffFileByHash2");
                } else if (method == 2) {
                    url = UrlUtil.getUrl("uploadStaffFile2");
                } else if (method == 3) {
                    url = UrlUtil.getUrl("uploadStaffFileHash2");
                }
                share_staff_id = AccountManager.getUserId();// 上传到自己的文件夹
                break;
        }
        return url;

    }

    /**
     * Stores simple_hash on the record, which is persisted by the following postSuccess or
     * postFail, then builds a thumbnail from the local path and posts it keyed by that hash. A
     * null thumbnail counts as success without a request.
     */
    private void uploadThumbnail() {
        mUploadInfo.setmHash(simple_hash);
        final MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        ByteArrayOutputStream byteArrayOutputStream;
        if (mUploadInfo.getMineType() == FileTypeUtil.FILE_IMAGE) {
            byteArrayOutputStream = BitmapUtil.getImageThumbnail(mUploadInfo.getPath());
        } else {
            byteArrayOutputStream = BitmapUtil.getVideoThumbnail(mUploadInfo.getPath());
        }
        if (byteArrayOutputStream == null) {
            postSuccess();
            return;
        }
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), byteArrayOutputStream.toByteArray());
            builder.addFormDataPart("file", URLEncoder.encode(mFile.getName(), "UTF-8"),
                    requestBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String uploadThumbnailPath = UrlUtil.getUrl("uploadThumbnail");
        Map<String, String> params = new HashMap<>();
        params.put("access_token", AccountManager.getToken());
        params.put("hash", simple_hash);
        params.put("device_info", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(mContext)));
        // 拼接参数
        StringBuffer param = null;
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String value = params.get(key);
            if (param == null) {
                param = new StringBuffer();
                param.append("?");
            } else {
                param.append("&");
            }
            param.append(key).append("=").append(value);
        }
        // The query string is assembled the same way as in upLoadFile.
        String requestPath = uploadThumbnailPath + param.toString();
        LUtil.i("UploadTask", "uploadThumbnail=1=" + uploadThumbnailPath);

        // 任务已暂停时不再提交
        UploadInfo info = mDBManager.queryByID(mUploadInfo.getId());
        // A paused record makes this return without posting a result, leaving the stored status
        // unchanged.
        if (info != null) {
            if (info.getStatus() == TaskStatus.TASK_PAUSE) {
                return;
            }
        }

        RequestBody body = builder.build();
        final Request request = new Request.Builder()
                .url(requestPath).post(body).build();
        try {
            Response response = OkHttpUtils.getInstance().getOkHttpClientDU()
                    .newCall(request).execute();
            if (response.isSuccessful()) {
                // Once the file and hash are committed, an HTTP failure on the thumbnail still
                // marks the whole task failed with -3. An IOException does the same after being
                // logged.
                postSuccess();
                LUtil.i("检查  >>>>  " + "上传完整缩略图成功" + response.body().string());
            } else {
                postFail(-3);
                LUtil.i("UploadTask", "uploadThumbnail=3=" + response.code());
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            postFail(-3);
        }
    }

    /**
     * The status is synced from the database, and the record is written only when that status is
     * not already 1; a waiting record (0) becomes 1.
     */
    private void postStart() {
        reloadStatus();
        if (mUploadInfo.getStatus() == TaskStatus.TASK_DOING) {
            return;
        }
        if (mUploadInfo.getStatus() == TaskStatus.TASK_WAIT) mUploadInfo.setStatus(TaskStatus.TASK_DOING);
        mDBManager.updateUploadInfo(mUploadInfo);
    }

    /**
     * Copies only the status from the stored record; a missing record leaves the in-memory status
     * unchanged.
     */
    private void reloadStatus() {
        UploadInfo info = mDBManager.queryByID(mUploadInfo.getId());
        if (info != null) {
            mUploadInfo.setStatus(info.getStatus());
        }
    }

    private void postLoading() {
        // Refreshes are at least a second apart, so the size difference approximates bytes per
        // second: 3,500,000 now minus 3,000,000 last passes 500,000 to byte2FitSpeed.
        if (System.currentTimeMillis() - lastRefreshTime >= 1000) {// 1s刷新一次进度
            lastRefreshTime = System.currentTimeMillis();
            reloadStatus();
            if (lastSize != 0){
                speedStr = ByteUtil.byte2FitSpeed(mUploadInfo.getCurrentSize() - lastSize);
                LUtil.i("postLoading", "speedStr==" + speedStr);
                mUploadInfo.setSpeedStr(speedStr);
            }
            lastSize = mUploadInfo.getCurrentSize(); // 接下来根据最新进度计算速度
            LogUtils.logi("update result num:" + mDBManager.updateUploadInfo(mUploadInfo));
        }
    }

    /**
     * The record is marked done and written before the UI is told. LiveData.setValue must run on
     * the main thread, hence runOnUiThread.
     */
    private void postSuccess() {
        mUploadInfo.setStatus(TaskStatus.TASK_DONE);
        mUploadInfo.setFinishTime(System.currentTimeMillis());
        mDBManager.updateUploadInfo(mUploadInfo);
        //通知主界面刷新
        OkHttpUtils.getInstance().runOnUiThread(()->{
            HomeViewModel.uploadFileUpdate.setValue(true);
        });
        UploadManager.getInstance().pauseTask(this);
    }

    /**
     * ERROR_PAUSE is not treated as a failure: the record is not written and the task is not
     * removed. Any other code is stored as TASK_FAIL with that error code, and the task is
     * removed.
     */
    private void postFail(int result) {
        LUtil.i("UploadTask", "postFail==" + result + mUploadInfo.toString());
        if (result == TaskError.ERROR_PAUSE) {
            return;
        }
        mUploadInfo.setStatus(TaskStatus.TASK_FAIL);
        mUploadInfo.setError_code(result);
        mDBManager.updateUploadInfo(mUploadInfo);
        UploadManager.getInstance().removeTask(this);
    }

}
