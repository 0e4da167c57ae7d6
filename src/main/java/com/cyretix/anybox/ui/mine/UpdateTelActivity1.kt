/*
 * Runs the screen for changing the account's phone number: it shows the stored old number,
 * requests SMS codes for the old and new numbers, and submits both codes with the new number.
 * initView reads the old number into tel from SPUtil, and initListener wires text watchers that
 * gate the confirm button through updateNextButtonState. Each get-code tap creates that number's
 * MyCountDownTimer on first use, then getCode posts the SMS request and starts the timer only when
 * the server returns code 0. updateTel validates the inputs and posts the change; on success it
 * saves the returned cookie and the new tel, updates the local user record and finishes with
 * RESULT_OK.
 */
package com.cyretix.anybox.ui.mine

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.HighLightKeyWordUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.MyEditText

import java.net.URLEncoder
import java.util.TreeMap

import org.json.JSONObject

class UpdateTelActivity1 : BaseNoMvpActivity() {
    /**
     * Countdown for the old-number code button; created on the first tap and reused afterwards,
     * and started by getCode only after a successful SMS request.
     */
    private var myCountDownTimer: MyCountDownTimer? = null
    /**
     * Countdown for the new-number code button, handled the same way as myCountDownTimer but
     * created only once the typed number passes StringUtil.isMobile.
     */
    private var newTelCountDownTimer: MyCountDownTimer? = null
    /**
     * Old phone number from shared preferences; assigned in initView and read by the get-code
     * handler and updateTel, so reading it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tel: String

    override fun getLayoutId(): Int {
        return R.layout.activity_replace_phone
    }

    override fun onDestroy() {
        // Cancelling both timers stops onTick and onFinish from touching this activity's views
        // after it is destroyed.
        myCountDownTimer?.cancel()
        newTelCountDownTimer?.cancel()
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?) {
        tel = SPUtil.getString(this@UpdateTelActivity1, "tel")
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY1075)
        // Formats FAMILY1077 with the old number, then colours the occurrences of that number in
        // color_blue17.
        findViewById<TextView>(R.id.tv_old_tel).text = HighLightKeyWordUtil.getHighLightKeyWord(
            ContextCompat.getColor(this@UpdateTelActivity1, R.color.color_blue17),
            String.format(getString(R.string.FAMILY1077), tel),
            tel
        )
    }

    override fun initListener() {
        // All three watchers call the same check, so any edit in any field recomputes the confirm
        // button state.
        findViewById<MyEditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateNextButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<MyEditText>(R.id.et_tel).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateNextButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<MyEditText>(R.id.et_code1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateNextButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            updateTel()
        }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // While a countdown runs, onTick keeps this view unclickable each second, so further
            // taps are blocked until onFinish restores it.
            if (myCountDownTimer == null)
                myCountDownTimer = MyCountDownTimer(60000, 1000, 1)
            getCode(1, tel)
        }
        findViewById<TextView>(R.id.tv_get_code1).setOnClickListener {
            // The new number is trimmed and must be non-empty and pass StringUtil.isMobile before
            // any code is requested for it.
            val phone = findViewById<MyEditText>(R.id.et_tel).text.toString().trim()
            if (phone.isEmpty())
                ToastUtils.toast("新手机号不能为空")
            else if (StringUtil.isMobile(phone)) {
                if (newTelCountDownTimer == null)
                    newTelCountDownTimer = MyCountDownTimer(60000, 1000, 2)
                getCode(2, phone)
            } else ToastUtils.toast(getString(R.string.FAMILY0013))

        }
    }

    /**
     * Disables the button first, then enables it only when both codes are exactly 6 characters and
     * the phone is exactly 11. For example, codes "123456" and "654321" with an 11-digit phone
     * enable it, while a 10-digit phone leaves it disabled. A null field returns early with the
     * button still disabled.
     */
    private fun updateNextButtonState() {
        findViewById<Button>(R.id.btn_confirm).isEnabled = false
        if (findViewById<MyEditText>(R.id.et_code).text == null) return
        if (findViewById<MyEditText>(R.id.et_code1).text == null) return
        if (findViewById<MyEditText>(R.id.et_tel).text == null) return
        if ((
                    findViewById<MyEditText>(R.id.et_code)
                        .text!!.length == 6 &&
                            findViewById<MyEditText>(R.id.et_code1)
                                .text!!.length == 6 &&
                            findViewById<MyEditText>(R.id.et_tel)
                                .text!!.length == 11
                    )
        ) {
            findViewById<Button>(R.id.btn_confirm).isEnabled = true
        }
    }

