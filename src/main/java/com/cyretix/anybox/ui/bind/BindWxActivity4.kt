/*
 * Lets a user who arrived through WeChat confirm a phone number by SMS code, then registers and
 * binds the WeChat account or logs straight into an existing one. The intent array wxLogin1
 * supplies the nickname, unionid, avatar data and phone at indices 0 to 3. Tapping get-code calls
 * getCode, which starts the shared 60-second timer and posts sendSms. Tapping next calls
 * verifySMS; server code 0 leads on to loginByWx, and code 10007 skips registration. Both success
 * paths store login metadata and end in cacheUser, which saves the session, opens MainActivity1
 * and finishes; onDestroy cancels the timer.
 */
package com.cyretix.anybox.ui.bind

import android.os.Bundle
import android.os.CountDownTimer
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
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_register_first2.*
import org.json.JSONObject
import java.net.URLEncoder

class BindWxActivity4 : BaseNoMvpActivity() {
    /**
     * Created on the first get-code tap and reused by later taps; getCode dereferences it with !!,
     * so it must be set before getCode runs.
     */
    private var myCountDownTimer: MyCountDownTimer? = null //倒计时

    /**
     * Index 0 is the nickname, 1 the unionid, 2 the avatar data and 3 the phone, as the request
     * bodies below use them.
     */
    private lateinit var wxLogin:Array<String>
    override fun getLayoutId(): Int {
        return R.layout.activity_register_first2
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.FAMILY0055)
        // Precondition: the starting intent must carry a wxLogin1 string array with at least four
        // entries, or this line and every later wxLogin[3] fail.
        wxLogin = intent.getStringArrayExtra("wxLogin1") as Array<String>
        // Masks the middle of an 11-digit phone; for example 13812345678 shows as 138****5678. A
        // phone shorter than 11 characters throws here.
        tv_phone_number.text = wxLogin[3].substring(0, 3) + ("****") + wxLogin[3].substring(7, 11)
    }

    override fun initListener() {
        tv_get_code.setOnClickListener{
            val phone = wxLogin[3]
            if (StringUtil.isMobile(phone)) {
                // The timer is only created here; its ticks make tv_get_code unclickable, so
                // repeat taps are blocked until onFinish.
                if (myCountDownTimer == null) {
                    myCountDownTimer = MyCountDownTimer(60 * 1000, 1000) //倒计时
                }
                getCode(phone)
            } else {
                ToastUtils.toast(getString(R.string.FAMILY0013))
            }
        }

        bt_next.setOnClickListener{
            val phone = wxLogin[3]
            val code = et_verification_code.text.toString().trim()
            // Re-checks the phone and the code format on each tap before any network call; the
            // rules live in StringUtil.
            if (!StringUtil.isMobile(phone)) {
                ToastUtils.toast(getString(R.string.FAMILY0013))
                return@setOnClickListener
            }
            if (!StringUtil.isCode(code)) {
                ToastUtils.toast(getString(R.string.FAMILY0014))
                return@setOnClickListener
            }
            verifySMS()
        }

        iv_back.setOnClickListener { finish() }

        // The listener receives the current input length, so the next button is enabled only while
        // at least one character has been entered.
        et_verification_code.setSizeListener {
            hasCode = it > 0
            setButton()
        }

    }

    /**
     * Written only by the size listener and read only by setButton.
     */
    private var hasCode = false

    private fun setButton() {
        bt_next.isEnabled = hasCode
    }

    /**
     * 验证验证码，成功后自动登录
     */
    private fun verifySMS() {
        // msgType 2 matches the value getCode sends, so the server checks the code issued by that
        // SMS.
        val json = JSONObject()
        json.put("msgType", 2)
        val random = et_verification_code.text.toString().trim()
        json.put("random", random)
        json.put("toPhone", wxLogin[3])//手机号：wxLogin[3]  微信号：wxLogin[1]
        json.put("unionid", wxLogin[1])
        json.put("deviceId", MyApplication.getCid())
        json.put("mobile", DeviceUtil.getDeviceName())
        showLoadDialog(getString(R.string.FAMILY0348))
        OkHttpUtils.getInstance().postJson(this, Constants.BASE_URL + "s/verifyCode",
            json.toString(), object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    LUtil.i("verifySMS=$response")
                    // Three outcomes: 0 means the code is accepted and registration follows, 10007
                    // logs in with the returned account, and anything else is shown through
                    // ErrorMsg.
                    when (response.getInt("code")) {
                        0 -> {
                            loginByWx(random)
                        }
                        10007 -> {
                            //已经绑过手机号，直接登录
                            val wxInfo = Gson().fromJson(
                                response.toString(),
                                WxInfo::class.java
                            )
                            // figureurl is itself a JSON string, parsed a second time into
                            // FigureurlBean to get pic; when it is null the avatar URL is stored
                            // as an empty string.
                            val pic = if (wxInfo.data.figureurl != null) {
                                val figureurlBean = Gson().fromJson(
                                    wxInfo.data.figureurl,
                                    LoginInfo.FigureurlBean::class.java)
                                figureurlBean.pic
                            } else {
                                ""
                            }
                            // Both keys are overwritten on either branch, so values from an
                            // earlier account never survive a login that returns no last_login.
                            if (wxInfo.data.last_login.isNullOrEmpty()) {
                                SPUtil.put(this@BindWxActivity4, "last_login", "")
                                SPUtil.put(this@BindWxActivity4, "device_info", "")
                            } else {
                                SPUtil.put(this@BindWxActivity4, "last_login", wxInfo.data.last_login)
                                SPUtil.put(this@BindWxActivity4, "device_info",
                                    Gson().toJson(wxInfo.data.device))
                            }
                            // cacheUser launches the main screen and finishes this one, so nothing
                            // may follow it in this branch.
                            cacheUser(wxInfo.data.cookie,
                                wxInfo.data.isIsBindWx,
                                wxInfo.data.id,
                                wxInfo.data.username,
                                wxInfo.data.nickname, pic)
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
     * 注册并绑定微信号，成功后直接登录
     * @param random 验证码
     */
    private fun loginByWx(random: String) {
        //POST微信登录接口
        showLoadDialog(getString(R.string.FAMILY0271))
        val json = JSONObject()
        // appType, countryCode and the empty password are sent as fixed values; random is the code
        // already accepted by verifySMS.
        json.put("appType", 1000)
        json.put("countryCode", "86")
        json.put("nickname", wxLogin[0])
        json.put("password", "")
        json.put("random", random)
        json.put("unionid", wxLogin[1])
        json.put("username", wxLogin[3])
        json.put("figureurl", wxLogin[2])
        json.put("deviceId", MyApplication.getCid())
        json.put("mobile", DeviceUtil.getDeviceName())
        showLoadDialog(getString(R.string.FAMILY0348))
        LUtil.i("loginByWx=$json")
        OkHttpUtils.getInstance().postJson(this, Constants.BASE_URL + "wx/wxRegister",
            json.toString(), object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    LUtil.i("loginByWx=$response")
                    hideLoadDialog()
                    // Success is handled exactly as the 10007 branch of verifySMS: parse WxInfo,
                    // resolve the avatar, store or clear last_login and device_info, then
                    // cacheUser.
                    when (response.getInt("code")) {
                        0 -> {
                            val wxInfo = Gson().fromJson(
                                response.toString(),
                                WxInfo::class.java
                            )
                            val pic = if (wxInfo.data.figureurl != null) {
                                val figureurlBean = Gson().fromJson(
                                    wxInfo.data.figureurl,
                                    LoginInfo.FigureurlBean::class.java)
                                figureurlBean.pic
                            } else {
                                ""
                            }
                            if (wxInfo.data.last_login.isNullOrEmpty()) {
                                SPUtil.put(this@BindWxActivity4, "last_login", "")
                                SPUtil.put(this@BindWxActivity4, "device_info", "")
                            } else {
                                SPUtil.put(this@BindWxActivity4, "last_login", wxInfo.data.last_login)
                                SPUtil.put(this@BindWxActivity4, "device_info",
                                    Gson().toJson(wxInfo.data.device))
                            }
                            cacheUser(wxInfo.data.cookie,
                                wxInfo.data.isIsBindWx,
                                wxInfo.data.id,
                                wxInfo.data.username,
                                wxInfo.data.nickname, pic)
                        }
                        else -> {
                            ToastUtils.toast(ErrorMsg.getError(response.getInt("code")))
                        }
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    // Failure dismisses the waiting dialog and shows the generic network error;
                    // the user stays here and can tap next again.
                    mDialogWaiting!!.dismiss()
                    ToastUtils.toast(R.string.error_internet)
                }
            })
    }

    /**
     * 缓存账号cookie,userId
     */
    private fun cacheUser(
        cookie: String,
        isBindWx: Boolean,
        userId: Int,
        username: String,
        nickname: String,
        headUrl: String
    ) {
        // The cookie is URL-encoded as UTF-8 once, and that encoded form is what both
        // SharedPreferences and AccountManager.mCookie hold.
        val encodeCookie = URLEncoder.encode(cookie,"UTF-8")
        //存入数据
        this.let {
            // Preferences keep the session across restarts under these keys; tel holds the
            // username the server returned.
            SPUtil.put(it, "bind_wx", isBindWx)
            SPUtil.put(it, "user_id", userId)
            SPUtil.put(it, "cookie", encodeCookie)
            SPUtil.put(it, "tel", username)
            SPUtil.put(it, "nickname", nickname)
            SPUtil.put(it, "head_url", headUrl)
        }
        // AccountManager gets the same encoded cookie and user id in memory, alongside the copies
        // written to preferences.
        AccountManager.mCookie = encodeCookie
        AccountManager.userId = userId
        //跳转至首页
        ActivityUtils.nextCB(
            this@BindWxActivity4,
            MainActivity1::class.java,
            "isAutoLogin",
            true
        )
        // Finishing after the launch removes this screen from the back stack, so back from
        // MainActivity1 does not return to the code entry.
        finish()
    }

    /**
     * System back finishes the screen directly, the same as the iv_back icon.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from updating tv_get_code after the activity is gone; the
        // timer is null if no code was requested.
        myCountDownTimer?.cancel()
    }

    // 计时器（验证码倒计时）
    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Integer division rounds down: with 60000 ms total and 1000 ms steps, a tick at 59800 ms
         * left shows "(59s)" before the FAMILY0942 text.
         */
        override fun onTick(millisUntilFinished: Long) {
            tv_get_code.isClickable = false
            tv_get_code.text =
                "(" + millisUntilFinished / 1000 + "s)" + getString(R.string.FAMILY0942)
        }

        /**
         * Restores the original button text and makes it tappable again, which is the only way
         * another code can be requested.
         */
        override fun onFinish() {
            tv_get_code.text = getString(R.string.FAMILY0003)
            tv_get_code.isClickable = true
        }
    }

    /**
     * @param tel 手机号
     */
    private fun getCode(tel: String) {
        val json = JSONObject()
        json.put("toPhone", tel)
        json.put("msgType", 2)
        json.put("appType", 1000)
        showLoadDialog(getString(R.string.FAMILY0348))
        // The countdown starts before the response arrives, so it keeps running even when sending
        // fails and onError shows FAMILY0943.
        myCountDownTimer!!.start()
        OkHttpUtils.getInstance().postJson(this, Constants.BASE_URL + "s/sendSms",
            json.toString(), object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    // Code 0 needs no action because the countdown is already running; other codes
                    // are shown as text from ErrorMsg.
                    when (response.getInt("code")) {
                        0 -> {
                        }
                        else -> {
                            ToastUtils.toast(ErrorMsg.getError(response.getInt("code")))
                        }
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    hideLoadDialog()
                    ToastUtils.toast(R.string.FAMILY0943)//发送短信失败
                }
            })
    }
}
