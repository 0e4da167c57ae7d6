/*
 * Lets the user set a new password after phone verification, using the phone number and SMS code
 * passed in as intent extras. Two size listeners record whether each password field is non-empty,
 * and setButton derives the next button, the clear icons and the show-password toggles from those
 * flags. The next button hides the keyboard, checks the password rule and that both entries match,
 * then calls reset, which posts the form to the server. When the server returns code zero, the
 * screen returns RESULT_OK to its caller and closes.
 */
package com.cyretix.anybox.ui.login

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.MyEditText
import org.json.JSONObject
import java.util.TreeMap

class ResetPsdActivity : BaseNoMvpActivity(), View.OnClickListener {

    /**
     * True while the first password field has at least one character; drives that field's clear
     * icon and eye toggle.
     */
    private var hasPassword = false
    private var hasConfirmPassword = false
    private lateinit var tel: String
    private lateinit var code: String

    override fun getLayoutId(): Int {
        return R.layout.activity_reset1
    }

    override fun initView(savedInstanceState: Bundle?) {
        // String.valueOf turns a missing extra into the text "null", so the lateinit field is
        // still set rather than left uninitialised.
        tel = java.lang.String.valueOf(intent.getStringExtra("tel"))
        code = java.lang.String.valueOf(intent.getStringExtra("code"))
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_clean).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_clean1).setOnClickListener(this)
        findViewById<Button>(R.id.bt_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Hides the soft keyboard only when some view has focus.
                val view = currentFocus
                if (view != null) {
                    //关闭软键盘
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                }
                val pwd = findViewById<MyEditText>(R.id.et_password).getText().toString().trim()
                val confirmPwd = findViewById<MyEditText>(R.id.et_password1).getText().toString().trim()
                // If either field is empty, the tap does nothing and no toast is shown.
                if (pwd.isNotEmpty() && confirmPwd.isNotEmpty()) {
                    // The password rule is checked before the match check, so an invalid,
                    // mismatched pair reports the rule failure first.
                    if (!StringUtil.isPassword(pwd)) {
                        ToastUtils.toast(getString(R.string.FAMILY0570))
                        return
                    }
                    if (pwd != confirmPwd) {
                        ToastUtils.toast(getString(R.string.FAMILY0909))
                        return
                    }
                    reset(tel, code, pwd)
                }
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<CheckBox>(R.id.cb_eyes).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    // After each switch of input type the selection is moved back to the end of
                    // the text, so the cursor stays after the last character.
                    findViewById<MyEditText>(R.id.et_password).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    findViewById<MyEditText>(R.id.et_password).setSelection(findViewById<MyEditText>(R.id.et_password).length())
                } else {
                    findViewById<MyEditText>(R.id.et_password).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    findViewById<MyEditText>(R.id.et_password).setSelection(findViewById<MyEditText>(R.id.et_password).length())
                }
            }

        })
        // Same toggle for the confirmation field, working independently of the first one.
        findViewById<CheckBox>(R.id.cb_eyes1).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<MyEditText>(R.id.et_password1).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    findViewById<MyEditText>(R.id.et_password1).setSelection(findViewById<MyEditText>(R.id.et_password1).length())
                } else {
                    findViewById<MyEditText>(R.id.et_password1).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    findViewById<MyEditText>(R.id.et_password1).setSelection(findViewById<MyEditText>(R.id.et_password1).length())
                }
            }

        })

        findViewById<MyEditText>(R.id.et_password).setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                // Any non-empty content counts here; the stricter rule is left to
                // StringUtil.isPassword at submit time.
                hasPassword = size > 0
                setButton()
            }

        })
        findViewById<MyEditText>(R.id.et_password1).setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                hasConfirmPassword = size > 0
                setButton()
            }

        })
    }

    /**
     * Each field's clear icon and eye toggle show and hide together with that field's own flag,
     * while next needs both flags; with only the first field filled, its icon and toggle show and
     * next stays disabled.
     */
    private fun setButton() {
        findViewById<Button>(R.id.bt_next).setEnabled(hasPassword && hasConfirmPassword)
        if (hasPassword) {
            findViewById<ImageView>(R.id.iv_clean).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.cb_eyes).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_clean).visibility = View.GONE
            findViewById<CheckBox>(R.id.cb_eyes).visibility = View.GONE
        }
        if (hasConfirmPassword) {
            findViewById<ImageView>(R.id.iv_clean1).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.cb_eyes1).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_clean1).visibility = View.GONE
            findViewById<CheckBox>(R.id.cb_eyes1).visibility = View.GONE
        }
    }

    /**
     * 找回密码的请求
     */
    private fun reset(tel: String, telCode: String, password: String) {
        // TreeMap keeps the entries sorted by key, so they reach post in the order app_type,
        // country_code, password, random, username whatever the insertion order.
        val map = TreeMap<String, String>()

        map.put("username", tel)
        map.put("password", password)
        // The SMS code goes under "random", the same key verifySMS in RegisterFirstActivity uses
        // for the code.
        map.put("random", telCode)
        // Country code and app type are fixed; only the phone number, password and SMS code change
        // from call to call.
        map.put("country_code", "86")
        map.put("app_type", "1000")
        showLoadDialog()
        OkHttpUtils.getInstance().post(this, Constants.BASE_URL + "cw/findPassword", map, object : Callback() {

            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                if (code == 0) {
                    ToastUtils.toast(getString(R.string.FAMILY0333))
                    // The result is set before finish so that the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {

                    // Non-zero codes are turned into a message by ErrorMsg.getError, and the
                    // screen stays open for another attempt.
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                // Nothing is cleared on failure, so the user can resubmit the same entries.
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each clear icon empties only its own field.
            R.id.iv_clean -> findViewById<MyEditText>(R.id.et_password).setText("")
            R.id.iv_clean1 -> findViewById<MyEditText>(R.id.et_password1).setText("")
        }
    }
}
