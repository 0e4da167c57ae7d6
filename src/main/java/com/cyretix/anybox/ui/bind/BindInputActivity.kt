/*
 * Lets the user type a device code and looks it up with a form POST to c/get_device_stat, sending
 * the code as bar_code. The confirm button and the clear icon are enabled only while the field is
 * non-empty. The JSON reply is parsed into DeviceInfo. Code 0 puts it into the launch intent as
 * "deviceInfo" and returns RESULT_OK to the caller, while any other code shows a toast and keeps
 * the screen open. hasDeviceInput is written by the field's size listener and read by setButton.
 */
package com.cyretix.anybox.ui.bind

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.MyEditText
import com.google.gson.Gson
import java.util.TreeMap
import kotlinx.android.synthetic.main.activity_bind_input.*
import org.json.JSONObject

class BindInputActivity : BaseNoMvpActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_input
    }

    override fun initView(savedInstanceState: Bundle?) {
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = getString(R.string.FAMILY0916)

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_clean).setOnClickListener {
            et_device.setText("")
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.tv_confirm).setOnClickListener {
            bind()
        }
        // The listener receives the current text length, so each edit recomputes the flag and
        // refreshes the controls. Typing one character enables confirm, and deleting it disables
        // confirm again.
        et_device.setSizeListener { textSize ->
            hasDeviceInput = textSize > 0
            setButton()
        }
    }

    private fun setButton() {
        tv_confirm.isEnabled = hasDeviceInput
        if (hasDeviceInput) {
            iv_clean.visibility = View.VISIBLE
        } else {
            iv_clean.visibility = View.GONE
        }
    }

    private var hasDeviceInput = false
    private fun bind() {
        // An empty field shows a toast and returns before the loading dialog opens, so no request
        // is sent.
        if (et_device.getText().isNullOrEmpty()) {
            ToastUtils.toast(R.string.FAMILY0365)
            return
        }
        showLoadDialog(getString(R.string.FAMILY0348))
        val mParams = TreeMap<String, String>()
        mParams["bar_code"] = et_device.getText().toString()
        OkHttpUtils.getInstance()
            .postC(
                this, Constants.BASE_URL + "c/get_device_stat",
                mParams,
                object : Callback() {
                    override fun onSuccess(any: JSONObject) {
                        hideLoadDialog()
                        val deviceInfo: DeviceInfo =
                            Gson().fromJson(any.toString(), DeviceInfo::class.java)
                        if (deviceInfo.code == 0) {
                            // The cast selects the Parcelable overload of putExtra, so the caller
                            // can read the value back with getParcelableExtra.
                            intent.putExtra("deviceInfo", deviceInfo as Parcelable)
                            setResult(RESULT_OK, intent)
                            finish()
                        } else if (deviceInfo.code == 5005) {
                            ToastUtils.toast(getString(R.string.FAMILY1200))
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(deviceInfo.code))
                        }
                    }

                    // A failed request shows the message from the callback and leaves the typed
                    // code in place, so the user can try again.
                    override fun onError(errorCode: Int, errorMsg: String) {
                        hideLoadDialog()
                        ToastUtils.toast(errorMsg)
                    }
                })

    }
}
