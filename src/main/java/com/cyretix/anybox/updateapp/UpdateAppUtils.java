/*
 * Fetches a file from a URL with OkHttp on a background thread and streams it into update.apk in
 * the application cache folder. It reports start, whole-percent progress, finish or failure to a
 * listener through a main-thread Handler. The shared instance keeps the listener, the auto-install
 * flag and the last target file, so setUpdateListener and setAutoInatall take effect only when
 * called before downloadApp. With no listener and auto-install on, the finished file is opened
 * through startInstall, which needs a download to have set the target file first.
 */
package com.cyretix.anybox.updateapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyretix.anybox.util.FileOpenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the app update that the server names into the app's cache and hands it to the
 * system installer. Listener callbacks run on the main thread.
 */
public class UpdateAppUtils {
    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();

    private final Handler main = new Handler(Looper.getMainLooper());
    private UpdateListener listener;
    private boolean autoInstall;
    private File apk;

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    public UpdateAppUtils setAutoInatall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    public UpdateAppUtils setUpdateListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the download; iconRes is the app icon shown for it. */
    public void downloadApp(Context context, String url, int iconRes) {
        Context app = context.getApplicationContext();
        // The listener is read once here, so a listener set later does not receive this download's
        // callbacks.
        final UpdateListener l = listener;
        apk = new File(app.getCacheDir(), "update.apk");
        final File target = apk;
        if (l != null) {
            l.start();
        }
        new Thread(() -> {
            // try-with-resources closes the response on every path; a non-2xx status or an empty
            // body becomes an IOException handled below.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server does not send a length; percent then stays 0
                // until the final 100.
                long total = body.contentLength();
                long done = 0;
                int last = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // The product is taken in long, e.g. 4,096 of 8,192 bytes gives 50.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posting only when the whole percent changes sends about one update per
                        // percent rather than one per 8 KB chunk.
                        if (percent != last && l != null) {
                            last = percent;
                            main.post(() -> l.progress(percent));
                        }
                    }
                }
                main.post(() -> {
                    if (l != null) {
                        l.progress(100);
                        l.downFinish();
                    } else if (autoInstall) {
                        startInstall(app);
                    }
                });
            } catch (IOException | RuntimeException e) {
                // The partial file is removed, so a later startInstall finds nothing at this path
                // and returns.
                target.delete();
                if (l != null) {
                    main.post(() -> l.downFail(e));
                }
            }
        }).start();
    }

    /** Opens the downloaded package with the system installer. */
    public void startInstall(Context context) {
        if (apk == null || !apk.exists()) {
            return;
        }
        FileOpenUtil.openFileByLocal(context, apk.getPath());
    }
}
