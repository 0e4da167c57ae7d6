/*
 * Shows a scanned device, passed in as the "deviceInfo" extra, and binds the current user to it.
 * When the device has no admin yet (is_bind_admin == 0), a tap probes the device directly over
 * HTTP at its WAN and LAN addresses using its pin. The first accepted hello sends bindDevice to
 * that same address. Otherwise a tap asks the server to bind the user as a normal member. The
 * fields helloTab, helloCount and bindRequested are reset on every accepted tap and shared by the
 * hello callbacks. A direct bind refused with code 10018 refetches the device state and redraws
 * the screen through setDevice, which can switch the tap to the server path.
 */
package com.cyretix.anybox.ui.bind

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceInfo
import com.cyretix.anybox.event.NewDeviceEvent
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.dialog.PromptDialog
import com.cyretix.anybox.util.ActivityManagerUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.util.ToastUtils
import com.google.gson.Gson

import java.util.TreeMap

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ApplyBindDeviceActivity : BaseNoMvpActivity() {

    /**
     * Loaded from SPUtil in initView and sent as user_id in the direct bindDevice request.
     */
    private var userId = 0
    /**
     * Set from the intent in initView and replaced by getDevice when the server returns fresh
     * state. Every later method reads this field, so initView must run before any of them.
     */
    private lateinit var deviceInfo: DeviceInfo
    /**
     * Counts hello failures for the current click. Each click probes up to two addresses, so the
     * toast is shown once, when every probe started by that click has failed.
     */
    private var helloTab = 0
    /**
     * Number of hello requests actually started for the current tap. It is incremented only after
     * the network and address checks pass, so the failure toast compares against real requests
     * rather than a fixed two.
     */
    private var helloCount = 0
    /**
     * Keeps bindDevice from being called twice when both the WAN and the LAN hello succeed for the
     * same tap.
     */
    private var bindRequested = false
    /**
     * Time of the last accepted tap in milliseconds, used to drop taps that come less than 1000 ms
     * apart.
     */
    private var mExitTime = 0L

    override fun getLayoutId(): Int {
        // setWindowStyle(true) runs here, before the layout id is handed back to the base class.
        setWindowStyle(true)
        return R.layout.activity_apply_bind_device1
    }

    override fun initView(savedInstanceState: Bundle?) {
        val view1 = findViewById<LinearLayout>(R.id.view1)
        val layoutParams = view1.layoutParams
        // view1 is a spacer whose height is set to the status bar height, so the content below
        // starts under the status bar.
        layoutParams.height = StatusBarUtil.getInstance().getStatusBarHeight(this)
        view1.layoutParams = layoutParams

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0947)
        userId = SPUtil.getUserId(this)
        deviceInfo = intent.getParcelableExtra<DeviceInfo>("deviceInfo")
        setDevice()
    }

    private fun setDevice() {
        findViewById<TextView>(R.id.tv_device_id).text = deviceInfo?.bar_code
        // A device with an empty cloud_name gets a default one: the app name followed by the last
        // three characters of bar_code. For example, bar_code "AB12345" gives the app name plus
        // "345". bar_code must have at least three characters, or substring throws.
        if (deviceInfo!!.cloud_name == "") {
            val barCodeTail = deviceInfo!!.bar_code.substring(deviceInfo!!.bar_code.length - 3)
            deviceInfo!!.cloud_name = getString(R.string.app_name) + barCodeTail
        }
        findViewById<TextView>(R.id.tv_device_name).text = deviceInfo!!.product_name

        val rl_admin = findViewById<RelativeLayout>(R.id.rl_admin)
        // is_bind_admin == 0 keeps the first-bind wording on the button. Any other value shows the
        // admin name and a different title, and the button then takes the server bind path in
        // initListener.
        if (deviceInfo!!.is_bind_admin == 0) {
            findViewById<Button>(R.id.bt_add).text = getString(R.string.FAMILY0057)
            rl_admin.visibility = View.GONE
        } else {
            rl_admin.visibility = View.GONE
            findViewById<TextView>(R.id.tv_administrator).text = deviceInfo!!.admin_name
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0058)
        }

    }

    override fun initListener() {
        findViewById<Button>(R.id.bt_add).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // A tap 600 ms after the last accepted one fails the 1000 ms check and is dropped.
                // mExitTime is updated only on accepted taps.
                if (System.currentTimeMillis() - mExitTime > 1000) {
                    mExitTime = System.currentTimeMillis()
                    if (deviceInfo!!.is_bind_admin == 0) {
                        showLoadDialog(getString(R.string.FAMILY0954))
                        // Counters and the bind flag are reset before any probe starts, so the
                        // counts begin fresh for this tap.
                        helloTab = 0
                        helloCount = 0
                        bindRequested = false
                        // Both the WAN and the LAN address are probed. The first hello that
                        // succeeds makes the bindDevice call.
                        if (deviceInfo!!.wan_ip != null) {
                            helloDevice(deviceInfo!!, deviceInfo!!.wan_ip)
                        }
                        if (deviceInfo!!.lan_ip != null) {
                            helloDevice(deviceInfo!!, deviceInfo!!.lan_ip)
                        }
                    } else {
                        // A device that already has an admin is bound through the server instead
                        // of directly.
                        bindAddDevice(deviceInfo!!.bar_code)
                    }
                }
            }
        })
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }


    private fun helloDevice(deviceInfo: DeviceInfo, ip:String?) {
        // Probes only when NetUtil reports network type 1. Any other type hides the loading dialog
        // and shows a toast without sending anything.
        if (NetUtil.getCurrentNetType(this) != 1) {
            hideLoadDialog()
            ToastUtils.toast(getString(R.string.FAMILY0048))
        } else {
            // A null or empty address also ends the probe with a toast and is not counted in
            // helloCount.
            if (TextUtils.isEmpty(ip)) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.FAMILY0786))
            } else {
                val url = "http://$ip:${deviceInfo.port}/"
                val helloUrl = "${url}hello?pin=${deviceInfo.pin}"
                LUtil.i("helloDevice=", "url==$url")
                helloCount++
                OkHttpUtils.getInstance().get(this, helloUrl, null, object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        LUtil.i("helloDevice=", "response==$response  url==$url")
                        hideLoadDialog()
                        val code = response.getInt("code")

                        // Codes 2115, 0 and 5005 all count as an accepted hello. Any other code
                        // only shows its error text and is not counted as a failure in helloTab.
                        if (code == 2115 || code == 0 || code == 5005) {
                            if (!bindRequested) {
                                bindRequested = true
                                val bar_code = deviceInfo.bar_code
                                bindDevice(bar_code, url)
                            }
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        hideLoadDialog()
                        // Example: with two probes started, helloCount is 2. The first failure
                        // makes helloTab 1 with no toast; the second makes it 2 and shows the
                        // toast. The loading dialog is hidden on every failure.
                        helloTab++
                        if (helloTab == helloCount)
                            ToastUtils.toast(getString(R.string.FAMILY0049))
                    }
                })
            }
        }
    }

    private fun bindDevice(bar_code: String, url: String) {
        // TreeMap keeps the query keys in sorted order: app_type, bar_code, user_id.
        val map = TreeMap<String, String>()
        map["bar_code"] = bar_code
        map["user_id"] = userId.toString()
        map["app_type"] = "1000"
        OkHttpUtils.getInstance().get(this, "${url}bindDevice", map, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                LUtil.i("helloDevice=", "response=2=$response")
                val code = response.getInt("code")
                // On success, any open ChooseDeviceActivity is finished, the local copy is marked
                // is_admin = 1 and posted as a NewDeviceEvent, and then this screen closes.
                if (code == 0) {
                    ActivityManagerUtils.getInstance().finishActivityclass(ChooseDeviceActivity::class.java)
                    deviceInfo!!.is_admin = 1
                    EventBus.getDefault().post(NewDeviceEvent(deviceInfo))
                    finish()
                } else {
                    // Code 10018 reloads the device state from the server in addition to showing
                    // the error text.
                    if (code == 10018) {
                        getDevice(bar_code)
                    }
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }

        })
    }

    private fun getDevice(barCode: String) {
        val map = TreeMap<String, String>()
        map["bar_code"] = barCode
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "c/get_device_stat", map, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                LUtil.i("helloDevice=", "response=3=$response")
                val code = response.getInt("code")
                if (code == 0) {
                    // The whole response is parsed as a DeviceInfo, replacing the intent copy, and
                    // setDevice redraws the screen from it. A non-zero code leaves the screen
                    // unchanged and shows no message.
                    deviceInfo = Gson().fromJson(response.toString(), DeviceInfo::class.java)
                    setDevice()
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(errorMsg)
            }
        })
    }

    private fun bindAddDevice(bar_code: String) {
        val map = TreeMap<String, String>()
        map["bar_code"] = bar_code
        showLoadDialog(getString(R.string.FAMILY0954))
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "c/normalUserBindDevice", map, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                if (code == 0) {
                    ToastUtils.toast(getString(R.string.FAMILY0059))
                    finish()
                } else {
                    // Codes 5007, 10014 and 60011 map to their own messages, shown in a dialog.
                    // Code 7000 returns from onSuccess with nothing shown, and any other code only
                    // shows a toast. The returns inside when leave onSuccess, so the dialog below
                    // is built only for the three mapped codes.
                    val content = when (code) {
                        5007 -> {
                            getString(R.string.FAMILY0950)
                        }
                        10014 -> {
                            getString(R.string.FAMILY0951)
                        }
                        60011 -> {
                            getString(R.string.FAMILY0952)
                        }
                        7000 -> {
                            return
                        }
                        else -> {
                            ToastUtils.toast(ErrorMsg.getError(code))
                            return
                        }
                    }
                    val builder = PromptDialog.Builder(this@ApplyBindDeviceActivity)
                    builder.setTitle(getString(R.string.FAMILY0600))
                    builder.setMessage(content)
                    // The dialog is not cancelable, so it closes only through its single button.
                    builder.setCancelable(false)
                    builder.setNegativeButton(getString(R.string.FAMILY0069)) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                    builder.create().show()
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                // A transport failure gets the same kind of dialog with a fixed message instead of
                // a toast.
                val builder = PromptDialog.Builder(this@ApplyBindDeviceActivity)
                builder.setTitle(getString(R.string.FAMILY0600))
                builder.setMessage(getString(R.string.FAMILY0953))
                builder.setCancelable(false)
                builder.setNegativeButton(getString(R.string.FAMILY0069)) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                builder.create().show()
            }

        })

    }
}
