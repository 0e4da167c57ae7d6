/*
 * Reacts to the permission request made before opening FileListActivity's more window. With every
 * permission granted, API level R and later without all-files access first send the user to the
 * system screen that grants it, started for result with request code 1156. In that case the more
 * window is not shown. Otherwise showMoreWindow opens at the view passed to the constructor. On
 * denial, a dialog offers to open the permission settings.
 */
package com.cyretix.anybox.ui.file

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.util.permission.OnPermission
import com.cyretix.anybox.util.permission.XXPermissions

internal class FileListCheckPermission(private val activity: FileListActivity, private val view: View) : OnPermission {

    override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
        // A partial grant does nothing at all.
        if (isAll) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                //android11 弹框去请求权限
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                // The package URI opens the settings screen for this app rather than the general
                // list.
                intent.setData(Uri.parse("package:" + activity.getPackageName()))
                activity.startActivityForResult(intent, 1156);
            } else {
                activity.showMoreWindow(view);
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
