/*
 * Runs the first registration step: the user enters a phone number, requests an SMS code, and
 * submits the code for checking before moving on to the next registration screen. Two size
 * listeners keep isAccountComplete and isCodeComplete up to date, and setButton turns these flags
 * into the state of the next button and the clear icon. Tapping get-code validates the number,
 * creates the countdown once and calls getCode, whose success starts the 60 second countdown that
 * blocks repeat requests. Tapping next validates both fields and calls verifySMS, which opens the
 * next screen with the phone number and code when the server returns code zero.
 */
package com.cyretix.anybox.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.MyEditText
import org.json.JSONObject

class RegisterFirstActivity : BaseNoMvpActivity(), View.OnClickListener {

    /**
     * Set only by the account size listener and true just when the field holds exactly 11
     * characters, so 10 or 12 both count as incomplete.
     */
    private var isAccountComplete = false
    /**
     * True only when the code field length is exactly 6; together with isAccountComplete it gates
     * the next button.
     */
    private var isCodeComplete = false

    override fun getLayoutId(): Int {
        return R.layout.activity_register_first3
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_clean).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val tel = findViewById<MyEditText>(R.id.et_account).getText().toString().trim()
                // An empty field and a number rejected by StringUtil.isMobile each show a
                // different toast, and neither sends a request.
                if (TextUtils.isEmpty(tel)) {
                    ToastUtils.toast(getString(R.string.FAMILY0938))
                    return
                }
                if (StringUtil.isMobile(tel)) {
                    // The timer is built on the first valid tap and reused afterwards; it is not
                    // started here, only after the server accepts the send request.
                    if (myCountDownTimer == null) {
                        myCountDownTimer = MyCountDownTimer(60000, 1000)
                    }
                    getCode(tel)
                } else {
                    ToastUtils.toast(getString(R.string.FAMILY0013))
                }
            }
        })
        findViewById<Button>(R.id.bt_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val tel = findViewById<MyEditText>(R.id.et_account).getText().toString().trim()
                val code = findViewById<MyEditText>(R.id.et_verification_code).getText().toString().trim()
                // The length checks that enabled the button are repeated here with the StringUtil
                // rules, so 11 characters that fail isMobile still stop before any request.
                if (!StringUtil.isMobile(tel)) {
                    ToastUtils.toast(getString(R.string.FAMILY0013))
                    return
                }
                if (!StringUtil.isCode(code)) {
                    ToastUtils.toast(getString(R.string.FAMILY0014))
                    return
                }
                verifySMS(tel, code)
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        findViewById<MyEditText>(R.id.et_account).setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                isAccountComplete = size == 11
                setButton()
            }

        })
        findViewById<MyEditText>(R.id.et_verification_code).setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                isCodeComplete = size == 6
                setButton()
            }

        })
    }

    /**
     * Called after every size change of either field. The clear icon follows the account being
     * complete rather than non-empty, so with 10 digits typed it stays hidden and next stays
     * disabled.
     */
    private fun setButton() {
        findViewById<Button>(R.id.bt_next).setEnabled(isAccountComplete&&isCodeComplete)

        if (isAccountComplete) {
            findViewById<ImageView>(R.id.iv_clean).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_clean).visibility = View.GONE
        }
    }

    /**
     * 核对验证码
     */
    private fun verifySMS(tel: String, sms: String) {
        val json = JSONObject()
        // msg_type 8 is the same value getCode sends, which pairs this check with the SMS that was
        // requested.
        json.put("msg_type", 8)
        json.put("random", sms)
        json.put("to_phone", tel)
        showLoadDialog(getString(R.string.FAMILY0348))
        LUtil.i("verifySMS")
        OkHttpUtils.getInstance().postJson(this@RegisterFirstActivity, Constants.BASE_URL + "cw/verifyCode", json.toString(), object : Callback() {

            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                LUtil.i("verifySMS=$response")
                // getInt throws a JSONException if the response has no integer code field.
                val code = response.getInt("code")
                if (code == 0) {
                    // Passes the phone number and code as the "tel" and "code" extras with 1 as
                    // the last argument, the same number onActivityResult checks, then closes this
                    // screen.
                    ActivityUtils.nextAS(this@RegisterFirstActivity, RegisterActivity1::class.java, "tel", tel, "code", sms, 1)
                    finish()
                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(R.string.FAMILY0939)
            }
        })
    }

    /**
     * Null until the first valid get-code tap; the success handler in getCode relies on it having
     * been created by then.
     */
    private var myCountDownTimer: MyCountDownTimer? = null

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from touching the views after the activity is destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer!!.cancel()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 together with RESULT_OK closes this screen; any other result leaves
        // it open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Making the label unclickable on every tick keeps repeat requests blocked for the
            // whole countdown.
            findViewById<TextView>(R.id.tv_get_code).setClickable(false)
            // Integer division rounds the remaining time down, so 59,400 ms shows as (59s).
            val countdownText = "(" + millisUntilFinished / 1000 + "s)" + getString(R.string.FAMILY0942)
            findViewById<TextView>(R.id.tv_get_code).setText(countdownText)
        }

        override fun onFinish() {
            // Restores the original label and re-enables taps once the 60 seconds have run out.
            findViewById<TextView>(R.id.tv_get_code).setText(getString(R.string.FAMILY0003))
            findViewById<TextView>(R.id.tv_get_code).setClickable(true)
        }
    }

    /**
     * 发送手机验证码
     */
    private fun getCode(tel: String) {
        val json = JSONObject()
        json.put("to_phone", tel)
        json.put("msg_type", 8)
        json.put("app_type", 1000)

        showLoadDialog()
        OkHttpUtils.getInstance().postJson(this, Constants.BASE_URL + "cw/send_sms", json.toString(), object : Callback() {

            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                if (code == 0) {
                    // The timer exists here because the click handler creates it before calling
                    // getCode.
                    myCountDownTimer!!.start()
                    ToastUtils.toast(getString(R.string.FAMILY0015))
                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                // A failed request leaves the timer stopped, so the user can try again at once.
                ToastUtils.toast(R.string.error_internet)
                hideLoadDialog()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the account field's clear icon is wired to this listener.
            R.id.iv_clean -> findViewById<MyEditText>(R.id.et_account).setText("")

        }

    }
}
