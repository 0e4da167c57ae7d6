/*
 * Takes the password for registering an account with WeChat details passed in by the previous
 * screen, posts it to the wx/wxRegister endpoint, and on success stores the returned session in
 * SPUtil and AccountManager, then opens the main screen. initView must run before any click,
 * because loginByWx reads the lateinit wxLogin array by fixed index: 0 nickname, 1 unionid, 2
 * random, 3 username. The login button is gated twice: the size listener enables it only while the
 * field has text, and the click handler then checks the password format and the agreement
 * checkbox. cacheUser ends the flow by finishing this activity.
 */
package com.cyretix.anybox.ui.bind

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.inputmethod.InputMethodManager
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
import com.cyretix.anybox.ui.h5.WebViewActivity
import com.cyretix.anybox.ui.main.MainActivity1
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.MyEditText
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_bind_wx.*
import org.json.JSONObject
import java.net.URLEncoder

class BindWxActivity2 : BaseNoMvpActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_wx
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.FAMILY0002)
        // The extra must be a string array of at least four entries; if it is absent, casting null
        // to the non-null Array<String> throws here.
        wxLogin = intent.getStringArrayExtra("wxLogin") as Array<String>
    }

    override fun initListener() {
        bt_login.setOnClickListener {
            // Hides the soft keyboard from whichever view holds focus; this is skipped when
            // nothing has focus, since currentFocus would then be null.
            if (currentFocus != null) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
            // Kept in a field because loginByWx reads it later instead of taking a parameter;
            // trimming means surrounding spaces are neither validated nor sent.
            password = et_password.text.toString().trim()
            if (!StringUtil.isPassword(password)) {
                ToastUtils.toast(getString(R.string.FAMILY0570))
                return@setOnClickListener
            }
            // The format check runs first, so an invalid password shows its own toast even when
            // the agreement box is also unchecked.
            if (!cb_register.isChecked) {
                ToastUtils.toast(getString(R.string.FAMILY0012))
                return@setOnClickListener
            }
            loginByWx()
        }
        iv_back.setOnClickListener {
            finish()
        }
        tv_register_agreement.setOnClickListener {
            ActivityUtils.nextCS(this, WebViewActivity::class.java,
                    "url","http://company.example/protocol/user/index.html",
                    "title",getString(R.string.FAMILY0805))
        }
        // Both branches keep TYPE_CLASS_TEXT and only swap the visible and hidden password
        // variations.
        cb_eyes.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                et_password.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                et_password.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        // This is the only writer of hasPassword, so the button's enabled state follows the
        // field's length.
        et_password.setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                hasPassword = size > 0
                bt_login.isEnabled = hasPassword
            }
        })
    }

    //微信注册
    private fun loginByWx() {
        showLoadDialog(getString(R.string.FAMILY0271))
        // The body mixes constants with the four wxLogin entries by index, plus the password from
        // the last click.
        val jsonObject = JSONObject()
        jsonObject.put("appType", 1000)
        jsonObject.put("countryCode", "86")
        jsonObject.put("nickname", wxLogin[0])
        jsonObject.put("password", password)
        jsonObject.put("random", wxLogin[2])
        jsonObject.put("unionid", wxLogin[1])
        jsonObject.put("username", wxLogin[3])
        jsonObject.put("deviceId", MyApplication.getCid())
        jsonObject.put("mobile", DeviceUtil.getDeviceName())

        showLoadDialog(getString(R.string.FAMILY0348))
        // Logs a copy rebuilt from the JSON text with the password removed, so the object that is
        // sent still carries it.
        LUtil.i("loginByWx=" + JSONObject(jsonObject.toString()).apply { remove("password") })
        OkHttpUtils.getInstance().postJson(this, Constants.BASE_URL + "wx/wxRegister",
                jsonObject.toString(), object : Callback() {
            override fun onSuccess(response: JSONObject) {
                LUtil.i("loginByWx=$response")
                hideLoadDialog()
                // getInt throws if code is missing. Code 0 means success; any other value is
                // turned into a message by ErrorMsg.getError.
                val code = response.getInt("code")
                if (code == 0) {
                    val info = Gson().fromJson(response.toString(), WxInfo::class.java)
                    val figureurl = info.data.figureurl
                    // figureurl is itself a JSON string and is parsed a second time into
                    // FigureurlBean to get pic; a null value gives an empty head URL.
                    val url = if (figureurl == null) "" else
                        Gson().fromJson(figureurl,
                                LoginInfo.FigureurlBean::class.java).pic
                    // A null or empty last_login writes empty strings to both last_login and
                    // device_info, so no earlier value survives.
                    if (info.data.last_login == null ||
                            info.data.last_login.isEmpty()) {
                        SPUtil.put(this@BindWxActivity2, "last_login", "")
                        SPUtil.put(this@BindWxActivity2, "device_info", "")
                    } else {
                        SPUtil.put(this@BindWxActivity2, "last_login", info.data.last_login)
                        // device is serialized back to a JSON string for storage.
                        SPUtil.put(this@BindWxActivity2, "device_info", Gson().toJson(info.data.device))
                    }
                    cacheUser(info.data.cookie, info.data.isIsBindWx,
                            info.data.id, info.data.username, info.data.nickname, url)
                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                // On network failure the waiting dialog is closed and a generic internet error is
                // shown; errorCode and errorMsg are not displayed.
                mDialogWaiting!!.dismiss()
                ToastUtils.toast(R.string.error_internet)
            }
        })
    }

    /**
     * The cookie is URL-encoded as UTF-8 once and that same form goes to both storage and
     * AccountManager.mCookie; for example, "a=b; c" becomes "a%3Db%3B+c". Opening MainActivity1
     * with isAutoLogin set to true and finishing this screen is the last step.
     */
    private fun cacheUser(cookie: String, bindWx: Boolean, userId: Int,
                          username: String, nickname: String, url: String) {
        val ecCookie = URLEncoder.encode(cookie, "UTF-8")
        SPUtil.put(this@BindWxActivity2, "bind_wx", bindWx)
        SPUtil.put(this@BindWxActivity2, "user_id", userId)
        SPUtil.put(this@BindWxActivity2, "cookie", ecCookie)
        SPUtil.put(this@BindWxActivity2, "tel", username)
        SPUtil.put(this@BindWxActivity2, "nickname", nickname)
        SPUtil.put(this@BindWxActivity2, "head_url", url)
        AccountManager.mCookie = ecCookie
        AccountManager.userId = userId
        ActivityUtils.nextCB(this@BindWxActivity2, MainActivity1::class.java,
                "isAutoLogin", true)
        finish()
    }

    /**
     * wxLogin is set once in initView, while password is overwritten on every login click.
     */
    private lateinit var wxLogin: Array<String>
    private var hasPassword = false
    private lateinit var password: String
}
