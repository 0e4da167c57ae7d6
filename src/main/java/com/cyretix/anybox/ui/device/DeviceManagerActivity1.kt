/*
 * A screen that acts on the device held in AccountManager.mDevice: sharing it, viewing its info,
 * unbinding it and, when is_admin is 1, managing its users and checking for firmware updates. For
 * admins, initView starts a version check; the reply decides whether the red dot shows and is
 * stored in Constants.MESSAGE_NASUPDATEVERSIONBEAN. Each onResume reads the admin flag again to
 * show or hide the admin rows, and posts ConnectStatus(0) and finishes when no device is held. An
 * admin who unbinds first fetches the device's user list, which decides the isAdmin extra passed
 * to DeviceUnbindActivity1. The activity is added to ActivityManagerUtils in initView and removed
 * in onDestroy.
 */
package com.cyretix.anybox.ui.device

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceInfo
import com.cyretix.anybox.bean.DeviceUserInfo
import com.cyretix.anybox.bean.NasUpdateVersionBean
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.ActivityManagerUtils
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.filter.ChineseLengthFilter
import com.cyretix.anybox.util.filter.EmojiFilter
import com.google.gson.Gson

import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_device_manager1.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 设备管理
 */
class DeviceManagerActivity1 : BaseNoMvpActivity(), View.OnClickListener {

    /**
     * Assigned by findViewById in initView before requestCheckoutUp is called, so the check's
     * callback finds it set.
     */
    private lateinit var iv_red_dot:ImageView
    /**
     * Kept as a field so the text watcher in upDateDeviceName can reach the dialog's input field;
     * stays null until that method runs.
     */
    private var renameDialog: MaterialDialog? = null

