/*
 * Refreshes the cached splash-screen image in the background. IntentService runs onHandleIntent on
 * its worker thread, where it posts a synchronous request to c/getHomepage and parses the reply as
 * HomePageInfo. When the reply has no data, the home_page_type and home_page_path preferences are
 * cleared. Otherwise the image is stored under FilePathUtil.DIR_SPLASH, named by the last segment
 * of its server path. It is downloaded only when that local path differs from the stored one, and
 * the preferences are then pointed at it.
 */
package com.cyretix.anybox.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.bean.HomePageInfo;
import com.cyretix.anybox.http.OkHttpUtils;
import com.cyretix.anybox.util.FilePathUtil;
import com.cyretix.anybox.util.LUtil;
import com.cyretix.anybox.util.SPUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class MyIntentService extends IntentService {
    public MyIntentService() {
        // The name given to IntentService names its worker thread.
        super("MyIntentService");
    }

    @Override
    public void onCreate() {
        Log.e("MyIntentService--", "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("MyIntentService--", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Map<String, Object> values = new HashMap<>();
        values.put("type", "android");
        Response response = OkHttpUtils.getInstance().postSyn(Constants.BASE_URL + "c/getHomepage?", values, false);

        // A failed response is closed, and a null one leaves everything unchanged.
        if (response != null && response.isSuccessful()) {
            try {
                String json = response.body().string();
                Gson gson = new Gson();
                HomePageInfo info = gson.fromJson(json, HomePageInfo.class);
                // A non-zero code keeps whatever splash settings were stored before.
                if (info.getCode() == 0) {
                    if (info.getData() == null) {
                        // No data means no splash, so the type becomes 0 and the path becomes
                        // empty.
                        SPUtil.put(this, "home_page_type", 0);
                        SPUtil.put(this, "home_page_path", "");
                    } else {
                        String path = SPUtil.getString(this, "home_page_path");
                        // Only the last segment names the local file, so a server path
                        // "img/ad/a.png" gives DIR_SPLASH + "a.png".
                        String[] pathSegments = info.getData().getPath().split("/");
                        FilePathUtil.isExistDir(FilePathUtil.DIR_SPLASH);
                        String newPath = FilePathUtil.DIR_SPLASH + pathSegments[pathSegments.length - 1];
                        // A match on the path alone skips the download and only rewrites the same
                        // preferences.
                        if (path.equals(newPath)) {
                            SPUtil.put(this, "home_page_type", 1);
                            SPUtil.put(this, "home_page_path", newPath);
                            return;
                        }

                        Response download = OkHttpUtils.getInstance().synDownLoad(Constants.BASE_URL + info.getData().getPath(), 0L);
                        // A null download result ends the work with the preferences untouched.
                        if (download == null) {
                            return;
                        }
                        if (download.isSuccessful()) {
                            InputStream in = null;
                            FileOutputStream fos = null;
                            try {
                                in = download.body().byteStream();
                                File file = new File(newPath);
                                // 得到输出流
                                fos = new FileOutputStream(file);
                                // 循环读取文件，写入到磁盘
                                byte[] buffer = new byte[2 * 1024];
                                int n = 0;
                                LUtil.i("-----" + newPath);
                                // Copies in 2 KB chunks until read returns -1 at the end of the
                                // stream.
                                while ((n = in.read(buffer, 0, buffer.length)) != -1) {
                                    fos.write(buffer, 0, n);//写入到磁盘

                                }
                                fos.close();
                                // Reached only if the whole copy finished without an IOException,
                                // so a failed copy never becomes the stored splash path.
                                SPUtil.put(this, "home_page_type", 1);
                                SPUtil.put(this, "home_page_path", newPath);

                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Closes the stream again on the error path; a second close after
                                // the one above does nothing.
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                        }
                        // Closes the download on both the successful and unsuccessful paths.
                        download.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (response != null) {
            response.close();
        }

    }

    @Override
    public void onDestroy() {
        Log.e("MyIntentService--", "onDestroy");
        super.onDestroy();
    }
}
