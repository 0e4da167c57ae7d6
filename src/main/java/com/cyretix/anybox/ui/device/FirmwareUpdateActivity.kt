/*
 * Shows the connected device's firmware version and lets the user ask the server whether newer
 * firmware exists for that device's serial number. Tapping the check button posts the serial to
 * the update endpoint. The parsed reply is stored in a shared observable value, and the observer
 * set in initListener then shows either the up-to-date label or a row with the new version, which
 * opens NewVersionActivity. A missing network or a failed request hides both and shows a toast.
 * initView must run before initListener, because the listeners use the lateinit views it assigns.
 */
package com.cyretix.anybox.ui.device

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.NasUpdateVersionBean
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.main.dialog.UpdateDialog
import com.cyretix.anybox.util.ActivityManagerUtils
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.ToastUtils
import com.google.gson.Gson
import org.json.JSONObject

class FirmwareUpdateActivity : BaseNoMvpActivity(), View.OnClickListener {
    private lateinit var checkoutUpBt: TextView
    private lateinit var tv_new_version: TextView
    private lateinit var rl_check_update: RelativeLayout
    private lateinit var tv_version: TextView
    private lateinit var tv_version1: TextView
    private lateinit var updateDialog: UpdateDialog

    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_firmware_update
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarHeight()
        // The activity is registered with ActivityManagerUtils here and removed in onDestroy, so
        // each add has a matching remove.
        ActivityManagerUtils.getInstance().addActivity(this)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.FAMILY1225)

        checkoutUpBt = findViewById(R.id.bt_checkout_up)
        tv_new_version = findViewById(R.id.tv_new_version)
        tv_version = findViewById(R.id.tv_version)
        tv_version1 = findViewById(R.id.tv_version1)
        rl_check_update = findViewById(R.id.rl_check_update)
        updateDialog = UpdateDialog(this)

        val mDevice = AccountManager.mDevice
        // The firmware string comes from the device cached in AccountManager, not from the update
        // check.
        tv_version.text = "当前版本 ${mDevice.firmware}"
    }

    override fun initListener() {
        checkoutUpBt.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        rl_check_update!!.setOnClickListener(this)


        // The observer is tied to this activity's lifecycle, so a bean stored earlier by any
        // screen can set the views as soon as this screen starts.
        Constants.MESSAGE_NASUPDATEVERSIONBEAN.observe(this, object : Observer<NasUpdateVersionBean?> {
            override fun onChanged(it: NasUpdateVersionBean?) {
                // A null bean, a nonzero code or a missing nested data object all take the else
                // branch, which shows the same views as the isNewVersion == 0 case.
                if (it != null && it.getCode() == 0 && it.getData() != null && it.getData()
                        .getData() != null
                ) {
                    if (it.getData().data.isNewVersion == 0) {
                        tv_new_version!!.visibility = View.VISIBLE
                        rl_check_update!!.visibility = View.GONE
                    } else {
                        tv_new_version!!.visibility = View.GONE
                        rl_check_update!!.visibility = View.VISIBLE
                        // For example, a show version of "2.1.0" is displayed as "V2.1.0".
                        tv_version1!!.text = "V" + it.getData().data.getShowVersion()
                    }
                } else {
                    tv_new_version!!.visibility = View.VISIBLE
                    rl_check_update!!.visibility = View.GONE
                }
            }
        })
    }


    private fun requestCheckoutUp() {
        // With no network the request is skipped entirely, so no dialog is shown and the button
        // keeps its normal background.
        if (NetUtil.getCurrentNetType(this) === -1) {
            tv_new_version!!.visibility = View.GONE
            rl_check_update!!.visibility = View.GONE
            ToastUtils.toast(R.string.error_internet)
            return
        }
        // Opening the dialog only when it is hidden avoids showing it twice if the button is
        // tapped again while a check is running.
        if (!updateDialog.isShowing) {
            updateDialog.showTitle(resources.getString(R.string.FAMILY1236))
        }
        // The button switches to a different background while the request runs; both callbacks
        // switch it back.
        checkoutUpBt.setBackground(resources.getDrawable(R.drawable.firmware_update_request))
        val json = JSONObject()
        json.put("sn", AccountManager.mDevice.sn)

        OkHttpUtils.getInstance().postJsonC(
            this,
            "${Constants.BASE_URL}v/nasUpdateVersion", json.toString(),
            object : Callback() {
                override fun onSuccess(response: JSONObject?) {
                    checkoutUpBt.setBackground(resources.getDrawable(R.drawable.firmware_update))
                    updateDialog.dismiss()
                    val bean =
                        Gson().fromJson<NasUpdateVersionBean>(
                            response.toString(),
                            NasUpdateVersionBean::class.java
                        )
                    // The result is not applied here; writing it to the shared value sends it
                    // through the observer registered in initListener.
                    Constants.MESSAGE_NASUPDATEVERSIONBEAN.value = bean
                }

                // A failed request hides both the up-to-date label and the new-version row, so
                // neither result stays on screen.
                override fun onError(errorCode: Int, errorMsg: String?) {
                    checkoutUpBt.setBackground(resources.getDrawable(R.drawable.firmware_update))
                    tv_new_version!!.visibility = View.GONE
                    rl_check_update!!.visibility = View.GONE
                    updateDialog.dismiss()
                    ToastUtils.toast(R.string.error_internet)
                }

            })
    }

    fun startActivity() {
        jumpToActivity(NewVersionActivity::class.java)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()

            R.id.bt_checkout_up ->
                requestCheckoutUp()


            // This row is made visible only after a check that finds a nonzero isNewVersion, so it
            // opens NewVersionActivity only after such a result.
            R.id.rl_check_update ->
                startActivity()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // This removes the entry added in initView, so ActivityManagerUtils does not keep a
        // reference to the finished activity.
        ActivityManagerUtils.getInstance().removeActivity(this)
    }
}
