/*
 * Drives the login screen: it restores the last account from preferences and the local user table,
 * enables the login button only when both fields hold text, and offers phone/password login or
 * WeChat authorization, each only after the protocol box is ticked. Phone login posts the
 * credentials, and on code 0 it writes a local user record through loginSuccess. WeChat login
 * sends an auth request whose code comes back to onEvent as a WxLoginEvent and is exchanged by a
 * GET to the server. Both success paths end in cacheUser, which saves session fields to SPUtil and
 * AccountManager before opening MainActivity1. A popup shown only in debug builds switches the
 * server environment value stored under "surroundings".
 */
package com.cyretix.anybox.ui.login

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.bean.LoginInfo
import com.cyretix.anybox.bean.WxInfo
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.db.model.UserInfo
import com.cyretix.anybox.event.WxLoginEvent
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.bind.BindWxActivity3
import com.cyretix.anybox.ui.dialog.CustomDialog
import com.cyretix.anybox.ui.h5.WebViewActivity
import com.cyretix.anybox.ui.main.MainActivity1
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.VersionUtil
import com.cyretix.anybox.view.MyEditText
import com.cyretix.anybox.view.popwindow.FileTopPopWindow
import com.cyretix.anybox.view.popwindow.UserPopWindow
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth

import java.net.URLEncoder
import java.util.TreeMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class LoginActivity : BaseNoMvpActivity(), View.OnClickListener {
    /**
     * Set by the size listeners on the two input fields. setButton reads this flag and hasPassword
     * together, so the login button is enabled only when each field holds at least one character.
     */
    private var hasAccount = false
    private var hasPassword = false
    /**
     * Assigned from the trimmed password field at the start of loginByTel. loginSuccess reads it
     * later to decide what goes into the local record, so loginSuccess relies on loginByTel having
     * run first.
     */
    private lateinit var password: String
    /**
     * Filled in onResume from the saved tel when local users exist, and overwritten from the
     * account field in loginByTel.
     */
    private lateinit var account: String
    /**
     * lateinit: it is created in initView and given its listener in initListener, so initListener
     * needs initView to have run first.
     */
    private lateinit var taskPopWindow: FileTopPopWindow

    override fun getLayoutId(): Int {
        // Applies the window style as a side effect before the layout id is returned.
        setWindowStyle(true)
        return R.layout.activity_login1
    }

    override fun initView(savedInstanceState: Bundle?) {
        LUtil.d("initView >>> ")

        val images = intArrayOf(
                R.drawable.ic_file_op_delete,
                R.drawable.ic_file_start,
                R.drawable.ic_file_pause,
                R.drawable.ic_file_cancel
        )
        // The popup gets the switch_environment string array and four icons. The type it reports
        // back in clickItem becomes Constants.MILIEU_TAB in initListener.
        taskPopWindow = FileTopPopWindow(this,resources.getStringArray(R.array.switch_environment), images)

    }


    public override fun onResume() {
        // Runs on every return to the screen. The protocol box is unticked each time, so the user
        // must tick it again before either login path goes ahead.
        super.onResume()
        (findViewById<View>(R.id.cb_protocol) as CheckBox).isChecked = false
        // Restore the last used account and its save-password state
        val currentUserId:Int = SPUtil.get(this, "user_id", 0) as Int

        // The prefill happens only when the local user table holds at least one row. With an empty
        // table the fields keep whatever they already had.
        val listU:MutableList<UserInfo> = UserHelper.getInstance().queryAllUserInfo()
        if (listU.size != 0) {
            // The saved tel is the one cacheUser wrote on the last successful login. An empty
            // value skips the prefill.
            account = SPUtil.getString(this, "tel")
            if(account.isNotEmpty()){
                (findViewById<View>(R.id.et_account) as MyEditText).setText(account)
                (findViewById<View>(R.id.et_account) as MyEditText).setSelection(account.length)
                // The lookup takes both the tel and the stored user_id, which defaults to 0 when
                // the key is absent.
                val userInfo = UserHelper.getInstance().queryUserInfo(account,currentUserId)
                LUtil.i("LoginActivity","userInfo=0="+userInfo)
                if (userInfo != null) {
                    (findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked = userInfo.isIs_save_password
                    LUtil.i("LoginActivity","isChecked=0="+(findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked)
                    // The password is filled from the record only when its save-password flag is
                    // set. Otherwise it is cleared, as in the null-record branch below.
                    if (!(findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked) {
                        (findViewById<View>(R.id.et_password) as MyEditText).setText("")
                    } else {
                        (findViewById<View>(R.id.et_password) as MyEditText).setText(userInfo.password)
                    }

                } else {
                    (findViewById<View>(R.id.et_password) as MyEditText).setText("")
                    (findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked = false
                }
            }

        }

    }

    private fun setMilieu() {
        // Reloads the environment value from preferences, falling back to the current Constants
        // value. It then picks a label for values 1 to 4; any other value leaves the label empty.
        Constants.MILIEU_TAB = SPUtil.get(
                this,
                "surroundings",
                Constants.MILIEU_TAB
        ) as Int
        var text = ""
        when (Constants.MILIEU_TAB) {
            1 -> text = "\u751f\u4ea7\u670d"
            2 -> text = "\u6d4b\u8bd5\u670d"
            3 -> text = "\u7814\u53d1\u670d"
            4 -> text = "\u672c\u5730\u670d"
        }
        findViewById<TextView>(R.id.text).text = text
    }


    override fun initListener() {
        (findViewById<View>(R.id.bt_login) as Button).setOnClickListener(this)
        findViewById<View>(R.id.tv_register).setOnClickListener(this)
        findViewById<View>(R.id.tv_save_password).setOnClickListener(this)
        findViewById<View>(R.id.tv_forget_password).setOnClickListener(this)
        findViewById<View>(R.id.iv_wx).setOnClickListener(this)
        findViewById<View>(R.id.iv_down).setOnClickListener(this)
        findViewById<View>(R.id.textView).setOnClickListener(this)
        findViewById<View>(R.id.textView2).setOnClickListener(this)
        findViewById<View>(R.id.textView3).setOnClickListener(this)
        findViewById<View>(R.id.text).setOnClickListener(this)
        findViewById<View>(R.id.iv_clean).setOnClickListener(this)
        findViewById<View>(R.id.iv_clean1).setOnClickListener(this)
        // Show or hide the password text
        findViewById<CheckBox>(R.id.cb_eyes).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                (findViewById<View>(R.id.et_password) as MyEditText).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                (findViewById<View>(R.id.et_password) as MyEditText).setSelection(
                        (findViewById<View>(R.id.et_password) as MyEditText).length()
                )
            } else {
                (findViewById<View>(R.id.et_password) as MyEditText).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                (findViewById<View>(R.id.et_password) as MyEditText).setSelection(
                        (findViewById<View>(R.id.et_password) as MyEditText).length()
                )
            }
        }
        (findViewById<View>(R.id.et_account) as MyEditText).setSizeListener { s ->
            hasAccount = s > 0
            // Each size callback updates only its own flag and then recomputes the whole button
            // and icon state from both flags.
            setButton()
        }
        (findViewById<View>(R.id.et_password) as MyEditText).setSizeListener { s ->
            hasPassword = s > 0
            setButton()
        }

        // Switching the server environment (debug builds only)
        taskPopWindow.setOnSelectItemListener(object : FileTopPopWindow.OnClickItemListener {
            override fun clickItem(type: Int) {
                // Dismisses the popup first. It then stores the chosen type both in memory and
                // under "surroundings", because setMilieu reads the preference back rather than
                // the in-memory value.
                taskPopWindow.dismiss()
                LUtil.i("taskPopWindow", "type==$type")
                Constants.MILIEU_TAB = type
                SPUtil.put(this@LoginActivity, "surroundings", type)
                setMilieu()
            }
        })


    }

    /**
     * Enables the login button and shows the clear/eye icons depending on the input.
     */
    private fun setButton() {
        (findViewById<View>(R.id.bt_login) as Button).isEnabled = hasAccount && hasPassword
        // The account field's clear icon follows hasAccount.
        if (hasAccount) {
            (findViewById<View>(R.id.iv_clean) as ImageView).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.iv_clean) as ImageView).visibility = View.GONE
        }
        // The password field's eye toggle and its clear icon both follow hasPassword, so they
        // appear and hide together.
        if (hasPassword) {
            (findViewById<View>(R.id.cb_eyes) as CheckBox).visibility = View.VISIBLE
            (findViewById<View>(R.id.iv_clean1) as ImageView).visibility = View.VISIBLE

        } else {
            (findViewById<View>(R.id.iv_clean1) as ImageView).visibility = View.GONE
            (findViewById<View>(R.id.cb_eyes) as CheckBox).visibility = View.GONE

        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the default EventBus, which is what delivers WxLoginEvent to onEvent.
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id. A null view gives a null id, which matches no
        // branch.
        when (v?.id) {
            R.id.bt_login -> {
                // Hide the soft keyboard
                if (currentFocus != null) {
                    val manager =
                            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(
                            currentFocus!!.windowToken,
                            0
                    )
                }
                // Phone login starts only once the protocol box is ticked; otherwise a toast asks
                // for it. The WeChat branch uses the same guard.
                if ((findViewById<View>(R.id.cb_protocol) as CheckBox).isChecked) {
                    loginByTel()
                } else {
                    ToastUtils.toast(getString(R.string.FAMILY0637))
                }

            }
            R.id.iv_down -> selectUser()
            R.id.iv_clean -> (findViewById<View>(R.id.et_account) as MyEditText).setText("")
            R.id.iv_clean1 -> (findViewById<View>(R.id.et_password) as MyEditText).setText("")
            R.id.tv_register -> jumpToActivity(RegisterFirstActivity::class.java)
            // Tapping the label toggles the save-password box. loginSuccess later reads that box
            // to decide whether the password is stored.
            R.id.tv_save_password -> (findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked =
                    !(findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked
            // Tapping this text toggles the protocol box that both login paths check.
            R.id.textView2 -> (findViewById<View>(R.id.cb_protocol) as CheckBox).isChecked =
                    !(findViewById<View>(R.id.cb_protocol) as CheckBox).isChecked
            R.id.tv_forget_password -> jumpToActivity(ResetPsdFirstActivity::class.java)
            // Opens the user protocol page in WebViewActivity, passing url and title as extras.
            // textView3 below does the same for the privacy page.
            R.id.textView -> ActivityUtils.nextCS(
                    this,
                    WebViewActivity::class.java,
                    "url",
                    "http://vendor.example/protocol/user/index.html",
                    "title",
                    getString(R.string.FAMILY0805)
            )
            R.id.textView3 -> ActivityUtils.nextCS(
                    this,
                    WebViewActivity::class.java,
                    "url",
                    "http://vendor.example/protocol/privacy/index.html",
                    "title",
                    getString(R.string.FAMILY0806)
            )
            // Two checks run in order: first that the protocol box is ticked, then that the WeChat
            // app is available. Only when both pass is the auth request sent.
            R.id.iv_wx -> {
                if ((findViewById<View>(R.id.cb_protocol) as CheckBox).isChecked) {
                    if (VersionUtil.isWeixinAvilible(this)) {
                        wxLogin()
                    } else {
                        ToastUtils.toast(getString(R.string.FAMILY0372))
                    }
                } else {
                    ToastUtils.toast(getString(R.string.FAMILY0637))
                }
            }
            // iv_logo and text both open the environment popup anchored at the text view, and only
            // when Constants.IS_DEBUG is true.
            R.id.iv_logo -> if (Constants.IS_DEBUG) {
                taskPopWindow.showWindow(findViewById(R.id.text))
            }
            R.id.text -> if (Constants.IS_DEBUG) {
                taskPopWindow.showWindow(findViewById(R.id.text))
            }
        }
    }

    /**
     * Created on the first selectUser call and reused on later calls, which only show it again.
     */
    var userPopWindow: UserPopWindow? = null
    private fun selectUser() { // Hide the keyboard first, then show the saved accounts list
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
                (findViewById<View>(R.id.et_account) as MyEditText).windowToken,
                0
        )
        // The list is loaded and shown 100 ms later through a Handler, so this work runs after the
        // keyboard-hide request above.
        Handler().postDelayed({
            val list: ArrayList<UserInfo> = UserHelper.getInstance().queryAllUserInfo()
            if (list.size != 0) {
                // Sorts by log time, newest first, because the comparator subtracts the first
                // entry from the second. Example: for times 100 and 200, it returns 200 - 100 =
                // 100, so the entry with time 100 sorts after the one with 200.
                list.sortWith{ usInfo1: UserInfo, usInfo2: UserInfo ->
                    (usInfo2.getLogTime() - usInfo1.getLogTime()).toInt()
                }
                // Keep only the 5 most recently used accounts
                if (list.size > 5) {
                    // Walking the indices from last to first keeps removeAt from shifting
                    // positions not yet visited. Every index above 4 is deleted from the database
                    // and from the list. For example, 7 entries lose indices 6 and 5, which leaves
                    // 5.
                    for (i in list.indices.reversed()) {
                        if (i > 4) {
                            UserHelper.getInstance().deleteUserInfo(list[i])
                            list.removeAt(i)
                        }
                    }
                }
                if (userPopWindow == null) {
                    userPopWindow = UserPopWindow(this@LoginActivity, list)
                    userPopWindow!!.setOnSelectItemListener(
                            object : UserPopWindow.OnClickItemListener {
                                // Picking an account fills in its tel and copies that record's
                                // save flag. It then fills or clears the password the same way
                                // onResume does.
                                override fun clickItem(usInfo: UserInfo) {
                                    (findViewById<View>(R.id.et_account) as MyEditText).setText(
                                            usInfo.getTel()
                                    )
                                    (findViewById<View>(R.id.et_account) as MyEditText).setSelection(
                                            usInfo.getTel().length
                                    )
                                    (findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked =
                                            usInfo.isIs_save_password()
                                    if (!(findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked) {
                                        (findViewById<View>(R.id.et_password) as MyEditText).setText(
                                                ""
                                        )
                                    } else {
                                        (findViewById<View>(R.id.et_password) as MyEditText).setText(
                                                usInfo.getPassword()
                                        )
                                    }
                                }

                                override fun deleteItem(tel: String) {
                                    // Reacts only when the deleted tel is the one in the account
                                    // field. In that case both fields are emptied and the save box
                                    // is unticked.
                                    if ((findViewById<View>(R.id.et_account) as MyEditText).text.toString() == tel) {
                                        (findViewById<View>(R.id.et_account) as MyEditText).setText(
                                                ""
                                        )
                                        (findViewById<View>(R.id.et_password) as MyEditText).setText(
                                                ""
                                        )
                                        if ((findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked) {
                                            (findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked =
                                                    false
                                        }
                                    }
                                }
                            }
                    )
                    userPopWindow!!.showWindow(
                            findViewById(R.id.view_line)
                    )
                } else {
                    userPopWindow!!.showWindow(
                            findViewById(R.id.view_line)
                    )
                }
            }
        }, 100)
    }

    /**
     * Logs in with phone number and password.
     */
    private fun loginByTel() {
        // Both fields are trimmed before validation, so leading and trailing spaces are dropped
        // from the password that is sent and later stored.
        account = (findViewById<MyEditText>(R.id.et_account)).getText().toString().trim()
        password = (findViewById<MyEditText>(R.id.et_password)).getText().toString().trim()
        // The format checks run in order, mobile then password. The first failure shows a toast
        // and returns before any dialog or request.
        if (!StringUtil.isMobile(account)) {
            ToastUtils.toast(getString(R.string.FAMILY0013))
            return
        }
        if (!StringUtil.isPassword(password)) {
            ToastUtils.toast(getString(R.string.FAMILY0570))
            return
        }
        showLoadDialog(getString(R.string.FAMILY0271))
        // The waiting dialog is made non-cancelable, so it stays until onSuccess or onError
        // dismisses it.
        mDialogWaiting!!.setCancelable(false)
        // TreeMap keeps the parameters sorted by key, giving the order deviceid, mobile, password,
        // username.
        val params: MutableMap<String, String> = TreeMap()
        params["username"] = account
        params["password"] = password
        params["deviceid"] = MyApplication.getCid()
        params["mobile"] = "Android"
        // Posts to c/login under Constants.BASE_URL. Each of the two callback methods dismisses
        // the dialog.
        OkHttpUtils.getInstance().post(
                this,
                Constants.BASE_URL + "c/login",
                params,
                object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        LUtil.i("loginByTel=$response")
                        // The whole JSON response is parsed into LoginInfo with Gson, and its code
                        // picks the branch below.
                        val loginInfo =  Gson().fromJson(response.toString(), LoginInfo::class.java)
                        mDialogWaiting!!.dismiss()
                        // Code 0 continues to loginSuccess. Code 5150 shows a dialog whose two
                        // buttons only dismiss it. Any other code is turned into a message by
                        // ErrorMsg.getError.
                        when (loginInfo.code) {
                            0 -> loginSuccess(loginInfo)
                            5150 -> {
                                val builder = CustomDialog.Builder(this@LoginActivity)
                                builder.setTitle(getString(R.string.FAMILY0940))
                                builder.setMessage(getString(R.string.FAMILY0941))
                                builder.setColor(R.color.color_blue17)
                                builder.setPositiveButton(
                                        getString(R.string.FAMILY0070)
                                ) { dialog: DialogInterface, _ -> dialog.dismiss() }
                                builder.setNegativeButton(
                                        getString(R.string.FAMILY0069)
                                ) { dialog: DialogInterface, _ -> dialog.dismiss() }
                                builder.create().show()
                            }
                            else -> ToastUtils.toast(ErrorMsg.getError(loginInfo.code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        // Transport failures ignore errorCode and errorMsg and show a fixed
                        // network-error toast.
                        mDialogWaiting!!.dismiss()
                        ToastUtils.toast(R.string.error_login_internet)
                    }
                })
    }

    /**
     * Starts the WeChat authorization.
     */
    private fun wxLogin() {
        // Builds an auth request with the snsapi_userinfo scope and a fixed state string, and
        // sends it through the API object held by MyApplication. Nothing comes back to this
        // method; onEvent handles the WxLoginEvent that carries the resulting code.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "anybox_wxLogin"
        MyApplication.mWxApi.sendReq(req)
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so loginByWx can show its dialog and
     * start the request directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WxLoginEvent) {
        val code = event.code
        loginByWx(code)
    }

    /**
     * Logs in with the WeChat authorization code.
     * @param code
     */
    private fun loginByWx(code: String) {
        // Unlike loginByTel, the dialog here is left cancelable. The request is a GET to
        // wx/callback carrying the code, the device id and the device name.
        showLoadDialog(getString(R.string.FAMILY0271))
        val params: MutableMap<String, String> = TreeMap()
        params["code"] = code
        params["deviceId"] = MyApplication.getCid()
        params["mobile"] = DeviceUtil.getDeviceName()
        OkHttpUtils.getInstance().get(this, Constants.BASE_URL + "wx/callback", params,
                object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        LUtil.i("loginByWx=$response")
                        mDialogWaiting!!.dismiss()
                        // Parsed into WxInfo, whose data field carries the user fields used below.
                        val loginInfo = Gson().fromJson(response.toString(), WxInfo::class.java)
                        when (loginInfo.code) {
                            0 -> {
                                var figurePicUrl = ""
                                // figureurl is parsed a second time with Gson into FigureurlBean
                                // to get pic. A null figureurl leaves the head URL empty.
                                if (loginInfo.data!!.figureurl != null) {
                                    val bean: LoginInfo.FigureurlBean = Gson().fromJson(loginInfo.data.figureurl, LoginInfo.FigureurlBean::class.java)
                                    figurePicUrl = bean.pic
                                }
                                // An empty or missing last_login clears both last_login and
                                // device_info. Otherwise both are stored, with device serialised
                                // back to JSON.
                                if(loginInfo.data?.last_login.isNullOrEmpty()){
                                    SPUtil.put(this@LoginActivity, "last_login", "")
                                    SPUtil.put(this@LoginActivity, "device_info", "")
                                }else{
                                    SPUtil.put(this@LoginActivity, "last_login", loginInfo.data?.last_login)
                                    SPUtil.put(this@LoginActivity, "device_info", Gson().toJson(loginInfo.data?.device))
                                }
                                // A null tag is replaced by an empty string before it reaches
                                // cacheUser.
                                var tag = ""
                                if(loginInfo.data?.tag != null){
                                    tag =  loginInfo.data.tag
                                }
                                // Passes isWx = true, which becomes the isAutoLogin extra in
                                // cacheUser. This path writes no local UserInfo row.
                                cacheUser(loginInfo.data!!.cookie, loginInfo.data.isIsBindWx, loginInfo.data.id,
                                        loginInfo.data.username, loginInfo.data.nickname, figurePicUrl, true, tag, loginInfo.data.sexy)
                            }
                            // Code 10006 does not log in. It opens BindWxActivity3 instead,
                            // passing nickname, unionid and figureurl as varargs under the wxLogin
                            // key.
                            10006 -> ActivityUtils.nextCS(this@LoginActivity, BindWxActivity3::class.java, "wxLogin",
                                    *arrayOf(loginInfo.data!!.nickname,
                                    loginInfo.data.unionid, loginInfo.data.figureurl))
                            else -> ToastUtils.toast(ErrorMsg.getError(loginInfo.code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        // Shows a different network-error string from the phone path's.
                        mDialogWaiting!!.dismiss()
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
    }

    /**
     * Stores the login result locally after a phone login.
     * @param loginInfo
     */
    private fun loginSuccess(loginInfo: LoginInfo) {

        var figurePicUrl = ""
        // A null figureurl leaves the head URL as an empty string.
        if (loginInfo.figureurl != null) {
            figurePicUrl = loginInfo.figureurl.pic
        }
        // Device info is kept only when last_login is non-empty and device.bar_code is set. In
        // both other cases the two keys get empty strings.
        if(loginInfo.last_login.isNullOrEmpty()){
            SPUtil.put(this@LoginActivity, "last_login", "")
            SPUtil.put(this@LoginActivity, "device_info", "")
        }else{
            if(loginInfo.device.bar_code != null){
                SPUtil.put(this@LoginActivity, "last_login", loginInfo.last_login)
                SPUtil.put(this@LoginActivity, "device_info", Gson().toJson(loginInfo.device))
            }else{
                SPUtil.put(this@LoginActivity, "last_login", "")
                SPUtil.put(this@LoginActivity, "device_info", "")
            }
        }
        val savePassword = (findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked
        // The locally stored password is the trimmed one from loginByTel when save-password is
        // ticked, and an empty string otherwise. The flag itself is stored alongside, so onResume
        // and the account popup know whether to fill the password in.
        val storedPassword = if (savePassword) password else ""
        // Looked up by the server id. A missing row is created with the download directory path,
        // and an existing one is updated with the same fields.
        var userInfo = UserHelper.getInstance().queryUserInfo(loginInfo.id)
        if (userInfo == null) {
            userInfo = UserInfo(loginInfo.id.toLong(), FilePathUtil.DIR_DOWNLOAD)
            userInfo.setHeadUrl(figurePicUrl)
            userInfo.setTel(loginInfo.username)
            userInfo.setPassword(storedPassword)
            // The log time is in seconds, which is what selectUser sorts on. For example,
            // 1,500,000,123 ms becomes 1,500,000.
            userInfo.setLogTime((System.currentTimeMillis() / 1000))
            userInfo.setIs_save_password((findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked)
            LUtil.i("LoginActivity","isChecked=2="+(findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked)
            UserHelper.getInstance().insertUserInfo(userInfo)
        } else {
            // Update the existing local user record
            userInfo.setHeadUrl(figurePicUrl)
            userInfo.setTel(loginInfo.username)
            userInfo.setPassword(storedPassword)
            userInfo.setLogTime((System.currentTimeMillis() / 1000))
            userInfo.setIs_save_password((findViewById<View>(R.id.cb_save_password) as CheckBox).isChecked)
            UserHelper.getInstance().updateUserInfo(userInfo)
        }
        LUtil.i("LoginActivity","userInfo=1="+userInfo)
        // Sets the global IS_PACT flag. The WeChat path does not set it.
        Constants.IS_PACT = true
        var tag = ""
        if(loginInfo.tag != null){
            tag =  loginInfo.tag
        }
        // Passes isWx = false, so MainActivity1 receives isAutoLogin false after a phone login.
        cacheUser(loginInfo.cookie, loginInfo.isBindWx, loginInfo.id, loginInfo.getUsername(),
                loginInfo.nickname, figurePicUrl, false, tag, loginInfo.sexy)
    }

    /**
     * Saves the logged-in user's data and opens the main screen.
     */
    private fun cacheUser(cookie: String, bindWx: Boolean, userId: Int, tel: String,
                          nickname: String, headUrl: String, isWx: Boolean, tag: String, sexy: Int) {
        LUtil.i("cacheUser","cookie=1=")
        // The parameter is shadowed by a local var so it can be reassigned after URL-encoding. The
        // encoded form is what both the preferences and AccountManager receive.
        var cookie = cookie
        // URLEncoder with UTF-8 turns '=' into %3D and spaces into '+'. For example, "a=b c"
        // becomes "a%3Db+c".
        cookie = URLEncoder.encode(cookie, "UTF-8")
        LUtil.i("cacheUser","cookie=2=")
        // Session fields are written under fixed keys. tel and user_id are the ones onResume reads
        // back on the next visit.
        SPUtil.put(this, "bind_wx", bindWx)
        SPUtil.put(this, "user_id", userId)
        SPUtil.put(this, "cookie", cookie)
        SPUtil.put(this, "tel", tel)
        SPUtil.put(this, "nickname", nickname)
        SPUtil.put(this, "head_url", headUrl)
        SPUtil.put(this, "user_tag", tag)
        SPUtil.put(this, "sexy", sexy)
        // The key is noLonger plus the user id, for example noLonger42 for id 42, and it is reset
        // to false on each login.
        SPUtil.put(this, "noLonger$userId", false)
        // In-memory copies of the encoded cookie and the id are set before the main screen opens.
        AccountManager.mCookie = cookie
        AccountManager.userId = userId
        // nextCB opens MainActivity1 with isAutoLogin set to isWx: true after a WeChat login and
        // false after a phone login.
        ActivityUtils.nextCB(this, MainActivity1::class.java, "isAutoLogin", isWx)
    }
}
