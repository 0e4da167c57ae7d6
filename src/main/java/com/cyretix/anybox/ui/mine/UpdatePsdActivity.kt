/*
 * Changes the login password and then signs the user out. Three MyEditText fields report their
 * sizes through listeners, each of which sets one flag and lets bt_next be enabled only when all
 * three flags are true. Three checkboxes switch whether each field shows its text. Pressing
 * bt_next runs upPsd, which validates the input and posts the old and new passwords to
 * cw/chg_user_pwd. On a zero code it calls exitLogin, and also updateDeviceId when Config.cid is
 * non-empty. A successful logout clears the shared account state and opens LoginActivity.
 */
package com.cyretix.anybox.ui.mine

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.getui.Config
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.login.LoginActivity
import com.cyretix.anybox.updownload.DownloadManager
import com.cyretix.anybox.updownload.UploadManager
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.MyEditText
import kotlinx.android.synthetic.main.activity_update_psd.*
import org.json.JSONObject
import java.util.TreeMap

class UpdatePsdActivity : BaseNoMvpActivity() {
    private lateinit var tel: String
    /**
     * Each flag records whether its field's last reported size was above zero. setButton runs only
     * from the size listeners, so the button state changes only after a field reports a new size.
     */
    private var hasOldPassword: Boolean = false
    private var hasPassword: Boolean = false
    private var hasPasswordAgain: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_update_psd
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.FAMILY0232)
        tel = SPUtil.getString(this, "tel")
    }

    override fun initListener() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        bt_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                upPsd()
            }
        })

        // Checked shows the old password as plain text and unchecked masks it again. Setting
        // inputType can move the cursor, so both branches put it back after the last character.
        cb_eyes1.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    et_password.setSelection(et_password.length())
                } else {
                    et_password.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    et_password.setSelection(et_password.length())
                }
            }
        })
        // Same toggle for the new-password field; cb_eyes3 does the same for the repeat field.
        cb_eyes2.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    et_password1.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    et_password1.setSelection(et_password1.length())
                } else {
                    et_password1.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    et_password1.setSelection(et_password1.length())
                }
            }
        })
        cb_eyes3.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    et_password2.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    et_password2.setSelection(et_password2.length())
                } else {
                    et_password2.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    et_password2.setSelection(et_password2.length())
                }
            }
        })

        et_password.setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                hasOldPassword = size > 0
                setButton()
            }

        })
        et_password1.setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                hasPassword = size > 0
                setButton()
            }

        })
        et_password2.setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                hasPasswordAgain = size > 0
                setButton()
            }

        })

    }

    private fun setButton() {
        // The button is enabled only when all three flags are true. For example, with the old and
        // new fields filled and the repeat field cleared to size 0, the button is disabled again.
        bt_next.isEnabled = hasOldPassword && hasPassword && hasPasswordAgain
    }

    /**
     * Hides the soft keyboard first, using the focused view's window token. Nothing is hidden when
     * no view has focus.
     */
    private fun upPsd() {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        var mOldPassword: String = et_password.text.toString().trim()
        var mPassword: String = et_password1.text.toString().trim()
        var mPasswordAgain: String = et_password2.text.toString().trim()

        // Unlike the later checks, a value that is empty after trimming returns without any toast.
        if (TextUtils.isEmpty(mOldPassword) || TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(mPasswordAgain)) {
            return
        }

        // The format rule for the new password is decided by StringUtil.isPassword. Only the new
        // entry is checked; the old one is sent as typed, after trimming.
        if (!StringUtil.isPassword(mPassword)) {
            ToastUtils.toast(getString(R.string.FAMILY0570))
            return
        }

        // This comparison runs only after the format check, so the mismatch message appears only
        // when the new password itself is acceptable.
        if (!mPasswordAgain.equals(mPassword)) {
            ToastUtils.toast(getString(R.string.FAMILY0233))
            return
        }

        var params: MutableMap<String, String> = TreeMap()
        params["oldpassword"] = mOldPassword
        params["newpassword"] = mPassword
        showLoadDialog()
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "cw/chg_user_pwd", params, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                if (code == 0) {
                    ToastUtils.toast(getString(R.string.FAMILY1208))
                    // exitLogin and updateDeviceId each only start a request, so both are sent one
                    // after the other without waiting for each other's response.
                    exitLogin()
                    // The device-id removal is skipped when Config.cid is null or empty, because
                    // TextUtils.isEmpty treats both cases the same way.
                    if (!TextUtils.isEmpty(Config.cid)) {
                        updateDeviceId()
                    }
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

    /**
     * Sends the fixed platform name "Android", the current AccountManager.userId and Config.cid to
     * cw/deleteDeviceId. The reply is only logged, and a network failure shows the callback's
     * message as a toast.
     */
    private fun updateDeviceId() {
        var param: MutableMap<String, String> = TreeMap()
        param.put("mobile", "Android")
        param.put("id", AccountManager.userId.toString())
        param["deviceid"] = Config.cid
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "cw/deleteDeviceId", param, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                LUtil.i("getBanner==" + response)
                response.getInt("code")
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtils.toast(errorMsg)
            }

        })

    }

    //设备注销登录
    private fun exitLogin() {
        // Posts with no parameters. On code 0, the stored cookie is blanked in preferences and the
        // AccountManager fields shown here are reset before transfers are paused, all activities
        // are finished and LoginActivity is opened.
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "c/exitLogin", null, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                val code = response.getInt("code")
                if (code == 0) {
                    SPUtil.put(this@UpdatePsdActivity, "cookie", "")
                    AccountManager.mDevice = null
                    AccountManager.token = ""
                    AccountManager.mConnectUrl = ""
                    AccountManager.mCookie = ""
                    AccountManager.userId = 0
                    AccountManager.connectStatus = 0

                    UploadManager.getInstance().pauseAllTask()
                    DownloadManager.getInstance().pauseAllTask()

                    MyApplication.getInstance().finishAllActivities()
                    // Constants.IS_PACT is reset to false together with the rest of the session
                    // state.
                    Constants.IS_PACT = false
                    ActivityUtils.nextC(this@UpdatePsdActivity, LoginActivity::class.java)
                } else {
                    // A nonzero code leaves the session and every screen in place, and only shows
                    // the mapped error.
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                // A network failure leaves the session intact and shows the callback's message.
                // The password change has already returned code 0 by the time this request is
                // made.
                ToastUtils.toast(errorMsg)
            }
        })

    }

}
