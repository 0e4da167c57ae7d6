/*
 * Confirms or cancels a computer login for the token passed in the "token" extra. It posts
 * {"token": ...} as JSON to pc/confirmLogin or pc/cancelLogin. The back and cancel controls both
 * go through cancelPc. The login button goes through loginPc, which keeps a loading dialog open
 * until the reply arrives.
 */
package com.cyretix.anybox.ui.bind

import android.os.Bundle
import android.view.View
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.ToastUtils
import com.google.gson.JsonObject
import org.json.JSONObject

open class BindPcActivity : BaseNoMvpActivity() {

    private lateinit var token: String

    override fun getLayoutId(): Int {
        setImageStyle(true)
        return R.layout.activity_bind_pc
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes the text "null" through Kotlin's toString on a nullable value,
        // and that text is what the requests would then send.
        token = intent.getStringExtra("token").toString()
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_back).setOnClickListener {
            cancelPc()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            cancelPc()
        }
        findViewById<View>(R.id.bt_login).setOnClickListener {
            loginPc()
        }
    }

    /**
     * finish is called straight after the request is sent, so the screen closes whether or not the
     * cancel succeeds; the callbacks only log or show a toast.
     */
    private fun cancelPc() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("token", token)
        LUtil.i("cancelPc=", jsonObject.toString())
        OkHttpUtils.getInstance().postJsonC(
            this,
            Constants.BASE_URL + "pc/cancelLogin", jsonObject.toString(), object : Callback() {
                override fun onSuccess(any: JSONObject) {
                    LUtil.i("cancelPc=", any.toString())
                    finish()
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    hideLoadDialog()
                    ToastUtils.toast(getString(R.string.error_internet))
                }

            })
        finish()
    }

    private fun loginPc() {
        // Unlike cancelPc, this waits for the reply. Success closes the screen, and an error keeps
        // it open with a network toast so the user can retry.
        showLoadDialog()
        val jsonObject = JsonObject()
        jsonObject.addProperty("token", token)
        LUtil.i("linkEdit=", jsonObject.toString())
        OkHttpUtils.getInstance().postJsonC(
            this,
            Constants.BASE_URL + "pc/confirmLogin", jsonObject.toString(), object : Callback() {
                override fun onSuccess(any: JSONObject) {
                    hideLoadDialog()
                    finish()
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    hideLoadDialog()
                    ToastUtils.toast(getString(R.string.error_internet))
                }

            })
    }

}