    /**
     * Every row sends its clicks to onClick, which picks the action by view id.
     */
    override fun initListener() {
        iv_back.setOnClickListener(this)
        rl_user_manage.setOnClickListener(this)
        rl_device_share.setOnClickListener(this)
        rl_device_unbind.setOnClickListener(this)
        rl_device_info.setOnClickListener(this)
        rl_check_update.setOnClickListener(this)
    }


    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarHeight()
        ActivityManagerUtils.getInstance().addActivity(this)
        tv_title.text = getString(R.string.FAMILY0279)
        iv_red_dot = findViewById(R.id.iv_red_dot)
        // Only admins (is_admin == 1) trigger the version check; for others the red dot keeps its
        // layout visibility.
        val device = AccountManager.mDevice
        if (device != null && device.is_admin == 1){
            requestCheckoutUp()
        }

    }

    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_device_manager1
    }

    override fun onResume() {
        super.onResume()
        //状态未连接nas，关闭页面
        if(AccountManager.mDevice == null){
            // Status 0 is the value onEvent below answers by finishing.
            EventBus.getDefault().post(ConnectStatus(0))
            finish()
        }
        LUtil.d("is_admin >> "+AccountManager.mDevice?.is_admin)
        val device = AccountManager.mDevice
        // This runs on every resume, so a change to the admin flag while another screen was open
        // is reflected here; for example, is_admin 0 sets both rows to GONE.
        if (device != null && device.is_admin == 1){
            //是管理员，显示用户管理和升级版本
            rl_user_manage.visibility = View.VISIBLE
            rl_check_update.visibility = View.VISIBLE
        }else{
            //不是管理员，隐藏用户管理和升级版本
            rl_user_manage.visibility = View.GONE
            rl_check_update.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.rl_device_share -> {
                jumpToActivity(DeviceShareActivity1::class.java)
            }
            R.id.rl_user_manage -> {
                // The admin check is repeated on click even though onResume hides this row for
                // non-admins.
                val device = AccountManager.mDevice
                if (device != null && device.is_admin == 1){
                    jumpToActivity(DeviceUserActivity::class.java)
                }else{
                    ToastUtils.toast(getString(R.string.FAMILY0325))
                }
            }
            R.id.rl_device_unbind -> {
                // Admins go through getUserList so the unbind screen learns whether they are the
                // only user; non-admins open it directly with no extra.
                val device = AccountManager.mDevice
                if (device != null && device.is_admin == 1){
                    getUserList()
                }else{
                    jumpToActivity(DeviceUnbindActivity1::class.java)
                }

            }
            R.id.rl_device_info -> {
                jumpToActivity(DeviceInfoActivity::class.java)
            }
            R.id.rl_check_update -> {
                jumpToActivity(FirmwareUpdateActivity::class.java)
            }
        }
    }


    /**
     * Shows an input dialog prefilled with the current cloud name. Empty input gives one toast,
     * and input that fails StringUtil.isWriting gives another; only input that passes both reaches
     * reCloudName.
     */
    private fun upDateDeviceName(){
        renameDialog = MaterialDialog.Builder(this)
                .title(R.string.FAMILY0039)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.FAMILY0143), AccountManager.mDevice?.cloud_name) { _, input ->
                    if (TextUtils.isEmpty(input)) {
                        ToastUtils.toast(R.string.FAMILY0365)
                    } else {
                        val cloud = input.toString()
                        if (StringUtil.isWriting(cloud)){
                            reCloudName(cloud)
                        }else{
                            ToastUtils.toast(getString(R.string.FAMILY0586))
                        }
                    }
                }
                .negativeText(R.string.FAMILY0070)
                .show()
        // These input filters act on each edit before the text changes, so the watcher below only
        // sees text they have already passed.
        renameDialog!!.inputEditText!!.filters = arrayOf<InputFilter>(ChineseLengthFilter(20), EmojiFilter())
        renameDialog!!.inputEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            // When restricting the text with rule 2 changes it, the result is written back.
            // setText fires this callback again, and that second pass changes nothing when
            // restrictedText leaves its own output unchanged. The cursor is then moved to the end,
            // because setText does not keep the old position.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                val editTextStr = renameDialog!!.inputEditText!!.text!!.toString()
                val strRegex = StringUtil.getRule(2)
                val afterStr = StringUtil.restrictedText(editTextStr,strRegex)
                if (editTextStr != afterStr){
                    renameDialog!!.inputEditText!!.setText(afterStr)
                    renameDialog!!.inputEditText!!.setSelection(afterStr.length)
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    /**
     * Posts the bar code and the new name, with the TreeMap keeping the keys sorted. The loading
     * dialog is hidden on success and on error alike. On code 0 the cached device name is updated
     * locally and ConnectStatus(3) is posted; other codes are turned into text by
     * ErrorMsg.getError.
     */
    private fun reCloudName(cloudName: String){
        val requestUrl = Constants.BASE_URL + "c/updateCloudName?"
        val params = TreeMap<String, String>()
        // With no device held, the safe call yields null, and Kotlin's toString on null gives the
        // text "null".
        params["bar_code"] = AccountManager.mDevice?.bar_code.toString()
        params["cloud_name"] = cloudName
        showLoadDialog()
        OkHttpUtils.getInstance().postC(this,requestUrl,params,object : Callback(){
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val msgDeviceInfo = Gson().fromJson(response.toString(), DeviceInfo::class.java)
                if (msgDeviceInfo.code == 0){
                    ToastUtils.toast(getString(R.string.FAMILY0301))
                    AccountManager.mDevice?.cloud_name = cloudName
                    EventBus.getDefault().post(ConnectStatus(3))
                }else{
                    ToastUtils.toast(ErrorMsg.getError(msgDeviceInfo.code))
                }

            }

            override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }


        })

    }

    /**
     * Unlike reCloudName, this request shows no loading dialog.
     */
    private fun getUserList(){
        val requestUrl = Constants.BASE_URL + "c/getAllUserList?"
        val params = TreeMap<String, String>()
        params["bar_code"] = AccountManager.mDevice?.bar_code.toString()
        OkHttpUtils.getInstance().postC(this,requestUrl,params,object :Callback(){
            override fun onSuccess(response: JSONObject) {
                val msgDeviceInfo = Gson().fromJson(response.toString(), DeviceUserInfo::class.java)
                // If no user_id is stored, the default of -1 is used, so the check below then
                // matches only a user whose m_id is -1.
                val userId = SPUtil.get(this@DeviceManagerActivity1, "user_id", -1)
                LUtil.d("userId >> "+userId)
                LUtil.d("userId msgDeviceInfo>> "+msgDeviceInfo.users?.getOrNull(0)?.m_id)
                if (msgDeviceInfo.code == 0){
                    // Example: users holds one entry whose m_id equals the stored id, so isAdmin
                    // is true. Two users, or one user with another id, give false.
                    if (msgDeviceInfo.users.size == 1 && userId == msgDeviceInfo.users[0].m_id){//当前用户是管理员并且只有一个用户
                        ActivityUtils.nextCB(this@DeviceManagerActivity1,DeviceUnbindActivity1::class.java,"isAdmin",true)
                    }else{//当前用户是管理员并且有多个用户
                        ActivityUtils.nextCB(this@DeviceManagerActivity1,DeviceUnbindActivity1::class.java,"isAdmin",false)
                    }
                }else{
                    ToastUtils.toast(ErrorMsg.getError(msgDeviceInfo.code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }

    /**
     * Sends the device serial number as a JSON body. onError is left empty, so a failed request
     * leaves the red dot as it was.
     */
    private fun requestCheckoutUp() {
        val mNASUpdate = JSONObject()
        mNASUpdate.put("sn", AccountManager.mDevice.sn)
        OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "v/nasUpdateVersion", mNASUpdate.toString(),
            object : Callback() {
                override fun onSuccess(response: JSONObject?) {
                    val mCheckoutUpBean = Gson().fromJson(response.toString(), NasUpdateVersionBean::class.java)
                    LUtil.d("isNewVersion is ${Gson().toJson(mCheckoutUpBean)}")
                     // The red dot changes only when code is 0 and both nested data levels are
                     // present. Then an isNewVersion of 0 hides the dot and any other value shows
                     // it.
                     if (mCheckoutUpBean != null && mCheckoutUpBean.code == 0
                            && mCheckoutUpBean.data != null && mCheckoutUpBean.data?.data != null) {
                         LUtil.d("isNewVersion >> ${mCheckoutUpBean.data!!.data!!.isNewVersion}")
                         if (mCheckoutUpBean.data!!.data!!.isNewVersion == 0){
                             iv_red_dot.visibility = View.GONE
                         }else{
                             iv_red_dot.visibility = View.VISIBLE
                         }
                        // The bean is stored in the shared Constants holder only after a reply
                        // that passes the check above.
                        Constants.MESSAGE_NASUPDATEVERSIONBEAN.value = mCheckoutUpBean
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                }
            })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Matches the addActivity call in initView.
        ActivityManagerUtils.getInstance().removeActivity(this)
        EventBus.getDefault().unregister(this)

    }
    /**
     * Delivered on the main thread, so finish can be called directly; statuses other than 0 are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(status: ConnectStatus){
        when(status.status){
            0->{
                finish()
            }
        }
    }
}
