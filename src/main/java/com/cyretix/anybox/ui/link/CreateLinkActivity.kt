/*
 * Creates a new share link for a file, or edits an existing one when the "isUpdate" extra is true.
 * On confirm, both flows check the optional four-character password and the optional expiry date
 * and store them in pwd and expiredTime. They then make two requests in order: a first call to a
 * UrlUtil endpoint, and only if it returns code 0, a DES-encrypted, Base64 JSON post to a BASE_URL
 * endpoint that reuses those fields. Creating ends by showing the link in SharePopWindow, whose
 * dismissal closes the screen. Editing ends with RESULT_OK and finish.
 */
package com.cyretix.anybox.ui.link

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.LinkInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.DESUtil
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.util.filter.ChineseLengthFilter
import com.cyretix.anybox.util.filter.EmojiFilter
import com.cyretix.anybox.view.popwindow.SharePopWindow
import com.google.gson.JsonObject

import java.util.Calendar
import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_create_link.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * The layout's views come from Kotlin synthetic imports, so every method here reads and writes
 * them directly.
 */
class CreateLinkActivity : BaseNoMvpActivity() {
    /**
     * The file being shared, read from the "content" extra only in create mode. Its share_user_id
     * picks between the own-file and shared-file request paths.
     */
    private var content: ContentInfo? = null
    /**
     * Built only in create mode in initView. linkCreate relies on it to display the finished link.
     */
    private lateinit var sharePopWindow: SharePopWindow
    /**
     * Chooses which flow the confirm button starts: linkDeviceEdit when true, linkDeviceCreate
     * otherwise.
     */
    private var isUpdate: Boolean = false
    /**
     * The existing link, read from the "link" extra only in edit mode. Its key, share_id and
     * link_type select and identify the link on the server.
     */
    private var link: LinkInfo.LinksBean? = null
    private lateinit var calendar: Calendar
    /**
     * Set to 0 when there is no expiry. Otherwise it holds TimeUtil.getLongTime for the end of the
     * chosen day, and it is recalculated on every confirm.
     */
    private var expiredTime: Long = 0
    /**
     * Empty when the password switch is off. It is set during validation and read later by the
     * second request and the share text.
     */
    private lateinit var pwd: String
    /**
     * Loaded once from preferences and sent in both encrypted request bodies.
     */
    private lateinit var barCode: String
    override fun getLayoutId(): Int {
        return R.layout.activity_create_link
    }

    override fun initView(savedInstanceState: Bundle?) {
        barCode = SPUtil.getString(this, Constants.SP_BAR_CODE)
        tv_title.text = getString(R.string.FAMILY0215)
        isUpdate = intent.getBooleanExtra("isUpdate", false)
        if (isUpdate) {
            btn_confirm.text = getString(R.string.FAMILY0164)
            link = intent.getParcelableExtra("link")
            LUtil.i(link.toString())
            // A link without a password starts with the switch off, but the field still gets a
            // random value, so turning the switch on offers a ready password. The selection index
            // 4 matches the four-character length that validation requires.
            if (TextUtils.isEmpty(link!!.share_pwd)) {
                st_pwd.isChecked = false
                rl_psd.visibility = View.GONE
                et_pwd.setText(StringUtil.generalRandomPwd())
                et_pwd.setSelection(4)
            } else {
                st_pwd.isChecked = true
                et_pwd.setText(link!!.share_pwd)
                et_pwd.setSelection(link!!.share_pwd.length)
            }
            // A positive expired_time means the link already expires, so the expiry section starts
            // visible and enabled.
            if (link!!.expired_time > 0) {
                st_time.isChecked = true
                rl_expiration_time.visibility = View.VISIBLE
            }
            et_describe.setText(link!!.description)
        } else {
            content = intent.getParcelableExtra("content")
            sharePopWindow = SharePopWindow(this, true)
            et_pwd.setText(StringUtil.generalRandomPwd())
            et_pwd.setSelection(4)
            // Closing the share popup also finishes this activity.
            sharePopWindow.setDestroyPageListener {
                finish()
            }
        }
        calendar = Calendar.getInstance()
        // The description is limited by ChineseLengthFilter(150) and has emoji filtered out before
        // it reaches either request body.
        et_describe.filters = arrayOf(ChineseLengthFilter(150), EmojiFilter())
    }

