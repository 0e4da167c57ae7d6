/*
 * Registers an account for a phone number and code handed in through the launching intent, then
 * signs in straight away with the same credentials and stores the user locally. initView reads the
 * extras and filters the nickname field, and initListener enables the register button only while
 * both text fields are non-empty. register checks the password and agreement checkbox and posts to
 * cw/register. On code 0 it calls login, which posts to c/login, and loginSuccess then writes
 * preferences and the local user row and finishes with RESULT_OK. The tel and password fields must
 * be set before login runs, since both requests read them.
 */
package com.cyretix.anybox.ui.login

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.bean.LoginInfo
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.db.model.UserInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.filter.ChineseLengthFilter
import com.cyretix.anybox.util.filter.EmojiFilter
import com.cyretix.anybox.view.MyEditText
import com.google.gson.Gson

import java.util.TreeMap

import org.json.JSONObject

class RegisterActivity : BaseNoMvpActivity() {

    /**
     * Set once in initView from the intent extras and read by both requests; password is assigned
     * in register before login reuses it.
     */
    private lateinit var tel: String
    private lateinit var code: String
    private lateinit var password: String

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0002)
        // getStringExtra may return null, and toString() on it gives the text "null" rather than
        // throwing, so these fields are always initialised.
        tel =intent.getStringExtra("tel").toString()
        code = intent.getStringExtra("code").toString()

        val etAccount: MyEditText = findViewById(R.id.et_account)
        // Caps the nickname with ChineseLengthFilter(20) and applies EmojiFilter to the same
        // field.
        etAccount.filters = arrayOf<InputFilter>(ChineseLengthFilter(20),EmojiFilter())

    }

    override fun getLayoutId() = R.layout.activity_register

    override fun initListener() {
        findViewById<Button>(R.id.bt_register).setOnClickListener { register() }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<CheckBox>(R.id.cb_eyes).setOnCheckedChangeListener { _, b ->
            // visible password text vs. masked password text
            if (b) {
                findViewById<MyEditText>(R.id.et_password).inputType = 0x00000091
            } else {
                findViewById<MyEditText>(R.id.et_password).inputType = 0x00000081
            }
        }

        // Each listener updates only its own flag and then recomputes the button state from both
        // flags.
        findViewById<MyEditText>(R.id.et_account).setSizeListener { len ->
            hasAccount = len > 0
            setButton()
        }
        findViewById<MyEditText>(R.id.et_password).setSizeListener { len ->
            hasPassword = len > 0
            setButton()
        }

    }

    /**
     * Both start false, so the register button is enabled only after both fields report a length
     * above zero.
     */
    private var hasAccount = false
    private var hasPassword = false
    private fun setButton() {
        findViewById<Button>(R.id.bt_register).isEnabled = hasAccount && hasPassword
    }

    /**
     * Checks run in order: password format first, then the agreement checkbox, and the first
     * failure toasts and returns before any request is sent.
     */
    private fun register() {
        // Hides the soft keyboard from whichever view has focus, if any.
        if (currentFocus != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                0
            )
        }
        val name = findViewById<MyEditText>(R.id.et_account).text.toString().trim()
        password = findViewById<MyEditText>(R.id.et_password).text.toString().trim()
        if (!StringUtil.isPassword(password)) {
            ToastUtils.toast(getString(R.string.FAMILY0570))
            return
        }
        if (!findViewById<CheckBox>(R.id.cb_register).isChecked) {
            ToastUtils.toast(getString(R.string.FAMILY0012))
            return
        }

        // A TreeMap keeps the request keys in sorted order.
        val map = TreeMap<String, String>()
        map["username"] = tel
        map["password"] = password
        map["country_code"] = "86"
        // The nickname is optional; a blank or whitespace-only name leaves the key out of the
        // request.
        if (!TextUtils.isEmpty(name)) {
            map["nickname"] = name
        }

        map["random"] = code
        map["app_type"] = "1000"
        showLoadDialog()
        // The waiting dialog cannot be dismissed by the user while the request is in flight.
        mDialogWaiting!!.setCancelable(false)
        OkHttpUtils.getInstance().post(
            this,
            Constants.BASE_URL + "cw/register",
            map,
            object : Callback() {
                override fun onSuccess(res: JSONObject) {
                    hideLoadDialog()
                    // This local code is the server's result code and shadows the
                    // verification-code field within this callback.
                    val code = res.getInt("code")
                    if (code == 0) {
                        // RESULT_OK is set as soon as registration succeeds, so the caller gets it
                        // even if the automatic login then fails.
                        setResult(RESULT_OK)
                        SPUtil.put(this@RegisterActivity, "tel", tel)
                        login()
                    } else ToastUtils.toast(ErrorMsg.getError(code))
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    hideLoadDialog()
                    ToastUtils.toast(getString(R.string.error_internet))
                }
            })
    }


    /**
     * Signs in with the tel and password fields, sending the device id and device name along with
     * them.
     */
    fun login() {
        val map = TreeMap<String, String>()
        map["username"] = tel
        map["password"] = password
        map["deviceid"] = MyApplication.getCid()
        map["mobile"] = DeviceUtil.getDeviceName()
        OkHttpUtils.getInstance().post(this, Constants.BASE_URL + "c/login", map, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                val bean: LoginInfo = Gson().fromJson(
                    response.toString(),
                    LoginInfo::class.java
                )
                val code: Int = bean.code
                if (code == 0) {
                    loginSuccess(bean)
                } else {
                    // On a failed login the activity stays open and the registered account
                    // remains.
                    mDialogWaiting!!.dismiss()
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                mDialogWaiting!!.dismiss()
                ToastUtils.toast(R.string.error_internet)
            }
        })
    }

    private fun loginSuccess(info: LoginInfo) {
        // A missing figureurl leaves the head URL as an empty string.
        val headUrl = if (info.figureurl != null) info.figureurl.pic else ""
        // With no last login, both keys are overwritten with empty strings so older values are not
        // kept.
        if (info.last_login.isNullOrEmpty()) {
            SPUtil.put(this@RegisterActivity, "last_login", "")
            SPUtil.put(this@RegisterActivity, "device_info", "")
        } else {
            SPUtil.put(this@RegisterActivity, "last_login", info.last_login)
            SPUtil.put(this@RegisterActivity, "device_info", Gson().toJson(info.device))
        }

        // Looks up the local row by the returned id and inserts a new one or updates the existing
        // one with the same values.
        val userInfo = UserHelper.getInstance().queryUserInfo(info.id)
        if (userInfo == null) {
            val user = UserInfo(info.id.toLong(), FilePathUtil.DIR_DOWNLOAD)
            user.headUrl = headUrl
            user.tel = info.username
            user.password = password
            // The login time is kept in whole seconds; for example, 1700000000123 ms is stored as
            // 1700000000.
            user.logTime = System.currentTimeMillis() / 1000
            user.is_save_password = false
            UserHelper.getInstance().insertUserInfo(user)
        } else {
            userInfo.headUrl = headUrl
            userInfo.tel = info.username
            userInfo.password = password
            userInfo.logTime = System.currentTimeMillis() / 1000
            userInfo.is_save_password = false
            UserHelper.getInstance().updateUserInfo(userInfo)
        }
        SPUtil.put(this@RegisterActivity, "tel", tel)
        ToastUtils.toast(getString(R.string.FAMILY0023))
        setResult(RESULT_OK)
        finish()
    }

}
