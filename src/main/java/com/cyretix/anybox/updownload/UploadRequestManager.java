/*
 * Uploads the file described by a static UploadInfo to the server in 2 MiB chunks, one multipart
 * POST per chunk. uploadFile counts the chunks, builds the Retrofit service and sends the first
 * chunk. upload reads each chunk with cutFile and posts it to a URL whose query getParameter
 * builds with that chunk's byte offset; after a success reply it starts the next chunk.
 * setUploadInfo and setSimple_hash must be called first, since uploadFile and getParameter read
 * those fields directly. All state lives in static fields shared by every call.
 */
package com.cyretix.anybox.updownload;

import android.util.Log;

import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.db.model.UploadInfo;
import com.cyretix.anybox.util.DeviceUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.anybox.util.UrlUtil;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class UploadRequestManager {
    /**
     * Rebuilt by getService on every uploadFile call for an existing file, and stays null until
     * then.
     */
    private static UploadService uploadService = null;
    /**
     * Supplies the local path, the file name and the remote upload path; it must be set before
     * uploadFile runs.
     */
    private static UploadInfo mUploadInfo;
    /**
     * Sent unchanged as the simpleHash query value with every chunk.
     */
    private static String simple_hash;
    private static boolean isUploadCenter;
    /**
     * uploadFile clears it, and upload checks it before reading each chunk.
     */
    private static boolean isCancel;
    /**
     * Total number of 2 MiB chunks. cutFile also reads it to spot the last, shorter chunk.
     */
    private static int sumCount;

    public static UploadInfo getUploadInfo() {
        return mUploadInfo;
    }

    public static void setUploadInfo(UploadInfo uploadInfo) {
        UploadRequestManager.mUploadInfo = uploadInfo;
    }

    public static String getSimple_hash() {
        return simple_hash;
    }

    public static void setSimple_hash(String simple_hash) {
        UploadRequestManager.simple_hash = simple_hash;
    }


    public static void uploadFile(){
        String path = mUploadInfo.getPath();
        File file = new File(path);
        long allLength = file.length();
        if (file.exists()) {
            // Builds a new service instance each time, so later chunks reuse the one made for this
            // upload.
            getService();
            // Ceiling division by 2 MiB (2097152 bytes): a 5 MiB file (5242880 bytes) gives 2
            // whole chunks plus a remainder of 1048576, so sumCount is 3.
            sumCount = (int) (allLength / (1024l * 1024l * 2));
            if (file.length() % (1024l * 1024l * 2) != 0){
                sumCount = sumCount + 1;
            }
            // Cleared here so a cancel from an earlier upload does not stop this one.
            isCancel =false;
            isUploadCenter=false;
            // Chunks are numbered from 1. The first chunk starts at offset 0; each later chunk gets
            // its own query string with its offset.
            upload(getParameter(allLength,0), mUploadInfo.getFilename(), file, 1);
        } else {
            // A missing file only produces a log line, and no request is made.
            LUtil.d("文件不存在");
        }
    }

    /**
     * Sends this chunk, then sends chunk + 1 only after a "000000" reply, so chunks go out strictly in
     * order. Any other code or an error ends the chain with nothing but a log line. Cancel is
     * checked only before a chunk starts, so a request already in flight still finishes.
     */
    public static void upload(String url, String fileName, File file, int chunk) {

        if (isCancel) {
            LUtil.d("取消上传");
            return;
        }
        // Chunks are numbered from 1, while cutFile takes a 0-based block index.
        byte[] bytes = cutFile(file, chunk-1);
        // cutFile returns null only after an IOException, and the chain then stops here.
        if (bytes == null) {
            LUtil.d("读取分块失败");
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        RequestBody fileBody = RequestBody.create(MultipartBody.FORM, bytes);
        try {
            // The part's file name is URL-encoded as UTF-8. Java requires every runtime to support
            // that charset.
            builder.addFormDataPart("file", URLEncoder.encode(file.getName(), "UTF-8"), fileBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MultipartBody multipartBody = builder.build();
        // The full URL with its query goes in through @Url, which replaces the base URL. The reply
        // arrives on the main thread, so the next chunk is read from disk inside that callback.
        uploadService.mediaUpload(url
                , multipartBody
        ).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    LUtil.d("baseResponse >> " + new Gson().toJson(baseResponse));
                    if (baseResponse.getCode() == 0) {
                        div(chunk, sumCount, 2);
                        if (chunk < sumCount) {
                            // Chunk k covers bytes from (k-1)·2 MiB up to k·2 MiB, so chunk + 1
                            // starts at chunk·2 MiB; after chunk 1 the offset is 2097152. The long
                            // arithmetic keeps offsets of 2 GiB and beyond from overflowing int.
                            upload(getParameter(file.length(), (long) chunk * 1024L * 1024L * 2L), fileName, file, chunk + 1);
                        }
                    }
                }, throwable -> {
                    LUtil.d("baseResponse >> " + throwable);
                });
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Going through Double.toString gives BigDecimal the short decimal form rather than the
        // exact binary expansion. For example, div(2, 3, 2) yields 0.67, and a v2 of 0 makes
        // divide throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static void getService() {
        // The Gson converter parses replies into BaseResponse, and the RxJava2 adapter lets
        // mediaUpload return an Observable. The base URL is still required even though each call
        // passes a full URL.
        uploadService = new Retrofit.Builder().baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(UploadService.class);
    }



    private static String getUploadUrl() {
        return UrlUtil.getUrl("uploadStaffFile2");
    }

    /**
     * 获取查询参数
     */
    private static String getParameter(long fileLength,long offset) {
        // size is always the whole file length and only offset changes per chunk. path and both
        // device fields pass through StringUtil.getEncodeStr, while the token and user id are
        // appended as they are.
        StringBuilder stringBuilder = new StringBuilder(getUploadUrl());
        stringBuilder.append("?path=").append(StringUtil.getEncodeStr(mUploadInfo.getUpPath()));
        stringBuilder.append("&access_token=").append(AccountManager.mToken);
        stringBuilder.append("&deviceFlag=").append(StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.mContext)));
        stringBuilder.append("&simpleHash=").append(simple_hash);
        stringBuilder.append("&size=").append(fileLength);
        stringBuilder.append("&over_write=true");
        stringBuilder.append("&offset=").append(offset);
        stringBuilder.append("&share_staff_id=").append(AccountManager.userId);
        stringBuilder.append("&is_edit=").append("false");
        stringBuilder.append("&is_attachment=").append("false");
        stringBuilder.append("&device_info=").append(StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(MyApplication.mContext)));
        return stringBuilder.toString();
    }

    /**
     * Returns the bytes of 0-based block thisBlock, or null if reading throws IOException. Because
     * read may return fewer bytes than the buffer holds, len trims what is copied out.
     */
    public static byte[] cutFile(File file, int thisBlock) {
        RandomAccessFile randomAccessFile = null;
        byte[] bytes = null;
        int byteSize = 1024 * 1024 * 2;
        Log.i("TAG", "getBlockThree:000000---" + thisBlock);
        byte[] fileBlock = new byte[byteSize];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            randomAccessFile.seek(byteSize * thisBlock);
            // When the length is not a multiple of 2 MiB, the last block is sized to the
            // remainder: for a 5 MiB file, blocks 0 and 1 are full and block 2 holds 1048576
            // bytes.
            if (file.length() % byteSize != 0) {
                if (thisBlock + 1 != sumCount) {
                    len = randomAccessFile.read(fileBlock);
                    bos.write(fileBlock, 0, len);
                    bytes = bos.toByteArray();
                } else {//若为最后一块分块
                    int lastBlockSize = (int) (file.length() % byteSize);// 获取最后一块分块大小
                    byte[] lastBlock = new byte[lastBlockSize];
                    len = randomAccessFile.read(lastBlock);
                    bos.write(lastBlock, 0, len);
                    bytes = bos.toByteArray();
                }
            } else {
                // When the length is an exact multiple, every block fills the whole 2 MiB buffer.
                len = randomAccessFile.read(fileBlock);
                bos.write(fileBlock, 0, len);
                bytes = bos.toByteArray();
            }
            // The file is closed again in finally, so it is also released when an exception skips
            // this line. A second close of a RandomAccessFile has no effect.
            randomAccessFile.close();
            bos.close();
        } catch (IOException e) {
            LUtil.d("cutFile >> " + e);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bytes;
    }




    /**
     * One POST per chunk to a URL given at call time, with the chunk as a multipart body; the
     * reply is parsed into BaseResponse.
     */
    public interface UploadService {

        @POST
        Observable<BaseResponse> mediaUpload(@Url String url, @Body MultipartBody body);
    }


}
