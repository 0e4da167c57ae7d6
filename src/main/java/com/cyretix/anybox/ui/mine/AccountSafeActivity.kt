/*
 * Shows the signed-in user's phone number and WeChat binding state on an account-security screen
 * and routes taps to the password, phone and WeChat flows or to logout. initView reads the cached
 * "tel" and "bind_wx" values into the two fields, and onClick branches on those fields. The WeChat
 * flow is finished by onEvent, which sends the event's code to the bind endpoint and flips
 * isBindWx on success. Logout confirms in a dialog, then calls the exit endpoint and, when a push
 * cid exists, the device-id removal endpoint. A successful exit clears stored and in-memory
 * session state and restarts at the login screen.
 */
package com.cyretix.anybox.ui.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.event.WxLoginEvent
import com.cyretix.anybox.getui.Config
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.bind.BindTelActivity
import com.cyretix.anybox.ui.dialog.CustomDialog
import com.cyretix.anybox.ui.login.LoginActivity
import com.cyretix.anybox.updownload.DownloadManager
import com.cyretix.anybox.updownload.UploadManager
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.VersionUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth

import java.util.TreeMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Clicks are dispatched through onClick, so initListener must register this activity on each
 * clickable view for the flows below to run.
 */
class AccountSafeActivity : BaseNoMvpActivity(), View.OnClickListener {

