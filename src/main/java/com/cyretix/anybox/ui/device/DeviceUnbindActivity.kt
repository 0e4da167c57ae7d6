/*
 * Confirms and performs unbinding of the current user from the device held in
 * AccountManager.mDevice. The "isAdmin" intent extra and the device's is_admin flag decide what
 * confirm does. It either opens a countdown dialog that leads to unBindDevice, or fetches the
 * device's user list and opens an admin picker for a result. On a successful unbind the screen
 * wipes local account tables and device preferences, posts ConnectStatus(0) on EventBus, clears
 * mDevice, returns RESULT_OK and finishes. If the picker returns RESULT_OK, the same result is
 * passed on.
 */
package com.cyretix.anybox.ui.device

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceUserInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.HighLightKeyWordUtil
import com.cyretix.anybox.util.OfflineUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.dialog.MyDialog
import com.google.gson.Gson

import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_bind_remove.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DeviceUnbindActivity : BaseNoMvpActivity() {

    private var dialog: MyDialog? = null
    /**
     * Read once from the "isAdmin" intent extra, which defaults to false when absent, and it picks
     * the confirm branch.
     */
    private var isAdmin: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_remove
    }

    override fun initView(savedInstanceState: Bundle?) {
        isAdmin = intent.getBooleanExtra("isAdmin", false)
        tv_title.text = getString(R.string.FAMILY0192)
        val tip = resources.getString(R.string.FAMILY0040)
        val str = String.format(tip, AccountManager.mDevice.cloud_name)
        // The device's cloud name is put into the tip text and then shown in red wherever it
        // appears.
        tv_unbind_tip.text = HighLightKeyWordUtil.getHighLightKeyWord(Color.RED, str, AccountManager.mDevice.cloud_name)
    }

    override fun initListener() {
        iv_back.setOnClickListener { finish() }
        bt_cancel.setOnClickListener { finish() }
        bt_confirm.setOnClickListener {
            // With isAdmin set, the user goes straight to confirming. Otherwise a device admin
            // (is_admin == 1) is sent to pick another admin first; that screen hands over and unbinds,
            // and its RESULT_OK closes this one in onActivityResult.
            if (isAdmin) {
                setDialog(getString(R.string.FAMILY0383))
            } else {
                if (1 == AccountManager.mDevice.is_admin) {
                    // The next screen lists the device's users ("userInfo") to pick the new admin from.
                    OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "c/getAllUserList?", TreeMap(mapOf("bar_code" to AccountManager.mDevice.bar_code)), object : Callback() {
                        override fun onSuccess(response: JSONObject) {
                            startActivityForResult(Intent(this@DeviceUnbindActivity, DeviceSelectAdminActivity::class.java).putExtra("userInfo", Gson().fromJson(response.toString(), DeviceUserInfo::class.java)), 1)
                        }

                        // A failed user-list request leaves the user on this screen with only a
                        // network error toast.
                        override fun onError(errorCode: Int, errorMsg: String) = ToastUtils.toast(getString(R.string.error_internet))
                    })
                } else {
                    // Non-admin users confirm with a different message, but the same unbind
                    // request follows.
                    setDialog(getString(R.string.FAMILY0382))
                }
            }
        }
    }

    /**
     * 解除绑定
     */
    private fun unBindDevice() {
        // The TreeMap keeps the request parameters in sorted key order.
        val parm = TreeMap<String, String>()
        parm["access_token"] = AccountManager.token
        parm["un_bind_user_id"] = AccountManager.userId.toString()
        parm["bar_code"] = AccountManager.mDevice.bar_code
        parm["app_type"] = "1000"
        // Every response path below, success or error, hides this loading dialog.
        showLoadDialog()

        OkHttpUtils.getInstance().get(this, UrlUtil.getUrl("unBindDevice"), parm, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                if (code == 0) {
                    // The toast is chosen before mDevice is cleared further down, since it reads
                    // is_admin.
                    if (AccountManager.mDevice != null) {
                        if (AccountManager.mDevice.is_admin == 1) {
                            ToastUtils.toast(R.string.FAMILY0479)
                        } else {
                            ToastUtils.toast(R.string.FAMILY0591)
                        }
                    } else {
                        ToastUtils.toast(R.string.FAMILY0591)
                    }

                    // Local tables and the "bar_code", "last_login" and "device_info" preferences
                    // are cleared, so no bound device remains on the next start.
                    AccountManager.getInstance().deleteTable()
                    SPUtil.put(this@DeviceUnbindActivity, "bar_code", "")
                    SPUtil.put(this@DeviceUnbindActivity, "last_login", "")
                    SPUtil.put(this@DeviceUnbindActivity, "device_info", "")
                    // Subscribers see the disconnect before mDevice and connectStatus are reset
                    // just below.
                    EventBus.getDefault().post(ConnectStatus(0))
                    setResult(Activity.RESULT_OK)
                    AccountManager.mDevice = null
                    AccountManager.connectStatus = 0
                    finish()
                } else if (code == 7003) {
                    // Code 7003 goes to OfflineUtil instead of showing an error toast.
                    OfflineUtil.newInstance().setOffline(this@DeviceUnbindActivity)
                } else {
                    // Any other nonzero code is turned into a message by ErrorMsg.
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker has already unbound this user and cleared mDevice, so the result is passed on.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun setDialog(string: String) {
        val cancelOrder = MyDialog(this)
        dialog = cancelOrder
        cancelOrder.setTextColor(3)
        // The dialog gets a countdown of 5, and only a non-cancel click goes on to unbind.
        cancelOrder.setCountdown(5)
        cancelOrder.setContent(getString(R.string.FAMILY0030), string)
        cancelOrder.setOnButListener(object : MyDialog.OnButListener {
            override fun onButClick(isCancel: Boolean) {
                if (!isCancel) {
                    unBindDevice()
                }
            }

        })
        cancelOrder.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog reference is kept only so it can be destroyed here along with the screen.
        dialog?.let {
            it.destroy()
        }
    }
}