    override fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }
        btn_confirm.setOnClickListener {
            if (isUpdate) {
                linkDeviceEdit()
            } else {
                linkDeviceCreate()
            }
        }
        // The switches only change visibility here. Their checked state is read again at confirm
        // time to decide whether a password or expiry is sent.
        st_pwd.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                rl_psd.visibility = View.VISIBLE
            } else {
                rl_psd.visibility = View.GONE
            }
        }
        st_time.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                rl_expiration_time.visibility = View.VISIBLE
            } else {
                rl_expiration_time.visibility = View.GONE
            }
        }
        btn_general_pwd.setOnClickListener {
            et_pwd.setText(StringUtil.generalRandomPwd())
            et_pwd.setSelection(4)
        }
    }

    /**
     * The picker's month is zero-based, so it is shifted by one, and only the month is
     * zero-padded. For example, month index 2 and day 5 give "<year>-03-5". Setting minDate to now
     * blocks choosing a past day.
     */
    private fun showDatePickerDialog(tv: TextView, calendar: Calendar) {
        val dialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            val month = month + 1
            if (month < 10) {
                tv.text = "" + year + "-0" + month + "-" + dayOfMonth
            } else {
                tv.text = "" + year + "-" + month + "-" + dayOfMonth
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        val datePicker = dialog.datePicker
        datePicker.minDate = System.currentTimeMillis()
        dialog.show()
    }

    /**
     * Validates the input and then requests share entries for the content. An empty,
     * three-character or five-character password stops the flow with a toast.
     */
    private fun linkDeviceCreate() {
        pwd = ""
        if (st_pwd.isChecked) {
            pwd = et_pwd.text.toString().trim()
            if (TextUtils.isEmpty(pwd) || pwd.length != 4) {
                val string = getString(R.string.FAMILY0223)
                val toast = Toast.makeText(this, string, Toast.LENGTH_SHORT)
                toast.show()
                return
            }
        }
        // Reset on each attempt so that an unchecked switch sends 0.
        expiredTime = 0
        if (st_time.isChecked) {
            // The spinner's text is turned into a date string. An empty result aborts the flow,
            // and appending 23:59:59 keeps the link valid through the whole chosen day.
            val expiryDate = TimeUtil.getTime(sp_effective_date.selectedItem.toString())
            if (TextUtils.isEmpty(expiryDate)) {
                val string = getString(R.string.FAMILY0222)
                val toast = Toast.makeText(this, string, Toast.LENGTH_SHORT)
                toast.show()
                return
            }
            expiredTime = TimeUtil.getLongTime("$expiryDate 23:59:59")
        }
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        val deviceInfo = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(this))

        var url: String
        // A share_user_id of 0 sends file_id to createShareLinks. Any other value sends share_id
        // to createPublicShareLinks. Token, password, expiry and device info all go into the query
        // string.
        if (content!!.share_user_id == 0) {
            jsonArray.put(content!!.file_id)
            url = UrlUtil.getUrl("createShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + pwd + "&expired_time=" + expiredTime+"&device_info="+deviceInfo
        } else {
            jsonArray.put(content!!.share_id)
            url = UrlUtil.getUrl("createPublicShareLinks") + "?access_token=" + AccountManager.token + "&pwd=" + pwd + "&expired_time=" + expiredTime+"&device_info="+deviceInfo
        }
        // The body is {"file_ids":[id]} with exactly one element.
        jsonObject.put("file_ids", jsonArray)
        LUtil.i(url)
        LUtil.i(jsonObject.toString())
        showLoadDialog()
        // Only code 0 moves on to linkCreate, which needs the "files" array from this response.
        OkHttpUtils.getInstance().postJson(this, url, jsonObject.toString(), object : Callback() {
            override fun onSuccess(jsonObject: JSONObject) {
                hideLoadDialog()
                val code = jsonObject.getInt("code")
                if (code == 0) {
                    linkCreate(jsonObject)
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
     * Second step of creation, which registers the link with its description and expiry. link_type
     * mirrors the branch chosen in linkDeviceCreate: "1" for share_user_id > 0, "0" otherwise.
     */
    private fun linkCreate(result: JSONObject) {
        val jsonObject = JsonObject()
        val describe = et_describe.text.toString().trim()
        jsonObject.addProperty("bar_code", barCode)
        jsonObject.addProperty("description", describe)
        if (content!!.share_user_id > 0) {
            jsonObject.addProperty("link_type", "1")
        } else {
            jsonObject.addProperty("link_type", "0")
        }
        jsonObject.addProperty("expired_time", expiredTime)
        // The "files" array is stored as its JSON text, so it travels as a string property, not a
        // nested array.
        jsonObject.addProperty("file", result.getJSONArray("files").toString())
        LUtil.i("linkCreate=", jsonObject.toString())
        // The whole body is encrypted and Base64-encoded, trimmed, and sent as the request body
        // through postJsonC.
        val encode = DESUtil.encryptAndBase64(jsonObject.toString(), "DES_KEY_PLACEHOLDER")
        val url = encode.trim()
        OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "api/client/create_link?", url, object : Callback() {
            override fun onSuccess(jsonObject: JSONObject) {
                hideLoadDialog()
                LUtil.i("linkCreate=", jsonObject.toString())
                val code = jsonObject.getInt("code")
                if (code == 0) {
                    val link_url = jsonObject.getString("link_url")
                    var describes: String
                    // With the password switch on, the share text is the password label, then pwd,
                    // a newline and the description. For example, pwd "ab12" and description "x"
                    // give label + "ab12\nx".
                    if (st_pwd.isChecked) {
                        describes = getString(R.string.FAMILY0172) + pwd + "\n" + describe
                    } else {
                        describes = describe
                    }
                    val string = getString(R.string.FAMILY0364)
                    ToastUtils.toast(string)
                    // Shows the returned link_url in the popup. Dismissing the popup finishes the
                    // activity through the listener set in initView.
                    sharePopWindow.showPop(link_url, content!!, describes)
                    sharePopWindow.showWindow(ll_main, true)
                } else {
                    val msg = ErrorMsg.getError(code)
                    ToastUtils.toast(msg)
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }

    /**
     * Runs the same password and expiry checks as creation, then asks the server to update the
     * link identified by link.key.
     */
    private fun linkDeviceEdit() {
        pwd = ""
        if (st_pwd.isChecked) {
            pwd = et_pwd.text.toString().trim()
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.toast(getString(R.string.FAMILY0223))
                return
            } else {
                if (pwd.length != 4) {
                    ToastUtils.toast(getString(R.string.FAMILY0223))
                    return
                }
            }
        }
        expiredTime = 0
        if (st_time.isChecked) {
            val expiryDate = TimeUtil.getTime(sp_effective_date.selectedItem.toString())
            if (TextUtils.isEmpty(expiryDate)) {
                ToastUtils.toast(getString(R.string.FAMILY0222))
                return
            }
            expiredTime = TimeUtil.getLongTime("$expiryDate 23:59:59")
        }
        // Proceeds only when connectStatus equals 2. Any other value shows the internet error
        // toast and sends nothing.
        if (AccountManager.connectStatus != 2) {
            ToastUtils.toast(getString(R.string.error_internet))
            return
        }
        var strUrl: String
        // A link_type of 0 uses editShareLinks. Any other value uses editPublicShareLinks.
        if (link!!.link_type == 0) {
            strUrl = UrlUtil.getUrl("editShareLinks")
        } else {
            strUrl = UrlUtil.getUrl("editPublicShareLinks")
        }
        // The parameters are collected in a TreeMap, so they are kept in key order before being
        // passed to OkHttpUtils.get.
        val headers = TreeMap<String, String>()
        headers.put("access_token", AccountManager.token)
        headers.put("key", link!!.key)
        headers.put("pwd", pwd)
        headers.put("expired_time", expiredTime.toString())
        headers.put("device_info", StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(this)))
        showLoadDialog()
        OkHttpUtils.getInstance().get(this, strUrl, headers, object : Callback() {
            override fun onSuccess(jsonObject: JSONObject) {
                hideLoadDialog()
                val code = jsonObject.getInt("code")
                if (code == 0) {
                    // Only code 0 moves on to the encrypted second step in linkEdit.
                    linkEdit()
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
     * Second step of editing. Its encrypted body carries the link's key and share_id together with
     * the pwd and expiredTime validated in linkDeviceEdit.
     */
    private fun linkEdit() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("bar_code", barCode)
        jsonObject.addProperty("key", link!!.key)
        val describe = et_describe.text.toString().trim()
        jsonObject.addProperty("description", describe)
        jsonObject.addProperty("pwd", pwd)
        jsonObject.addProperty("share_id", link!!.share_id)
        jsonObject.addProperty("expired_time", expiredTime)
        LUtil.i("linkEdit=", jsonObject.toString())
        val encode = DESUtil.encryptAndBase64(jsonObject.toString(), "DES_KEY_PLACEHOLDER")
        val url = encode.trim()
        OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "cw/edit_link", url, object : Callback() {
            override fun onSuccess(jsonObject: JSONObject) {
                LUtil.i("linkEdit=", jsonObject.toString())
                hideLoadDialog()
                val code = jsonObject.getInt("code")
                if (code == 0) {
                    val string = getString(R.string.FAMILY0220)
                    val toast = Toast.makeText(this@CreateLinkActivity, string, Toast.LENGTH_SHORT)
                    toast.show()
                    // RESULT_OK tells the caller the link was changed, so it can refresh its data.
                    setResult(Activity.RESULT_OK)
                    finish()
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
}
