/*
 * Logs the user out after confirming an SMS code sent to the phone number saved under "tel". The
 * get-code button creates the countdown timer once and posts to s/sendSms. Only a zero result code
 * starts the timer, which keeps the button unclickable for about a minute. The logout button is
 * enabled only while the code field reports a positive count, and it posts the trimmed code and
 * the number to u/logout. A zero code from that request runs exitLogin, which wipes the saved and
 * in-memory session, pauses transfers, deletes the local user record and opens LoginActivity.
 */
package com.cyretix.anybox.ui.login

import android.os.Bundle
import android.os.CountDownTimer
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.updownload.DownloadManager
import com.cyretix.anybox.updownload.UploadManager
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import kotlinx.android.synthetic.main.activity_logout.*
import org.json.JSONObject

class LogoutActivity : BaseNoMvpActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_logout
    }


    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.FAMILY0622)
        tel = SPUtil.getString(this, "tel")
    }

    override fun initListener() {
        tv_get_code.setOnClickListener {
            // The timer is built once and reused; getCode's success path dereferences it with !!,
            // so it must exist before the request is sent.
            if (myCountDownTimer == null) {
                myCountDownTimer = MyCountDownTimer(60000, 1000)
            }
            getCode(tel)
        }
        bt_logout.setOnClickListener {
            val trim = et_verification_code.text.toString().trim()
            logout(tel, trim)

        }
        et_verification_code.setSizeListener { count -> bt_logout.isEnabled = (count > 0) }
        iv_back.setOnClickListener { finish() }

    }

    private lateinit var tel: String

    /**
     * Sends a fixed app type, the country code 86 and a message type with the entered code and
     * phone. The loading dialog is hidden on both the success and the error path.
     */
    private fun logout(tel: String, sms: String) {
        val jsonObject = JSONObject()
        jsonObject.put("appType", 1000)
        jsonObject.put("countryCode", "86")
        jsonObject.put("msgType", 11)
        jsonObject.put("random", sms)
        jsonObject.put("username", tel)
        showLoadDialog(getString(R.string.FAMILY0348))
        LUtil.i("verifySMS")
        OkHttpUtils.getInstance()
            .postJsonC(this, Constants.BASE_URL + "u/logout", jsonObject.toString(), object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    LUtil.i("verifySMS=$response")
                    val code = response.getInt("code")
                    if (code == 0) {
                        ToastUtils.toast(getString(R.string.FAMILY0944))
                        exitLogin()
                    } else {
                        ToastUtils.toast(ErrorMsg.getError(code))
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    hideLoadDialog()
                    ToastUtils.toast(R.string.error_internet)
                }
            })
    }

    /**
     * Resets the stored and in-memory session values first, then pauses every upload and download
     * task before removing the local user record.
     */
    private fun exitLogin() {
        SPUtil.put(this, "cookie", "")
        SPUtil.put(this, "tel", "")
        SPUtil.put(this, "device_info", "")
        AccountManager.mDevice = null
        AccountManager.token = ""
        AccountManager.mConnectUrl = ""
        AccountManager.mCookie = ""
        AccountManager.userId = 0
        AccountManager.connectStatus = 0
        UploadManager.getInstance().pauseAllTask()
        DownloadManager.getInstance().pauseAllTask()
        // AccountManager.userId was zeroed above, so the id is read back from the saved
        // preference. The record is looked up by phone and id first, then by id alone if that
        // finds nothing. When neither lookup matches, nothing is deleted.
        val userId = SPUtil.get(this, "user_id", 0) as Int
        val userInfo = UserHelper.getInstance().queryUserInfo(tel, userId)
        if (userInfo != null) {
            UserHelper.getInstance().deleteUserInfo(userInfo)
        } else {
            val userInfoById = UserHelper.getInstance().queryUserInfo(userId)
            if (userInfoById != null) {
                UserHelper.getInstance().deleteUserInfo(userInfoById)
            }
        }
        // The open screens are closed through the application before the login screen is launched
        // from this context.
        MyApplication.getInstance().finishAllActivities()
        ActivityUtils.nextC(this, LoginActivity::class.java)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from writing to the views after the activity is
        // destroyed.
        myCountDownTimer?.cancel()
    }

    private var myCountDownTimer: MyCountDownTimer? = null
    private fun getCode(tel: String) {
        val jsonObject = JSONObject()
        jsonObject.put("toPhone", tel)
        jsonObject.put("msgType", 11)
        jsonObject.put("appType", 1000)
        showLoadDialog(getString(R.string.FAMILY0348))
        OkHttpUtils.getInstance()
            .postJson(this, Constants.BASE_URL + "s/sendSms", jsonObject.toString(), object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    val code = response.getInt("code")
                    LUtil.i("getCode", "response:$response")
                    when (code) {
                        0 -> {
                            // Only a zero code starts the countdown; any other code shows the
                            // ErrorMsg text and leaves the button usable.
                            myCountDownTimer!!.start()
                            ToastUtils.toast(getString(R.string.FAMILY0015))
                        }
                        10013 -> ToastUtils.toast(ErrorMsg.getError(code))
                        else -> ToastUtils.toast(ErrorMsg.getError(code))
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    ToastUtils.toast(R.string.error_internet)
                    hideLoadDialog()
                }
            })
    }


    /**
     * An inner class, so it can reach the activity's views. With 60000 ms and steps of 1000 ms the
     * label counts down in whole seconds, e.g. 59600 ms left shows "59s".
     */
    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(l: Long) {
            tv_get_code.isClickable = false
            tv_get_code.text = (l / 1000).toString() + "s"

        }

        /**
         * Restores the original label and makes the button clickable again when the countdown
         * ends.
         */
        override fun onFinish() {
            tv_get_code.text = getString(R.string.FAMILY0003)
            tv_get_code.isClickable = true
        }
    }
}
