/*
 * Binds a phone number to the current account in two steps: first the user requests an SMS code,
 * then submits the phone number, that code and a new password. getCode posts to cw/send_sms and,
 * only when the server answers code 0, starts the 60-second countdown that locks the get-code
 * label. bindTel checks the fields locally, posts them to c/wxbindTelephone and on success saves
 * the phone under "tel", sets RESULT_OK and closes. The skip and back buttons close the screen
 * without setting a result.
 */
package com.cyretix.anybox.ui.bind

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils

import java.util.TreeMap

import org.json.JSONException
import org.json.JSONObject

class BindTelActivity : BaseNoMvpActivity() {

    /**
     * Created on the first tap with a valid number and reused after that; it stays null if no code
     * was ever requested, which is why onDestroy checks it.
     */
    private var myCountDownTimer: MyCountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_tel
    }

    override fun initView(savedInstanceState: Bundle?) {
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = getString(R.string.FAMILY0055)

    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            val tel: String = findViewById<EditText>(R.id.et_account).text.toString()
            if (StringUtil.isMobile(tel)) {
                // The timer must exist before getCode runs, because getCode's success callback
                // calls start() through !!.
                if (myCountDownTimer == null) {
                    myCountDownTimer = MyCountDownTimer(60000, 1000)
                }
                // Catches a JSONException thrown while getCode builds the request body.
                try {
                    getCode(tel)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                ToastUtils.toast(getString(R.string.FAMILY0013))
            }
        }
        findViewById<View>(R.id.bt_login).setOnClickListener { bindTel() }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_skip).setOnClickListener { finish() }
    }

    /**
     * Sends message type 2 and app type 1000. The countdown starts only after a code-0 reply, so a
     * failed request leaves the label tappable.
     */
    private fun getCode(tel: String) {
        val map = JSONObject()
        map.put("to_phone", tel)
        map.put("msg_type", 2)
        map.put("app_type", 1000)
        showLoadDialog(getString(R.string.FAMILY0348))
        OkHttpUtils.getInstance()
            .postJson(this, Constants.BASE_URL + "cw/send_sms", map.toString(), object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    val code = response.getInt("code")
                    if (code == 0) {
                        myCountDownTimer!!.start()
                        ToastUtils.toast(getString(R.string.FAMILY0015))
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

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (myCountDownTimer != null) {
            myCountDownTimer!!.cancel()
        }
    }

    /**
     * The checks stop at the first failure and show its toast. They run in this order: phone
     * format, code format, empty password, length under 6, then StringUtil.isContainAll. For
     * example, "abc12" is rejected by the length check and never reaches the content check.
     */
    private fun bindTel() {
        val etAccount: EditText = findViewById(R.id.et_account)
        val etVerificationCode: EditText = findViewById(R.id.et_verification_code)
        val etPassword: EditText = findViewById(R.id.et_password)
        val tel = etAccount.text.toString()
        val code = etVerificationCode.text.toString()
        val password = etPassword.text.toString()
        if (!StringUtil.isMobile(tel)) {
            ToastUtils.toast(getString(R.string.FAMILY0013))
            return
        }
        if (!StringUtil.isCode(code)) {
            ToastUtils.toast(getString(R.string.FAMILY0014))
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.toast(getString(R.string.FAMILY0365))
            return
        }
        if (password.length < 6) {
            ToastUtils.toast(getString(R.string.FAMILY0475))
            return
        }
        if (!StringUtil.isContainAll(password)) {
            ToastUtils.toast(getString(R.string.FAMILY0476))
            return
        }
        // The country code is always sent as "86". TreeMap passes the keys to postC sorted by
        // name: country_code, password, random, telephone.
        val treeMap = TreeMap<String, String>()
        treeMap["telephone"] = tel
        treeMap["random"] = code
        treeMap["password"] = password
        treeMap["country_code"] = "86"
        showLoadDialog(getString(R.string.FAMILY0348))

        OkHttpUtils.getInstance()
            .postC(this, Constants.BASE_URL + "c/wxbindTelephone", treeMap, object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    // This code is the server's result code and shadows the verification-code
                    // string of the same name.
                    val code = response.getInt("code")
                    if (code == 0) {
                        ToastUtils.toast(getString(R.string.FAMILY0050))
                        // Written under the same "tel" key that BindWxActivity1 uses for the
                        // username.
                        SPUtil.put(this@BindTelActivity, "tel", tel)
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        ToastUtils.toast(ErrorMsg.getError(code))
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    ToastUtils.toast(getString(R.string.error_internet))
                    hideLoadDialog()
                }
            })
    }

    /**
     * Ticks once a second for 60000 ms and shows whole seconds left, for example 59400 ms shows
     * "59s". While it runs the label can't be clicked; onFinish restores the text and
     * clickability.
     */
    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            val tvGetCode = findViewById<TextView>(R.id.tv_get_code)
            tvGetCode.isClickable = false
            tvGetCode.text = "${millisUntilFinished / 1000}s"
        }

        override fun onFinish() {
            val tvGetCode = findViewById<TextView>(R.id.tv_get_code)
            tvGetCode.isClickable = true
            tvGetCode.text = getString(R.string.FAMILY0003)
        }
    }
}
