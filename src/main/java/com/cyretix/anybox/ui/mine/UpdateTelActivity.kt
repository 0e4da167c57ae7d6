/*
 * Screen where a signed-in user swaps the phone number stored for the account. The current number
 * comes from preferences, and the user can request an SMS code for the old number and for the new
 * one; each request has its own sixty-second countdown that locks its button. Confirming sends
 * both codes with the new number, and a success response refreshes the saved cookie, the cached
 * user record and the stored number, then sets RESULT_OK and closes. getCode relies on the
 * matching timer field being assigned first, because its success callback starts that timer with a
 * non-null assertion.
 */
package com.cyretix.anybox.ui.mine

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils

import java.net.URLEncoder
import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_update_tel.*

import org.json.JSONObject

class UpdateTelActivity : BaseNoMvpActivity() {

    /**
     * Countdown for the old-number code button (type 1), created on the first tap and reused
     * afterwards, so a repeat request restarts the same timer.
     */
    private var myCountDownTimer: MyCountDownTimer? = null
    /**
     * Countdown for the new-number button (type 2), created only once the typed number passes
     * StringUtil.isMobile.
     */
    private var newTelCountDownTimer: MyCountDownTimer? = null

    /**
     * Number read from preferences in initView; after a successful change it is still the old
     * number and is used to find the cached user record.
     */
    private lateinit var tel: String

    override fun getLayoutId(): Int {
        return R.layout.activity_update_tel
    }

    override fun initView(savedInstanceState: Bundle?) {
        tel = SPUtil.getString(this, "tel")
        tv_title.text = getString(R.string.FAMILY0387)
        tv_old_tel.text = getString(R.string.FAMILY0577) + tel
    }

    override fun initListener() {
        iv_back.setOnClickListener { finish() }
        tv_confirm.setOnClickListener {
            updateTel()
        }
        tv_get_code.setOnClickListener {
            if (myCountDownTimer == null) {
                // The timer is assigned before getCode runs, which the non-null start in getCode's
                // callback depends on.
                myCountDownTimer = MyCountDownTimer(60 * 1000, 1000, 1)
            }
            getCode(1, tel)
        }
        tv_get_code1.setOnClickListener {
            val newTel = et_tel.text.toString().trim()
            if (StringUtil.isMobile(newTel)){
                if (newTelCountDownTimer == null) {
                    newTelCountDownTimer = MyCountDownTimer(60 * 1000, 1000, 2)
                }
                getCode(2, newTel)
            }else{
                ToastUtils.toast(getString(R.string.FAMILY0013))
            }
        }
    }

    /**
     * Cancelling stops pending ticks from writing to this activity's views once it is destroyed.
     */
    override fun onDestroy() {
        myCountDownTimer?.cancel()
        newTelCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Checks run in order: all three fields present, new number well formed, new number different
     * from the current one; any failure shows a toast and sends nothing.
     */
    private fun updateTel() {
        var code = et_code.text.toString().trim()
        var newCode = et_code1.text.toString().trim()
        var newTel = et_tel.text.toString().trim()
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(newCode) || TextUtils.isEmpty(newTel)) {
            ToastUtils.toast(getString(R.string.FAMILY0365))
            return
        }
        if (!StringUtil.isMobile(newTel)) {
            ToastUtils.toast(getString(R.string.FAMILY0013))
            return
        }
        if (newTel == tel) {
            ToastUtils.toast(getString(R.string.FAMILY0018))
            return
        }
        // TreeMap keeps the parameters sorted by key; country_code and app_type are fixed for
        // every request.
        val param: MutableMap<String, String> = TreeMap()
        param["old_random"] = code
        param["new_random"] = newCode
        param["new_phone"] = newTel
        param["country_code"] = "86"
        param["app_type"] = "1000"
        showLoadDialog(getString(R.string.FAMILY0348))
        OkHttpUtils.getInstance()
            .postC(this, Constants.BASE_URL + "c/wxChangePhone",
                param, object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        mDialogWaiting!!.dismiss()
                        val code = response.getInt("code")
                        if (code == 0) {
                            // The returned cookie is URL-encoded as UTF-8 before it is saved and
                            // placed in AccountManager.mCookie.
                            val cookie = URLEncoder.encode(response.getString("cookie"), "UTF-8")
                            SPUtil.put(this@UpdateTelActivity, "cookie", cookie)
                            AccountManager.mCookie = cookie
                            ToastUtils.toast(this@UpdateTelActivity.getString(R.string.FAMILY0230))
                            this@UpdateTelActivity.setResult(Activity.RESULT_OK)
                            // The record is found by the old number in tel together with the
                            // stored user_id, then rewritten with the new number.
                            val userId = SPUtil.get(this@UpdateTelActivity, "user_id", 0) as Int
                            val userInfo = UserHelper.getInstance()
                                .queryUserInfo(this@UpdateTelActivity.tel, userId)
                            if (userInfo != null) {
                                LUtil.i("LoginActivity", "userInfo=0=$userInfo")
                                userInfo.tel = newTel
                                UserHelper.getInstance().updateUserInfo(userInfo)
                            }
                            // Only the preference changes here; the tel field keeps the old value
                            // until the activity finishes.
                            SPUtil.put(this@UpdateTelActivity, "tel", newTel)
                            this@UpdateTelActivity.finish()
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        mDialogWaiting!!.dismiss()
                        ToastUtils.toast(this@UpdateTelActivity.getString(R.string.error_internet))
                    }
                })
    }

    /**
     * type picks which button a timer drives: 1 for the old number, anything else for the new one.
     */
    private inner class MyCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        val type: Int
    ) :
        CountDownTimer(
            millisInFuture, countDownInterval
        ) {
        /**
         * l / 1000 drops the fraction, so 30500 ms left shows "30s"; the button stays unclickable
         * until onFinish restores its text and clickability.
         */
        override fun onTick(l: Long) {
            if (type == 1) {
                tv_get_code.isClickable = false
                tv_get_code.text = (l / 1000).toString() + "s"
            } else {
                tv_get_code1.isClickable = false
                tv_get_code1.text = (l / 1000).toString() + "s"
            }
        }

        override fun onFinish() {
            if (type == 1) {
                tv_get_code.text = getString(R.string.FAMILY0003)
                tv_get_code.isClickable = true
            } else {
                tv_get_code1.text = getString(R.string.FAMILY0003)
                tv_get_code1.isClickable = true
            }
        }
    }

    /**
     * The request body differs between the two buttons only by destination number; type decides
     * which timer starts.
     */
    private fun getCode(type: Int, tel: String) {
        val jsonObject = JSONObject()
        jsonObject.put("to_phone", tel)
        jsonObject.put("msg_type", 9)
        jsonObject.put("app_type", 1000)
        showLoadDialog()
        OkHttpUtils.getInstance()
            .postJson(
                this, Constants.BASE_URL + "cw/send_sms",
                jsonObject.toString(), object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        hideLoadDialog()
                        var code = response.getInt("code")
                        // The countdown starts only when the server returns code 0, so a rejected
                        // request leaves the button usable at once.
                        if (code == 0) {
                            if (type == 1) {
                                myCountDownTimer!!.start()
                            } else {
                                newTelCountDownTimer!!.start()
                            }
                            ToastUtils.toast(getString(R.string.FAMILY0015))
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    // A network failure closes the dialog and starts no timer.
                    override fun onError(errorCode: Int, errorMsg: String) {
                        ToastUtils.toast(R.string.error_internet)
                        hideLoadDialog()
                    }
                })
    }
}
