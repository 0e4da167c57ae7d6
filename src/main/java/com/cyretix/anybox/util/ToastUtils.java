package com.cyretix.anybox.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyretix.anybox.base.MyApplication;
import com.cyretix.enbox.base.baseapp.BaseApplication;

/**
 * Short toasts with the application context, shown on the main thread whatever thread calls.
 * A new toast replaces the one still showing.
 */
public class ToastUtils {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private static Context context() {
        Context context = MyApplication.getContext();
        return context != null ? context : BaseApplication.getAppContext();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static void toast(int resId) {
        toast(getString(resId));
    }

    /**
     * An empty or null text shows nothing.
     */
    public static void toast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            sHandler.post(() -> show(text));
        }
    }

    private static void show(String text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
