/*
 * Changes the payment password. Three fields are read and checked on the device, then the old and
 * new values are posted to cw/updatePaidPwd, and the screen closes when the result code is zero.
 * The back button closes the screen and the confirm button runs updatePay. The forgotten-password
 * link opens PayPasswordActivity with isUpdate set to true. Empty fields only raise a toast, while
 * the other check failures and server errors also appear in tv_error_msg.
 */
package com.cyretix.anybox.ui.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.ToastUtils
import kotlinx.android.synthetic.main.activity_update_pay_password.*
import org.json.JSONObject
import java.util.TreeMap

class UpdatePayPasswordActivity : BaseNoMvpActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_update_pay_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.FAMILY0494)
    }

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

        tv_forget_password.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent: Intent = Intent(this@UpdatePayPasswordActivity, PayPasswordActivity::class.java)
                intent.putExtra("isUpdate", true)
                startActivity(intent)
            }
        })

    }

    /**
     * The checks run in a fixed order, so only the first failing rule is reported: empty fields
     * first, then a length of exactly six for both new entries, then equality. Values are trimmed
     * before checking, so "12345 " becomes five characters and fails the length check. The old
     * password gets no length check.
     */
    private fun updatePay() {
        var mOldPassword: String = et_old_pay_password.text.toString().trim()
        var mPassword: String = et_pay_password.text.toString().trim()
        var mPasswordAgain: String = et_pay_password1.text.toString().trim()

        if (TextUtils.isEmpty(mOldPassword) || TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(mPasswordAgain)) {
            ToastUtils.toast(getString(R.string.FAMILY0365))
            return
        }
        if (mPassword.length != 6 || mPasswordAgain.length != 6) {
            ToastUtils.toast(getString(R.string.FAMILY0495))
            tv_error_msg.text = getString(R.string.FAMILY0495)
            return
        }
        if (!mPassword.equals(mPasswordAgain)) {
            ToastUtils.toast(getString(R.string.FAMILY0020))
            tv_error_msg.text = getString(R.string.FAMILY0020)
            return
        }

        // A TreeMap keeps its keys sorted, so whenever the map is iterated "oldpass" comes before
        // "pass".
        var params: MutableMap<String, String> = TreeMap()
        params["pass"] = mPassword
        params["oldpass"] = mOldPassword

        showLoadDialog(getString(R.string.FAMILY0348))
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "cw/updatePaidPwd", params, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                // The elvis branch runs only when mDialogWaiting is null, and it then throws
                // NullPointerException, so a waiting dialog must exist when the response arrives.
                mDialogWaiting?.dismiss() ?:  throw NullPointerException()
                val code = response.getInt("code")
                if (code == 0) {
                    ToastUtils.toast(R.string.FAMILY0230)
                    finish()
                } else {
                    // Any nonzero code is mapped through ErrorMsg.getError and shown in both the
                    // error label and a toast, and the screen stays open for another try.
                    tv_error_msg.text = ErrorMsg.getError(code)
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                mDialogWaiting?.dismiss() ?:  throw NullPointerException()
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })

    }
}
