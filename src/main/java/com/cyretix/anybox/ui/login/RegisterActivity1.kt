/*
 * Collects a password and its confirmation for a phone number and a value handed in by the
 * launching intent, registers the account, then logs in straight away with the same credentials.
 * Listeners on the two fields keep two flags, and those flags decide whether the register button
 * is enabled and whether the clear and show-password controls appear. Pressing register checks
 * both entries, and register posts to the register endpoint. A zero result chains into login,
 * whose success path stores the login details in preferences, inserts or updates the local user
 * row and finishes with RESULT_OK.
 */
package com.cyretix.anybox.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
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
import com.cyretix.anybox.view.MyEditText
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_register1.*
import org.json.JSONObject
import java.util.TreeMap

class RegisterActivity1 : BaseNoMvpActivity(), View.OnClickListener {

    /**
     * Set by et_password's size listener and true while that field holds at least one character;
     * together with hasConfirmPassword it drives setButton.
     */
    private var hasPassword: Boolean = false
    private var hasConfirmPassword: Boolean = false
    /**
     * tel and code are assigned only in initView, which must run before register or login read
     * them; code is sent as the "random" parameter.
     */
    private lateinit var tel: String
    private lateinit var code: String

    override fun getLayoutId(): Int {
        return R.layout.activity_register1
    }

    override fun initView(savedInstanceState: Bundle?) {
        tel = intent.getStringExtra("tel").toString()
        code = intent.getStringExtra("code").toString()
    }

