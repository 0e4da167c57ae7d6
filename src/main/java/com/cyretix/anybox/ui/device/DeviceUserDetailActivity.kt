/*
 * Shows one device user's avatar, phone and nickname from the parcelable passed in the "user"
 * extra, and offers two confirmed actions on the current device. initView fills the views once.
 * initListener wires the buttons so that each action first shows a MyDialog, and the network
 * method runs only when the dialog listener reports false. switchAdmin and unBindDevice both build
 * sorted parameter maps from AccountManager's token and device bar code plus this user's m_id, and
 * hide the loading dialog in each callback path. A successful transfer also rewrites the cached
 * device record and posts a status event before closing.
 */
package com.cyretix.anybox.ui.device

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceUserInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.OfflineUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.CircleView
import com.cyretix.anybox.view.dialog.MyDialog
import com.google.gson.Gson

import java.util.TreeMap

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DeviceUserDetailActivity : BaseNoMvpActivity() {

    /**
     * Set once in initView from the intent; both network calls read its m_id as the target user.
     */
    private lateinit var user: DeviceUserInfo.UsersBean
    /**
     * The signed-in user's id from SPUtil, sent as user_id only by the transfer call.
     */
    private var userId: Int = 0
    /**
     * Holds only the unbind dialog so onDestroy can destroy it; the transfer dialog is a local and
     * is never stored here.
     */
    var dialog: MyDialog? = null


    override fun getLayoutId(): Int {
        setImageStyle(false)
        return R.layout.activity_device_user_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Requires the "user" extra; if it is absent, the !! throws and the screen cannot start.
        user = intent.getParcelableExtra<DeviceUserInfo.UsersBean>("user")!!
        userId = SPUtil.getUserId(this)
        val figureurl = user.figureurl
        // A non-empty figureurl must be a JSON object with a "pic" string, or JSONObject or
        // getString throws.
        if (!TextUtils.isEmpty(figureurl)) {
            val url = JSONObject(figureurl).getString("pic")
            // Absolute links, https included, load as they are; a relative value such as "/a.png"
            // is appended to Constants.BASE_URL. Without figureurl the head view keeps its
            // default.
            if (url.startsWith("http")) {
                ImageLoader.displayImageNoAnimate(this, url, findViewById<CircleView>(R.id.civ_head), R.drawable.ic_head)
            } else {
                ImageLoader.displayImageNoAnimate(this, Constants.BASE_URL + url, findViewById<CircleView>(R.id.civ_head), R.drawable.ic_head)
            }
        }
        val tel = user.username
        val tvTel = findViewById<TextView>(R.id.tv_tel)
        // A null or empty username shows a fixed string instead.
        if (tel.isNullOrEmpty()) {
            tvTel.text = getString(R.string.FAMILY0234)
        } else {
            tvTel.text = user.username
        }

        val tvName = findViewById<TextView>(R.id.tv_name)
        tvName.text = user.nickname

        val swUser = findViewById<Switch>(R.id.sw_user)
        // Checked exactly when ismining equals 1; nothing here writes the switch back to the user.
        swUser.isChecked = user.ismining == 1
    }

    override fun initListener() {
        findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            val myDialog = MyDialog(this)
            myDialog.setTextColor(3)
            myDialog.setContent(getString(R.string.FAMILY0377), getString(R.string.FAMILY0378))
            myDialog.setOnButListener {
                if (!it) {
                    switchAdmin()
                }
            }
            myDialog.show()
        }
        findViewById<Button>(R.id.bt_cancel).setOnClickListener {
            dialog = MyDialog(this)
            dialog?.apply {
                setTextColor(3)
                // Only the unbind dialog gets a countdown.
                setCountdown(5)
                setContent(
                    getString(R.string.FAMILY0379),
                    getString(R.string.FAMILY0380)
                )
                setOnButListener {
                    if (!it) {
                        unBindDevice()
                    }
                }
                show()
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * 转让所有权
     */
    private fun switchAdmin() {
        val params = TreeMap<String, String>()
        params["access_token"] = AccountManager.token
        params["user_id"] = userId.toString()
        params["to_user_id"] = user.m_id.toString()
        params["bar_code"] = AccountManager.mDevice.bar_code
        params["app_type"] = "1000"
        showLoadDialog()
        OkHttpUtils.getInstance().get(this, UrlUtil.getUrl("switchAdminAuth"), params, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                // Only code 0 counts as success; any other code becomes a message from ErrorMsg,
                // and the screen stays open.
                if (code == 0) {
                    setResult(Activity.RESULT_OK)
                    ToastUtils.toast(getString(R.string.FAMILY0328))
                    // The in-memory device is changed first and then serialised with Gson under
                    // "device_info", so the stored JSON includes is_admin = 0; swapping these
                    // steps would persist the old value.
                    AccountManager.mDevice.is_admin = 0
                    val deviceString = Gson().toJson(AccountManager.mDevice)
                    SPUtil.put(this@DeviceUserDetailActivity, "device_info", deviceString)
                    EventBus.getDefault().post(ConnectStatus(3))
                    finish()

                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            // Network failures show one generic message; errorCode and errorMsg are not used.
            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }

    private fun unBindDevice() {
        val params = TreeMap<String, String>()
        params["access_token"] = AccountManager.token
        params["un_bind_user_id"] = user.m_id.toString()
        params["bar_code"] = AccountManager.mDevice.bar_code
        params["app_type"] = "1050"
        showLoadDialog()
        OkHttpUtils.getInstance().get(this, UrlUtil.getUrl("unBindDevice"), params, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                if (code == 0) {
                    ToastUtils.toast(getString(R.string.FAMILY0592))
                    finish()
                } else if (code == 7003) {
                    OfflineUtil.newInstance().setOffline(this@DeviceUserDetailActivity)
                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }

    /**
     * Destroys the unbind dialog if the cancel button ever created one; otherwise dialog is null
     * and nothing runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog.also {
            dialog?.destroy()
        }
    }
}