    /**
     * Set in initView and again after a successful phone bind or change, so onClick must not run
     * before initView.
     */
    private lateinit var tel: String
    /**
     * Local copy of the stored "bind_wx" flag; it gates the phone-change flow and the WeChat auth
     * request, and is set to true only by a successful wxBind.
     */
    private var isBindWx = false
    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_mine_account_safe
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarHeight()
        AccountManager.getInstance().checkCookie()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0225)
        tel = SPUtil.getString(this, "tel")
        // The stored value is cast directly, so it must have been saved as a Boolean.
        isBindWx = SPUtil.get(this, "bind_wx", false) as Boolean
        if (TextUtils.isEmpty(tel)) {
            findViewById<TextView>(R.id.tv_tel).text = getString(R.string.FAMILY0234)
        } else {
            // Mask the middle digits, keeping the first 3 and last 4 visible
            var maskedTel = tel
            // For an 11-digit number such as 13812345678 the range is 3 until 7, replacing indices
            // 3 to 6 and giving 138****5678. With 7 or fewer characters the range is empty and the
            // number is shown unchanged.
            for (i in 3 until maskedTel.length - 4) {
                maskedTel = maskedTel.replaceRange(i, i + 1, "*")
            }
            findViewById<TextView>(R.id.tv_tel).text = maskedTel
        }
        // Picks the bound or unbound label from the cached flag.
        if (isBindWx) {
            findViewById<TextView>(R.id.tv_wx).text = getString(R.string.FAMILY0603)
        } else {
            findViewById<TextView>(R.id.tv_wx).text = getString(R.string.FAMILY0604)
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.ll_account_password).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.ll_tel).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.ll_wx).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<Button>(R.id.btn_exit).setOnClickListener(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_account_password -> {
                jumpToActivity(UpdatePsdActivity::class.java)
            }
            R.id.ll_tel -> {
                // With no stored number the user binds one; with a number, changing it is allowed
                // only once WeChat is bound, otherwise a toast is shown. Both screens use request
                // code 1, which onActivityResult checks.
                if (TextUtils.isEmpty(tel)) {
                    ActivityUtils.nextAR(this, BindTelActivity::class.java, 1)
                } else {
                    if (isBindWx) {
                        ActivityUtils.nextAR(this, UpdateTelActivity1::class.java, 1)
                    } else {
                        ToastUtils.toast(getString(R.string.FAMILY0458))
                    }
                }
            }
            // The auth request is sent only when WeChat is installed and not yet bound; tapping
            // while already bound does nothing.
            R.id.ll_wx -> {
                if (VersionUtil.isWeixinAvilible(this)) {
                    if (!isBindWx) {
                        val req = SendAuth.Req()
                        req.scope = "snsapi_userinfo"
                        req.state = "anybox_wxLogin"
                        MyApplication.mWxApi.sendReq(req)
                    }
                } else {
                    ToastUtils.toast(getString(R.string.FAMILY0372))
                }
            }
            R.id.iv_back -> {
                finish()
            }
            // The positive button only closes the dialog; the negative button performs the logout.
            R.id.btn_exit -> {
                val builder = CustomDialog.Builder(this)
                builder.setTitle(getString(R.string.FAMILY0176))
                builder.setMessage(getString(R.string.FAMILY1074))
                builder.setPositiveButton(getString(R.string.FAMILY0070)) { dialog, _ ->
                    dialog.dismiss()
                }
                builder.setNegativeButton(getString(R.string.FAMILY0643)) { dialog, _ ->
                    dialog.dismiss()
                    exitLogin()
                    // The device-id request is made only when a push cid is set, and it is sent
                    // right after the exit request, without waiting for its response.
                    if (!TextUtils.isEmpty(Config.cid)) {
                        updateDeviceId()
                    }
                }
                builder.create().show()
            }
        }
    }


    /**
     * Reads AccountManager.userId at the moment it is called, so the id sent is the one held at
     * that point. Errors only raise a toast and do not affect logout.
     */
    private fun updateDeviceId() {
        // A TreeMap keeps the parameters in sorted key order.
        val map = TreeMap<String, String>()
        map["mobile"] = "Android"
        map["id"] = AccountManager.userId.toString()
        map["deviceid"] = Config.cid
        OkHttpUtils.getInstance()
            .postC(this, Constants.BASE_URL + "cw/deleteDeviceId", map, object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    LUtil.i("getBanner==$response")
                    response.getInt("code")
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    ToastUtils.toast(errorMsg)
                }
            })
    }

    /**
     * Session state is cleared only when the server returns code 0; any other code is mapped to a
     * message by ErrorMsg, and transport errors show the callback's message.
     */
    private fun exitLogin() {
        OkHttpUtils.getInstance()
                .postC(this, Constants.BASE_URL + "c/exitLogin", null, object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        val code = response.getInt("code")
                        if (code == 0) {
                            // Both the persisted cookie and device info and the in-memory
                            // AccountManager fields are reset, so no stale session survives in
                            // storage or in memory.
                            SPUtil.put(this@AccountSafeActivity, "cookie", "")
                            SPUtil.put(this@AccountSafeActivity, "device_info", "")
                            AccountManager.mDevice = null
                            AccountManager.token = ""
                            AccountManager.mConnectUrl = ""
                            AccountManager.mCookie = ""
                            AccountManager.userId = 0
                            AccountManager.connectStatus = 0

                            // Pending uploads and downloads are paused before all activities are
                            // finished and the login screen is opened.
                            UploadManager.getInstance().pauseAllTask()
                            DownloadManager.getInstance().pauseAllTask()

                            MyApplication.getInstance().finishAllActivities()
                            // Constants.IS_PACT is reset to false as part of the logout.
                            Constants.IS_PACT = false
                            ActivityUtils.nextC(this@AccountSafeActivity, LoginActivity::class.java)
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        ToastUtils.toast(errorMsg)
                    }
                })
    }

    /**
     * Runs on the main thread because wxBind shows a dialog and updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wxLoginEvent: WxLoginEvent) {
        wxBind(wxLoginEvent)
    }


    /**
     * The load dialog shown here is hidden in both onSuccess and onError, so it cannot stay open
     * after either callback.
     */
    private fun wxBind(wxLoginEvent: WxLoginEvent) {
        showLoadDialog()
        val map = TreeMap<String, String>()
        map["code"] = wxLoginEvent.code
        OkHttpUtils.getInstance()
                .postC(this, Constants.BASE_URL + "c/userBindWX", map, object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        hideLoadDialog()
                        val code = response.getInt("code")
                        if (code == 0) {
                            // The label, the field and the stored flag are all updated together,
                            // so this screen and a later initView agree.
                            findViewById<TextView>(R.id.tv_wx).text = getString(R.string.FAMILY0603)
                            isBindWx = true
                            SPUtil.put(this@AccountSafeActivity, "bind_wx", true)
                            ToastUtils.toast(getString(R.string.FAMILY0050))
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        hideLoadDialog()
                        ToastUtils.toast(errorMsg)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the bind and change screens, which both use request code 1 and return
        // RESULT_OK, refresh the number. The other tabs are then notified with TabEvent(1).
        if (requestCode == 1 && resultCode == RESULT_OK) {
            tel = SPUtil.getString(this, "tel")
            findViewById<TextView>(R.id.tv_tel).text = tel
            EventBus.getDefault().post(TabEvent(1))
        }
    }
}
