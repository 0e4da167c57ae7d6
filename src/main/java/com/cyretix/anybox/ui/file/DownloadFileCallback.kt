/*
 * Starts a download of the file list's selected items once storage permission is granted, or sends
 * the user to the app's permission settings when it is denied. On grant, a stored "wifi_op"
 * preference can block the download on the current network; otherwise a waiting dialog covers a
 * background download, and the selection is cleared back on the UI thread. The callback shares
 * state with FileOtherActivity: its isWifiOp flag, its fileListAdapter selection and its waiting
 * dialog.
 */
package com.cyretix.anybox.ui.file

import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.permission.OnPermission
import com.cyretix.anybox.util.permission.XXPermissions
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DownloadFileCallback constructor(private val activity: FileOtherActivity) : OnPermission{
    override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
        // Only a full grant starts a download; a partial grant does nothing and shows no message.
        if (isAll){
            // The preference is read again on every grant and copied into the activity, so a
            // changed setting applies to the next download.
            activity.isWifiOp = SPUtil.get(activity, "wifi_op", false) as Boolean
            // Wi-Fi-only transfers are enabled and the device is on a mobile network
            if (activity.isWifiOp && NetUtil.getCurrentNetType(activity) == 2){
                ToastUtils.toast(activity.getString(R.string.FAMILY0567))
                return
            }

            activity.showWaitingDialog()
            doAsync {
                // Runs off the main thread. It must finish before cancelAll below, because it
                // reads the same selectContentInfos that cancelAll clears.
                FileOpUtil.downLoadFile(activity.fileListAdapter.selectContentInfos)
                uiThread {
                    ToastUtils.toast(activity.getString(R.string.FAMILY0137))
                    activity.fileListAdapter.cancelAll()
                    // The dialog is hidden only in this UI-thread block, after the download call
                    // returns.
                    activity.hideWaitingDialog()
                }
            }
        }
    }

    override fun noPermission(denied: MutableList<String>, quick: Boolean) {
        // A denial never re-requests the permission; the positive button opens the system settings
        // page for this app instead.
        MaterialDialog.Builder(activity)
            .title(R.string.FAMILY0307)
            .positiveText(R.string.FAMILY0069)
            .negativeText(R.string.FAMILY0070)
            .content(R.string.FAMILY1209)
            .onPositive { dialog, _ ->
                dialog.dismiss()
                XXPermissions.gotoPermissionSettings(activity)
            }
            .onNegative { dialog, _ -> dialog.dismiss() }
            .build()
            .show()
    }
}
