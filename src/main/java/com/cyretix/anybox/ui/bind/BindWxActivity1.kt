/*
 * First step of linking a WeChat login to a phone number. It reads a string array "wxLogin" from
 * the intent, and index 1 is sent as the unionid. The Next button is enabled only while both input
 * fields are non-empty, as reported by their size listeners. After sending the SMS code, verifySMS
 * posts the code and the phone number. On result 0 it forwards everything to BindWxActivity2; on
 * result 10007 it treats the reply as a user record, caches it as a login and opens MainActivity1.
 * Any other code shows an error toast.
 */
package com.cyretix.anybox.ui.bind

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.bean.LoginInfo
import com.cyretix.anybox.bean.WxInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.main.MainActivity1
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.MyEditText
import com.google.gson.Gson

import java.net.URLEncoder

import org.json.JSONObject

class BindWxActivity1 : BaseNoMvpActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_register_first
    }

    /**
     * Set by the size listener of et_account; setButton combines it with hasCode.
     */
    private var hasAccount = false
    private var hasCode = false
    /**
     * Created lazily in the get-code handler; getCode calls start() through !!, so it must be set
     * before getCode is called.
     */
    private var myCountDownTimer: MyCountDownTimer? = null
    private lateinit var wxLogin: Array<String>
    override fun initView(savedInstanceState: Bundle?) {
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = getString(R.string.FAMILY0055)
        // The !! throws if the extra is missing. verifySMS reads indices 0 and 1, so the array
        // needs at least two entries.
        wxLogin = intent.getStringArrayExtra("wxLogin")!!
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_get_code)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The input is trimmed here, so spaces around the number don't fail isMobile.
                    val tel: String =
                        findViewById<MyEditText>(R.id.et_account).text.toString().trim()
                    if (StringUtil.isMobile(tel)) {
                        if (myCountDownTimer == null) {
                            myCountDownTimer = MyCountDownTimer(60000, 1000)
                        }
                        getCode(tel)
                    } else {
                        ToastUtils.toast(getString(R.string.FAMILY0013))
                    }
                }
            })
        // The enabled state only guarantees non-empty fields, so Next checks the phone and code
        // formats again before calling the server.
        findViewById<Button>(R.id.bt_next).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val tel: String =
                    findViewById<MyEditText>(R.id.et_account).text.toString().trim()
                val code: String =
                    findViewById<MyEditText>(R.id.et_verification_code).text.toString().trim()
                if (!StringUtil.isMobile(tel)) {
                    ToastUtils.toast(getString(R.string.FAMILY0013))
                    return
                }
                if (!StringUtil.isCode(code)) {
                    ToastUtils.toast(getString(R.string.FAMILY0014))
                    return
                }
                verifySMS()
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Each change in text length updates a flag and recomputes the button state, so clearing
        // either field disables Next again.
        findViewById<MyEditText>(R.id.et_account).setSizeListener(object :MyEditText.OnSizeListener{
            override fun textSize(size: Int) {
                hasAccount = size > 0
                setButton()
            }
        })
        findViewById<MyEditText>(R.id.et_verification_code).setSizeListener(object :MyEditText.OnSizeListener{
            override fun textSize(size: Int) {
                hasCode = size > 0
                setButton()
            }
        })
    }

    private fun setButton() {
        val button: Button = findViewById(R.id.bt_next)
        button.isEnabled = hasAccount && hasCode
    }

    /**
     * The fields are read again at request time rather than passed in. deviceId comes from
     * MyApplication.getCid and mobile from DeviceUtil.getDeviceName.
     */
    private fun verifySMS() {
        val map = JSONObject()
        map.put("msgType", 2)
        map.put("random",
            findViewById<MyEditText>(R.id.et_verification_code).text.toString().trim())
        map.put("toPhone", findViewById<MyEditText>(R.id.et_account).text.toString().trim())
        map.put("unionid", wxLogin[1])
        map.put("deviceId", MyApplication.getCid())
        map.put("mobile", DeviceUtil.getDeviceName())
        showLoadDialog(getString(R.string.FAMILY0348))
        OkHttpUtils.getInstance().postJson(
            this,
            Constants.BASE_URL + "s/verifyCode",
            map.toString(),
            object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    LUtil.i("verifySMS=$response")
                    val code = response.getInt("code")
                    when (code) {
                        0 -> {
                            // nextCS is given the key "wxLogin" followed by four values:
                            // wxLogin[0], wxLogin[1], the code and the phone. The two fields are
                            // read again when the reply arrives, so anything edited while the
                            // request was in flight is what gets forwarded.
                            ActivityUtils.nextCS(
                                this@BindWxActivity1,
                                BindWxActivity2::class.java,
                                "wxLogin",
                                wxLogin[0],
                                wxLogin[1],
                                findViewById<MyEditText>(R.id.et_verification_code).text.toString()
                                    .trim(),
                                findViewById<MyEditText>(R.id.et_account).text.toString().trim())
                        }
                        // For this code the reply is deserialized as WxInfo and the user is logged
                        // in directly instead of going on to the next binding step.
                        10007 -> {
                            val userInfo = Gson().fromJson(response.toString(), WxInfo::class.java)
                            val figureurl = userInfo.data.figureurl
                            // figureurl is itself a JSON string and is parsed into FigureurlBean
                            // to get pic. When figureurl is null the avatar is an empty string.
                            val avatar = if(figureurl!=null) Gson().fromJson(
                                userInfo.data.figureurl,
                                LoginInfo.FigureurlBean::class.java).pic else ""
                            // A null or empty last_login clears both last_login and device_info.
                            // Otherwise the device object is stored as its Gson JSON form.
                            if (userInfo.data.last_login == null || userInfo.data.last_login.isEmpty()) {
                                SPUtil.put(this@BindWxActivity1, "last_login", "")
                                SPUtil.put(this@BindWxActivity1, "device_info", "")
                            } else {
                                SPUtil.put(
                                    this@BindWxActivity1,
                                    "last_login",
                                    userInfo.data.last_login
                                )
                                SPUtil.put(
                                    this@BindWxActivity1,
                                    "device_info",
                                    Gson().toJson(userInfo.data.device)
                                )
                            }
                            cacheUser(
                                userInfo.data.cookie,
                                userInfo.data.isIsBindWx,
                                userInfo.data.id,
                                userInfo.data.username,
                                userInfo.data.nickname,
                                avatar
                            )
                        }
                        else -> {
                            ToastUtils.toast(ErrorMsg.getError(response.getInt("code")))
                        }
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    hideLoadDialog()
                    ToastUtils.toast(R.string.error_internet)
                }
            })
    }

    /**
     * The cookie is URL-encoded as UTF-8 before it is stored, and AccountManager gets that same
     * encoded form. For example, "a=b; c" becomes "a%3Db%3B+c". The username is saved under "tel",
     * the same key BindTelActivity uses. The method then opens MainActivity1 with isAutoLogin true
     * and closes this screen.
     */
    private fun cacheUser(
        cookie: String,
        isBindWx: Boolean,
        userId: Int,
        username: String,
        nickname: String,
        headUrl: String,
    ) {
        val mCookie: String = URLEncoder.encode(cookie, "UTF-8")
        SPUtil.put(this@BindWxActivity1, "bind_wx", isBindWx)
        SPUtil.put(this@BindWxActivity1, "user_id", userId)
        SPUtil.put(this@BindWxActivity1, "cookie", mCookie)
        SPUtil.put(this@BindWxActivity1, "tel", username)
        SPUtil.put(this@BindWxActivity1, "nickname", nickname)
        SPUtil.put(this@BindWxActivity1, "head_url", headUrl)
        AccountManager.mCookie = mCookie
        AccountManager.userId = userId
        ActivityUtils.nextCB(
            this@BindWxActivity1, MainActivity1::class.java,
            "isAutoLogin", true
        )
        finish()
    }

    /**
     * Closes the screen directly instead of calling super.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (myCountDownTimer != null) {
            myCountDownTimer!!.cancel()
        }
    }

    /**
     * Unlike BindTelActivity, the countdown starts before the request is sent. It keeps running
     * even when the server rejects the request or the network fails. A successful reply shows a
     * toast only for non-zero codes.
     */
    private fun getCode(tel: String) {
        val map = JSONObject()
        map.put("toPhone", tel)
        map.put("msgType", 2)
        map.put("appType", 1000)
        showLoadDialog(getString(R.string.FAMILY0348))
        myCountDownTimer!!.start()
        OkHttpUtils.getInstance().postJson(this, Constants.BASE_URL + "s/sendSms",
            map.toString(),
            object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    val code = response.getInt("code")
                    if (code != 0) {
                        ToastUtils.toast(ErrorMsg.getError(code))
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    hideLoadDialog()
                    ToastUtils.toast(R.string.error_internet)
                }
            }
        )
    }

    /**
     * Same one-second countdown as in BindTelActivity: the label shows whole seconds left and
     * can't be clicked until onFinish restores the text and then clickability.
     */
    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tv_get_code).isClickable = false
            findViewById<TextView>(R.id.tv_get_code).text =
                (millisUntilFinished / 1000).toString() + "s"
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.tv_get_code).text = getString(R.string.FAMILY0003)
            findViewById<TextView>(R.id.tv_get_code).isClickable = true
        }
    }
}
