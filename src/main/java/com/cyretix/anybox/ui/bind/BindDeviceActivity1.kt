/*
 * Offers two ways to pick a device for binding: the camera scanner, opened only after a camera
 * permission request, or a screen for typing a code. Both are started for a result with request
 * code 99. A successful child returns a DeviceInfo under "deviceInfo", which is forwarded to
 * ApplyBindDeviceActivity before this screen closes. The "type" extra switches the header between
 * a back arrow and a right-hand text button, and either one only finishes the screen. initView
 * must run before initListener, because the listeners use the lateinit views that initView
 * assigns.
 */
package com.cyretix.anybox.ui.bind

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceInfo
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.permission.OnPermission
import com.cyretix.anybox.util.permission.XXPermissions

class BindDeviceActivity1 : BaseNoMvpActivity(), View.OnClickListener {

    private lateinit var iv_back: ImageView
    private lateinit var tv_right: TextView


    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_bind_device
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0056)
        setStatusBarHeight()


        // A missing "type" extra defaults to 0, which hides the back arrow and shows a blue
        // right-hand text instead; any other value shows the back arrow only.
        val type = intent.getIntExtra("type", 0)
        iv_back = findViewById(R.id.iv_back)
        tv_right = findViewById(R.id.tv_right)

        if (type == 0) {
            iv_back.visibility = View.GONE
            tv_right.visibility = View.VISIBLE

            tv_right.text = getString(R.string.FAMILY0350)
            tv_right.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_blue17
                )
            )
        } else {
            iv_back.visibility = View.VISIBLE
            tv_right.visibility = View.GONE
        }
    }

    override fun initListener() {
        findViewById<View>(R.id.bt_confirm).setOnClickListener(this)
        findViewById<View>(R.id.bt_barcode_bind).setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_right.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_right, R.id.iv_back -> {
                finish()
            }
            R.id.bt_confirm -> checkPermission()
            R.id.bt_barcode_bind -> {
                val intent = Intent(this, BindInputActivity::class.java)
                // This uses the same request code 99 as the scan path, so onActivityResult handles
                // both children the same way.
                startActivityForResult(intent, 99)
            }
        }

    }

    private fun checkPermission() {
        XXPermissions.with(this)
            .permission(Manifest.permission.CAMERA)
            .request(object : OnPermission {
                // Neither the granted list nor isAll is checked; reaching this callback is enough
                // to open the scanner.
                override fun hasPermission(granted: List<String>, isAll: Boolean) {
                    val intent = Intent(this@BindDeviceActivity1, BindScanDeviceActivity::class.java)
                    startActivityForResult(intent, 99)
                }

                // On denial the user is offered a jump to the system settings for this app; the
                // scanner is not opened, and nothing here retries the request after returning.
                override fun noPermission(denied: List<String>, quick: Boolean) {
                    MaterialDialog.Builder(this@BindDeviceActivity1).title(R.string.FAMILY0307)
                        .positiveText(R.string.FAMILY0069)
                        .negativeText(R.string.FAMILY0070).content(R.string.FAMILY1210)
                        .onPositive { dialog, _ ->
                            dialog.dismiss()
                            XXPermissions.gotoPermissionSettings(this@BindDeviceActivity1)
                        }
                        .onNegative { dialog, _ -> dialog.dismiss() }.build().show()

                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed child leaves this screen open. Only RESULT_OK for request 99 moves
        // on, and this screen then finishes so that back navigation skips it.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            ActivityUtils.nextCP(
                this,
                ApplyBindDeviceActivity::class.java, "deviceInfo", data!!.getParcelableExtra<DeviceInfo>("deviceInfo")
            )
            finish()
        }
    }


}
