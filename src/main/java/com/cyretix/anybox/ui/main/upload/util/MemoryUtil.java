/*
 * Holds two process-level helpers. One clears references to Views that InputMethodManager keeps
 * for a Context on older Android versions, and the other ends every app task and then stops the
 * process.
 */
package com.cyretix.anybox.ui.main.upload.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class MemoryUtil {

    /**
     * Does nothing on API levels above 23 or when the context or service is null. It reads three
     * private fields by reflection and sets each one to null when it holds a View whose Context is
     * destContext. It stops at the first View that belongs to another Context. A field that cannot
     * be read or written is skipped.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        try {
            if (Build.VERSION.SDK_INT > 23) {
                return;
            }
            if (destContext == null) {
                return;
            }

            InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
            Field f;
            Object obj_get;
            for (int i = 0; i < arr.length; i++) {
                String param = arr[i];
                try {
                    f = imm.getClass().getDeclaredField(param);
                    if (f.isAccessible() == false) {
                        f.setAccessible(true);
                    }
                    obj_get = f.get(imm);
                    if (obj_get != null && obj_get instanceof View) {
                        View v_get = (View) obj_get;
                        if (v_get.getContext() == destContext) {
                            f.set(imm, null);
                        } else {
                            break;
                        }
                    }
                } catch (Exception t) {
                }
            } // for end

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes and removes every task of the app before System.exit ends the process, so no call
     * after this method runs.
     */
    public static void exitApp(Context c) {
        ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
        Iterator<ActivityManager.AppTask> appTaskIterator = appTaskList.iterator();
        while (appTaskIterator.hasNext()) {
            ActivityManager.AppTask appTask = appTaskIterator.next();
            appTask.finishAndRemoveTask();
        }
        System.exit(0);
    }
}
