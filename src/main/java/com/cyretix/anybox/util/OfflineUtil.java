/*
 * Shows a prompt dialog, through one shared instance, telling the user the session went offline.
 * Confirming it wipes the stored cookie, device info and account fields, pauses uploads and
 * downloads, and closes all activities. The builder field works as a toggle: a call made while a
 * builder is held clears it instead of showing a second dialog.
 */
package com.cyretix.anybox.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyretix.anybox.R;
import com.cyretix.anybox.api.Constants;
import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.base.MyApplication;
import com.cyretix.anybox.ui.dialog.PromptDialog;
import com.cyretix.anybox.updownload.DownloadManager;
import com.cyretix.anybox.updownload.UploadManager;

public class OfflineUtil {

    private PromptDialog.Builder builder;

    /**
     * Created eagerly, and newInstance hands back this same object on every call, so every caller
     * shares the builder state.
     */
    private static final OfflineUtil msDialogManager = new OfflineUtil();

    public static OfflineUtil newInstance() {
        return msDialogManager;
    }

    public void setOffline(final Activity activity) {
        if (builder == null) {
            builder = new PromptDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.FAMILY1010));
            builder.setMessage(activity.getString(R.string.FAMILY1011));
            builder.setNegativeButton(activity.getString(R.string.FAMILY0069),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the builder first lets the next setOffline call build and
                            // show a fresh dialog.
                            builder = null;
                            dialog.dismiss();
                            SPUtil.put(activity, "cookie", "");
                            SPUtil.put(activity, "device_info", "");
                            AccountManager.token = "";
                            AccountManager.mConnectUrl = "";
                            AccountManager.mCookie = "";
                            AccountManager.connectStatus = 0;
                            //暂停所有上传和下载任务
                            UploadManager.getInstance().pauseAllTask();
                            DownloadManager.getInstance().pauseAllTask();
                            MyApplication.getInstance().finishAllActivities();
                            Constants.IS_PACT = false;

                        }
                    });
            // When the activity is finishing, nothing is shown and the builder is dropped, so a
            // later call can start over.
            if (!activity.isFinishing())
                builder.create().show();
            else
                builder = null;
        } else {
            // A second call while a builder is held only clears it. It neither shows nor dismisses
            // any dialog, so the call after that builds a new one.
            builder = null;
        }

    }

}