    override fun initListener() {
        iv_clean.setOnClickListener(this)
        iv_clean1.setOnClickListener(this)
        bt_register.setOnClickListener(object : View.OnClickListener {
            @SuppressLint("ServiceCast")
            override fun onClick(v: View?) {
                // Hides the soft keyboard before any toast or request; when no view holds focus,
                // currentFocus is null and this step is skipped.
                if (currentFocus != null) {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                }
                val password = et_password.text.toString().trim()
                val confirmPassword = et_password1.text.toString().trim()

                // The size listeners count untrimmed characters, so an entry of only spaces
                // enables the button, trims to empty here, and the click then does nothing.
                if (password.isNotEmpty() && confirmPassword.isNotEmpty()) {
                    // The format check runs before the equality check, so a password that fails
                    // StringUtil.isPassword is reported even when the two entries also differ.
                    if (!StringUtil.isPassword(password)) {
                        ToastUtils.toast(getString(R.string.FAMILY0570))
                        return
                    }
                    if (password != confirmPassword) {
                        ToastUtils.toast(getString(R.string.FAMILY0909))
                        return
                    }
                    register()
                }
            }
        })
        iv_back.setOnClickListener {
            finish()
        }
        cb_eyes.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    // Changing inputType switches between visible and masked text, and
                    // setSelection then places the cursor at the end of the existing text.
                    et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    et_password.setSelection(et_password.length())
                } else {
                    et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    et_password.setSelection(et_password.length())
                }
            }
        })
        cb_eyes1.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    et_password1.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD//显示密码
                    et_password1.setSelection(et_password1.length())
                } else {
                    et_password1.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    et_password1.setSelection(et_password1.length())
                }
            }
        })

        // These two size listeners are the only code that writes the flags, and each write is
        // followed at once by setButton.
        et_password.setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                hasPassword = size > 0
                setButton()
            }
        })

        et_password1.setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                hasConfirmPassword = size > 0
                setButton()
            }
        })
    }

    /**
     * Recomputes every flag-driven control. For example, with text in the password field and an
     * empty confirm field, the button stays disabled, the first field's clear and eye controls are
     * shown, and the second field's controls are gone.
     */
    private fun setButton() {
        bt_register.isEnabled = hasPassword && hasConfirmPassword
        if (hasPassword) {
            iv_clean.visibility = View.VISIBLE
            cb_eyes.visibility = View.VISIBLE
        } else {
            iv_clean.visibility = View.GONE
            cb_eyes.visibility = View.GONE
        }
        if (hasConfirmPassword) {
            iv_clean1.visibility = View.VISIBLE
            cb_eyes1.visibility = View.VISIBLE
        } else {
            iv_clean1.visibility = View.GONE
            cb_eyes1.visibility = View.GONE
        }
    }

    @SuppressLint("ServiceCast")
    private fun register() {
        if (currentFocus != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        val pswT = et_password.text.toString().trim()
        // TreeMap keeps the parameters sorted by key, and OkHttpUtils decides how they are encoded
        // in the request.
        val params = TreeMap<String, String>()
        params["username"] = tel
        params["password"] = pswT
        params["country_code"] = "86"
        // nickname is sent as an empty string, while country_code and app_type are fixed literals.
        params["nickname"] = ""
        params["random"] = code
        params["app_type"] = "1000"

        showLoadDialog()
        // Makes the wait dialog non-cancelable, so it stays up until a callback hides it.
        mDialogWaiting!!.setCancelable(false)
        OkHttpUtils.getInstance()
            .post(this, Constants.BASE_URL + "cw/register", params, object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    // This local code is the server's result code and shadows the field of the
                    // same name. Zero leads to login with the same trimmed password; any other
                    // value is turned into a message by ErrorMsg.getError.
                    val code = response.getInt("code")
                    when (code) {
                        0 -> {
                            // RESULT_OK is set before login, so the caller already gets a success
                            // result even if the following login fails.
                            setResult(RESULT_OK)
                            SPUtil.put(this@RegisterActivity1, "tel", tel)
                            login(pswT)
                        }
                        else -> ToastUtils.toast(ErrorMsg.getError(code))
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    hideLoadDialog()
                    ToastUtils.toast(getString(R.string.error_internet))
                }
            })
    }

    /**
     * Posts the new credentials with the app's client id and device name to the login endpoint,
     * then parses the whole response into LoginInfo with Gson; only a zero code goes on to
     * loginSuccess.
     */
    fun login(password: String) {
        val params = TreeMap<String, String>()
        params.put("username", tel)
        params.put("password", password)
        params.put("deviceid", MyApplication.getCid())
        params.put("mobile", DeviceUtil.getDeviceName())

        OkHttpUtils.getInstance().post(this, Constants.BASE_URL + "c/login", params, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                val loginInfo: LoginInfo = Gson().fromJson(response.toString(), LoginInfo::class.java)

                if (loginInfo.code == 0) {
                    loginSuccess(loginInfo, password)
                } else {
                    // The failure paths here close the wait dialog through mDialogWaiting and show
                    // a message.
                    mDialogWaiting!!.dismiss()
                    ToastUtils.toast(ErrorMsg.getError(loginInfo.code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                mDialogWaiting!!.dismiss()
                ToastUtils.toast(R.string.error_internet)
            }
        })
    }

    private fun loginSuccess(loginInfo: LoginInfo, password: String) {
        // pic stays empty when figureurl is null.
        var pic = ""
        if (loginInfo.figureurl != null) {
            pic = loginInfo.figureurl.pic
        }
        // A null or empty last_login clears both last_login and device_info in preferences.
        // Otherwise both are stored, with the device serialized to JSON.
        if (loginInfo.last_login == null || loginInfo.last_login.isEmpty()) {
            SPUtil.put(this, "last_login", "")
            SPUtil.put(this, "device_info", "")
        } else {
            SPUtil.put(this, "last_login", loginInfo.last_login)
            SPUtil.put(this, "device_info", Gson().toJson(loginInfo.device))
        }
        // The local row is looked up by the server id. A missing row is created with
        // FilePathUtil.DIR_DOWNLOAD and inserted; an existing row gets the same fields and is
        // updated.
        val userInfo = UserHelper.getInstance().queryUserInfo(loginInfo.id)
        if (userInfo == null) {
            val user = UserInfo(loginInfo.id.toLong(), FilePathUtil.DIR_DOWNLOAD)
            user.headUrl = pic
            user.tel = loginInfo.username
            user.password = password
            // logTime is stored in whole seconds, so 1700000000123 ms becomes 1700000000.
            user.logTime = System.currentTimeMillis() / 1000
            user.setIs_save_password(false)
            UserHelper.getInstance().insertUserInfo(user)
        } else {
            userInfo.headUrl = pic
            userInfo.tel = loginInfo.username
            userInfo.password = password
            userInfo.logTime = System.currentTimeMillis() / 1000
            userInfo.setIs_save_password(false)
            UserHelper.getInstance().updateUserInfo(userInfo)
        }

        // tel is written again here, after the same write in register's success branch, before the
        // activity closes with RESULT_OK.
        SPUtil.put(this, "tel", tel)
        ToastUtils.toast(getString(R.string.FAMILY0023))
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Each clear icon empties only its own field; clicks from any other view fall through the when
     * without effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_clean -> {
                et_password.setText("")
            }
            R.id.iv_clean1 -> {
                et_password1.setText("")
            }
        }
    }
}
