/*
 * Sets or resets a six-digit payment password after SMS verification of the phone stored under
 * "tel". The isUpdate intent extra picks the title, the SMS msg_type (7 when updating, 6
 * otherwise) and the endpoint (findBackPaidPwd or setPaidPwd). The code button creates one
 * countdown timer, requests an SMS and starts the countdown only when the server returns code 0.
 * Confirm checks the fields locally, posts them and finishes on success; onDestroy cancels the
 * timer.
 */
package com.cyretix.anybox.ui.mine

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils

import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_pay_password.*
import org.json.JSONObject

class PayPasswordActivity : BaseNoMvpActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_pay_password
    }

    /**
     * Read once in initView; false when the intent has no "isUpdate" extra.
     */
    private var isUpdate: Boolean = false
    /**
     * Phone number read from SPUtil in initView and sent as to_phone when a code is requested.
     */
    private lateinit var tel: String
    override fun initView(savedInstanceState: Bundle?) {
        tel = SPUtil.getString(this, "tel")
        isUpdate = intent.getBooleanExtra("isUpdate", false)
        if (isUpdate) {
            tv_title.text = getString(R.string.FAMILY0492)
        } else {
            tv_title.text = getString(R.string.FAMILY0491)
        }
    }

    /**
     * Created on the first code tap and reused; getCode's success path calls start with !!, so the
     * tap handler creates it before calling getCode.
     */
    private var myCountDownTimer: MyCountDownTimer? = null

    override fun initListener() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        tv_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                updatePay()
            }
        })
        tv_get_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (myCountDownTimer == null) {
                    // 60000 ms total with a tick each 1000 ms, so the label counts down about
                    // sixty seconds.
                    myCountDownTimer = MyCountDownTimer(60000, 1000)
                }
                getCode()
            }
        })
    }

    override fun onDestroy() {
        // Stops ticks from updating tv_get_code once the activity is destroyed.
        myCountDownTimer?.cancel()
        super.onDestroy()
    }

    //支付密码设置/修改
    private fun updatePay() {
        var code = et_code.text.toString().trim()
        var payPwd = et_pay_password.text.toString().trim()
        var payPwdAgain = et_pay_password1.text.toString().trim()
        // All three fields are checked after trimming, so input made only of spaces counts as
        // empty.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(payPwd) || (TextUtils.isEmpty(payPwdAgain))) {
            ToastUtils.toast(getString(R.string.FAMILY0365))
            return
        }
        // Only the length is checked: "12345" is rejected, while any six characters pass.
        if (payPwd.length != 6 || payPwdAgain.length != 6) {
            ToastUtils.toast(getString(R.string.FAMILY0495))
            tv_error_msg.text = getString(R.string.FAMILY0495)
            return
        }
        // The match check runs only after both entries have passed the length check.
        if (payPwd != payPwdAgain) {
            ToastUtils.toast(getString(R.string.FAMILY0020))
            tv_error_msg.text = getString(R.string.FAMILY0020)
            return
        }
        var params: TreeMap<String, String> = TreeMap<String, String>()
        params.put("pass", payPwd)
        params.put("random", code)
        // The waiting dialog stays up until one of the callbacks dismisses it.
        showLoadDialog(getString(R.string.FAMILY0348))
        var url: String = Constants.BASE_URL
        if (isUpdate) {
            url += "cw/findBackPaidPwd"
        } else {
            url += "cw/setPaidPwd"
        }
        OkHttpUtils.getInstance().postC(this, url, params, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                mDialogWaiting!!.dismiss()
                var code = response.getInt("code")
                if (code == 0) {
                    if (isUpdate) {
                        ToastUtils.toast(R.string.FAMILY0230)
                    } else {
                        // RESULT_OK is set only when a new password is set; an update finishes
                        // without a result code.
                        setResult(RESULT_OK)
                        ToastUtils.toast(R.string.FAMILY0367)
                    }
                    finish()
                } else {
                    // The mapped error is shown both in tv_error_msg and as a toast.
                    tv_error_msg.text = ErrorMsg.getError(code)
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                mDialogWaiting!!.dismiss()
                ToastUtils.toast(getString(R.string.error_internet))
            }

        })
    }

    //获取验证码
    private fun getCode() {
        var params: JSONObject = JSONObject()
        params.put("to_phone", tel)
        if (isUpdate) {
            params.put("msg_type", 7)
        } else {
            params.put("msg_type", 6)
        }
        // app_type is 1000 in both modes; only msg_type changes with isUpdate.
        params.put("app_type", 1000);
        showLoadDialog()
        OkHttpUtils.getInstance().postJson(this, Constants.BASE_URL + "cw/send_sms", params.toString(), object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                var code = response.getInt("code")
                if (code == 0) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button clickable for a retry.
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

    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            tv_get_code.text = getString(R.string.FAMILY0003)
            // Restores the label and makes the button clickable again after the full countdown.
            tv_get_code.isClickable = true

        }

        override fun onTick(millisUntilFinished: Long) {
            tv_get_code.isClickable = false
            // Integer division drops the remainder: 45300 ms left shows "45s".
            tv_get_code.text = (millisUntilFinished / 1000).toString() + "s"

        }

    }

}