    /**
     * The length gate does not check content, so this step rechecks that the trimmed fields are
     * non-empty, that the new number is a valid mobile and that it differs from the stored old
     * one.
     */
    private fun updateTel() {
        val code = findViewById<MyEditText>(R.id.et_code).text.toString().trim()
        val newCode = findViewById<MyEditText>(R.id.et_code1).text.toString().trim()
        val newTel = findViewById<MyEditText>(R.id.et_tel).text.toString().trim()
        if (TextUtils.isEmpty(code)
            || TextUtils.isEmpty(newCode)
            || TextUtils.isEmpty(newTel))
        {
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

        // TreeMap keeps the parameters in key-name order; country code "86" and app type "1000"
        // are sent as fixed values.
        val params: MutableMap<String, String> = TreeMap()
        params["old_random"] = code
        params["new_random"] = newCode
        params["new_phone"] = newTel
        params["country_code"] = "86"
        params["app_type"] = "1000"
        showLoadDialog(getString(R.string.FAMILY0348))
        OkHttpUtils.getInstance().postC(
            this@UpdateTelActivity1,
            Constants.BASE_URL + "c/wxChangePhone",
            params,
            object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    // The waiting dialog is dismissed before either branch, so it closes on server
                    // errors too.
                    mDialogWaiting!!.dismiss()
                    val responseCode = response.getInt("code")
                    if (responseCode == 0) {
                        // The server's new cookie is URL-encoded as UTF-8, then stored both in
                        // preferences and in AccountManager.mCookie so the current session and
                        // later launches use the same value.
                        val cookie = URLEncoder.encode(response.getString("cookie"), "UTF-8")
                        SPUtil.put(this@UpdateTelActivity1, "cookie", cookie)
                        AccountManager.mCookie = cookie
                        ToastUtils.toast(getString(R.string.FAMILY0230))
                        setResult(RESULT_OK)
                        // The local user record is looked up by the old tel and the stored user_id
                        // (default 0); if none is found, only the preferences are updated.
                        val user_id = SPUtil.get(this@UpdateTelActivity1, "user_id", 0) as Int
                        val userInfo= UserHelper.getInstance().queryUserInfo(tel,user_id)
                        if (userInfo != null) {
                            LUtil.i("LoginActivity", "userInfo=0=$userInfo")
                                userInfo.tel = newTel
                                UserHelper.getInstance().updateUserInfo(userInfo)
                        }
                        // The new number replaces "tel" in preferences, so the next initView on
                        // this screen shows it as the old number.
                        SPUtil.put(this@UpdateTelActivity1, "tel", newTel)
                        finish()
                    } else ToastUtils.toast(ErrorMsg.getError(responseCode))
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    // On a network failure the inputs stay filled, so the user can press confirm
                    // again.
                    mDialogWaiting!!.dismiss()
                    ToastUtils.toast(getString(R.string.error_internet))
                }
            })
    }

    // type 1 drives the old-number code button, otherwise the new-number one
    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long, val type: Int) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Shows the whole seconds left, truncated by integer division: 59400 ms remaining displays
         * "59s".
         */
        override fun onTick(millisUntilFinished: Long) {
            if (type == 1) {
                findViewById<TextView>(R.id.tv_get_code).isClickable = false
                findViewById<TextView>(R.id.tv_get_code).text = (millisUntilFinished / 1000).toString() + "s"
            } else {
                findViewById<TextView>(R.id.tv_get_code1).isClickable = false
                findViewById<TextView>(R.id.tv_get_code1).text = (millisUntilFinished / 1000).toString() + "s"
            }
        }

        /**
         * Restores the default label and clickability so a new code can be requested.
         */
        override fun onFinish() {
            if (type == 1) {
                findViewById<TextView>(R.id.tv_get_code).text = getString(R.string.FAMILY0003)
                findViewById<TextView>(R.id.tv_get_code).isClickable = true
            } else {
                findViewById<TextView>(R.id.tv_get_code1).text = getString(R.string.FAMILY0003)
                findViewById<TextView>(R.id.tv_get_code1).isClickable = true
            }
        }
    }


    /**
     * The tel parameter is the number the SMS is sent to and shadows the field; type picks which
     * timer starts. It uses !!, so a caller must create the matching timer first, as both click
     * handlers do.
     */
    private fun getCode(type: Int, tel: String) {
        val params = JSONObject()
        params.put("to_phone", tel)
        params.put("msg_type", 9)
        params.put("app_type", 1000)
        showLoadDialog()
        OkHttpUtils.getInstance().postJson(
            this@UpdateTelActivity1,
            Constants.BASE_URL + "cw/send_sms",
            params.toString(),
            object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    val responseCode = response.getInt("code")
                    if (responseCode == 0) {
                        if (type == 1)
                            myCountDownTimer!!.start()
                        else
                            newTelCountDownTimer!!.start()
                        ToastUtils.toast(getString(R.string.FAMILY0015))
                    } else {
                        ToastUtils.toast(ErrorMsg.getError(responseCode))
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    // No timer is started on failure, so the button stays usable for a retry.
                    ToastUtils.toast(R.string.error_internet)
                    hideLoadDialog()
                }
            })
    }
}
