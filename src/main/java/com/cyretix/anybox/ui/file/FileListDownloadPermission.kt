/*
 * Reacts to the permission request made before downloading what is selected in FileListActivity.
 * With every permission granted, it may refuse because of the stored "wifi_op" flag and the
 * network type. Otherwise it runs FileOpUtil.downLoadFile on a background thread, then on the UI
 * thread shows a toast, clears the adapter selection and hides the waiting dialog. On denial, a
 * dialog offers to open the permission settings.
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

internal class FileListDownloadPermission(private val activity: FileListActivity) : OnPermission {
    override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
        // A partial grant does nothing at all.
        if (isAll) {
            activity.isWifiOp = SPUtil.get(activity, "wifi_op", false) as Boolean
            if (activity.isWifiOp) {
                // With "wifi_op" on and network type 2, only the toast is shown; no waiting dialog
                // appears and no download starts.
                if (NetUtil.getCurrentNetType(activity) == 2) {
                    ToastUtils.toast(activity.getString(R.string.FAMILY0567))
                    return
                }
            }
            activity.showWaitingDialog();
            doAsync {
                FileOpUtil.downLoadFile(activity.fileListAdapter.selectContentInfos)
                uiThread {
                    ToastUtils.toast(activity.getString(R.string.FAMILY0137))
                    // The selection is cleared only after downLoadFile has read selectContentInfos
                    // on the background thread.
                    activity.fileListAdapter.cancelAll()
                    activity.hideWaitingDialog()
                }
            }

        }
    }

    override fun noPermission(denied: MutableList<String>, quick: Boolean) {
        MaterialDialog.Builder(activity).title(R.string.FAMILY0307)
                .positiveText(R.string.FAMILY0069)
                .negativeText(R.string.FAMILY0070).content(R.string.FAMILY1209)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    XXPermissions.gotoPermissionSettings(activity)
                }
                .onNegative { dialog, _ -> dialog.dismiss() }
                .build().show()
    }

}
