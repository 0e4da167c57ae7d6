/*
 * First step of binding a phone number for a WeChat account: it checks the typed mobile number
 * locally, asks the cw/verifyPhone endpoint about it, and forwards to BindWxActivity4 unless the
 * server answers with code 5111. It reads the same wxLogin string array extra as the password
 * screen and passes entries 0 to 2 on together with the trimmed phone. The next button and the
 * clear icon both follow the field's length through setButton.
 */
package com.cyretix.anybox.ui.bind

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.MyEditText
import kotlinx.android.synthetic.main.activity_register_first1.*
import org.json.JSONObject

class BindWxActivity3 : BaseNoMvpActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_register_first1
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.FAMILY0055)
        // Throws if the wxLogin extra is absent, because null cannot be cast to the non-null array
        // type.
        wxLogin = intent.getStringArrayExtra("wxLogin") as Array<String>
    }

    override fun initListener() {
        iv_clean.setOnClickListener(this)
        bt_next.setOnClickListener {
            // The trimmed number must pass StringUtil.isMobile before any request is made.
            val phone = et_account.text.toString().trim()
            if (!StringUtil.isMobile(phone)) {
                ToastUtils.toast(getString(R.string.FAMILY0013))
                return@setOnClickListener
            }
            checkIphone(phone)
        }
        iv_back.setOnClickListener {
            finish()
        }

        et_account.setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                hasAccount = size > 0
                setButton()
            }
        })
    }

    //校验手机号，通过后进入下一步
    private fun checkIphone(phone: String) {
        // The body carries only the phone number.
        val jsonObject = JSONObject()
        jsonObject.put("phone", phone)

        showLoadDialog(getString(R.string.FAMILY0348))
        LUtil.i("verifySMS=$jsonObject")
        OkHttpUtils.getInstance().postJson(this,
                Constants.BASE_URL + "cw/verifyPhone", jsonObject.toString(), object : Callback() {
            override fun onSuccess(response: JSONObject) {
                LUtil.d("checkIphone >> $response")
                hideLoadDialog()
                // optInt gives 0 when code is missing, so only an explicit 5111 stops the flow and
                // shows the server message if it is non-empty; every other code, error codes
                // included, moves on.
                val opt = response.optInt("code")
                val msg = response.optString("message")
                if (opt == 5111) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.toast(msg)
                    }
                } else {
                    // The phone is read again from the field rather than taken from the checked
                    // value, and wxLogin[3] is not passed on.
                    ActivityUtils.nextCS(this@BindWxActivity3,
                            BindWxActivity4::class.java,"wxLogin1", wxLogin[0],
                            wxLogin[1], wxLogin[2],
                            et_account.text.toString().trim())
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(R.string.error_internet)
            }
        })
    }

    /**
     * The button is enabled and the clear icon shown only while hasAccount is true.
     */
    private fun setButton() {
        bt_next.isEnabled = hasAccount
        if (hasAccount) {
            iv_clean.visibility = View.VISIBLE
        } else {
            iv_clean.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * v may be null, so the id lookup is null-safe; only iv_clean is handled, and clicking it
     * empties the account field.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_clean -> {
                et_account.setText("")
            }
        }
    }

    /**
     * wxLogin is set in initView, and hasAccount is written only by the size listener.
     */
    private lateinit var wxLogin:Array<String>
    private var hasAccount = false
}
