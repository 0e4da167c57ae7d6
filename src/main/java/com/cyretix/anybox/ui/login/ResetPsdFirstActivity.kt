/*
 * Runs the first step of a password reset: the user enters a phone number, requests an SMS code,
 * then sends the number and code to the server to be checked. The get-code handler creates one
 * 60-second timer and posts to cw/send_sms, and the timer starts only when the response code is 0.
 * Two size listeners keep flags for an 11-character number and a 6-character code, and setButton
 * derives the next button and the clear icons from those flags. A verified code opens
 * ResetPsdActivity with request code 1, and a RESULT_OK reply for that request closes this screen.
 */
package com.cyretix.anybox.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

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

import kotlinx.android.synthetic.main.activity_reset_first1.*

import org.json.JSONObject

class ResetPsdFirstActivity : BaseNoMvpActivity(), View.OnClickListener {
    /**
     * Created on the first valid get-code tap and reused afterwards, so a repeated request
     * restarts the same timer rather than adding a second one; cancelled in onDestroy.
     */
    private var myCountDownTimer: MyCountDownTimer? = null
    /**
     * Set by the size listeners; bt_next is enabled only while this flag and isCodeComplete are
     * both true.
     */
    private var isAccountComplete = false
    private var isCodeComplete = false
    override fun getLayoutId(): Int {
        return R.layout.activity_reset_first1
    }

    override fun initView(savedInstanceState: Bundle?) {}
    override fun initListener() {
        iv_clean.setOnClickListener(this)
        iv_clean1.setOnClickListener(this)
        tv_get_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var account = et_account.text.toString().trim { it <= ' ' }
                if (StringUtil.isMobile(account)) {
                    // The timer must exist before getCode runs, because its success path starts it
                    // through a non-null assertion.
                    if (myCountDownTimer == null) myCountDownTimer = MyCountDownTimer(60000, 1000)
                    getCode(account)
                } else if (account.isNullOrEmpty()) {
                    ToastUtils.toast(getString(R.string.FAMILY0938))
                } else ToastUtils.toast(getString(R.string.FAMILY0013))
            }
        })
        bt_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val strTel = et_account.text.toString().trim { it <= ' ' }
                val strCode = et_verification_code.text.toString().trim { it <= ' ' }
                // An empty field makes the tap return without a toast; only malformed, non-empty
                // input shows a message.
                if (strTel.isNullOrEmpty()) {
                    return
                }
                if (strCode.isNullOrEmpty()) {
                    return
                }
                if (!StringUtil.isMobile(strTel)) {
                    ToastUtils.toast(getString(R.string.FAMILY0013))
                    return
                }
                if (!StringUtil.isCode(strCode)) {
                    ToastUtils.toast(getString(R.string.FAMILY0014))
                    return
                }
                verifySMS(strTel, strCode)
            }
        })
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        et_account.setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                // Only exactly 11 characters counts as complete, so any other length clears the
                // flag.
                isAccountComplete = size == 11
                setButton()
            }
        })
        et_verification_code.setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                isCodeComplete = size == 6
                setButton()
            }
        })
    }

    private fun setButton() {
        bt_next.setEnabled(isAccountComplete && isCodeComplete)
        // Each clear icon is shown only while its field is at its complete length, so a partly
        // typed field has no visible clear icon.
        if (isAccountComplete) iv_clean.setVisibility(View.VISIBLE) else iv_clean.setVisibility(View.GONE)
        if (isCodeComplete) iv_clean1.setVisibility(View.VISIBLE) else iv_clean1.setVisibility(View.GONE)
    }

    private fun verifySMS(tel: String, sms: String) {
        val json = JSONObject()
        json.put("msg_type", 10)
        json.put("random", sms)
        json.put("to_phone", tel)
        showLoadDialog(getString(R.string.FAMILY0348))
        LUtil.i("verifySMS")
        OkHttpUtils.getInstance().postJson(this, Constants.BASE_URL + "cw/verifyCode", json.toString(), object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                LUtil.i("verifySMS=$response")
                val code = response.getInt("code")
                when (code) {
                    // Passes the number and code under the keys "tel" and "code" with request code
                    // 1, which onActivityResult matches so that this screen closes when the next
                    // one returns RESULT_OK.
                    0 -> ActivityUtils.nextAS(this@ResetPsdFirstActivity, ResetPsdActivity::class.java, "tel", tel, "code", sms, 1)
                    else -> ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(R.string.error_internet)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending ticks so they do not update views after the activity is destroyed.
        myCountDownTimer?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish()
        }
    }

    private fun getCode(tel: String) {
        val json = JSONObject()
        json.put("to_phone", tel)
        json.put("msg_type", 10)
        json.put("app_type", 1000)
        showLoadDialog()
        OkHttpUtils.getInstance().postJson(this, Constants.BASE_URL + "cw/send_sms", json.toString(), object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                LUtil.i("getCode", "response:$response")
                if (code == 0) {
                    // The countdown starts only after the server accepts the send, so on any other
                    // response or a network error the button stays clickable for another try.
                    myCountDownTimer!!.start()
                    ToastUtils.toast(getString(R.string.FAMILY0015))
                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtils.toast(R.string.error_internet)
                hideLoadDialog()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_clean -> et_account.setText("")
            R.id.iv_clean1 -> et_verification_code.setText("")
        }
    }

    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
            CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Clickability is turned off on each tick rather than when the timer starts, and
            // onFinish turns it back on.
            tv_get_code.isClickable = false
            // Integer division drops the fraction, so 59999 ms remaining shows "(59s)" followed by
            // the resource string.
            tv_get_code.text = "(" + millisUntilFinished / 1000 + "s)" + getString(R.string.FAMILY0942)
        }

        override fun onFinish() {
            tv_get_code.text = getString(R.string.FAMILY0003)
            tv_get_code.isClickable = true
        }
    }
}
