/*
 * Screen that shows two box names and, on request, starts a flow that leads to an admin SMS check.
 * The right label comes from AccountManager.mDevice and the left label is fetched from the server.
 * Pressing the start button checks the network, then fetches the bound device list; only when a
 * usable online device is found does it post the SMS request. On success it opens SendSmsDialog,
 * whose callback opens UpdateTransferActivity. The userId and url from the launching intent are
 * handed to that request and dialog, and one updateDialog is shared by sendSMS and onDestroy.
 */
package com.cyretix.anybox.ui.main.format

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceInfo
import com.cyretix.anybox.bean.PhoneInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.main.dialog.UpdateDialog
import com.cyretix.anybox.ui.main.format.dialog.SendSmsDialog
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.TreeMap

import me.jessyan.autosize.internal.CustomAdapt

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class HardDiskTransferActivity : BaseNoMvpActivity(), CustomAdapt {
    /**
     * Optional intent extra; when empty, sendSMS uses msg_type "12" and AccountManager.userId,
     * otherwise msg_type "13" and this value.
     */
    private var userId: String? = null
    private var url: String? = null
    private lateinit var bt_harddisk_start: Button
    private lateinit var left_tv: TextView
    private lateinit var right_tv: TextView
    /**
     * Created in initView and reused by every sendSMS call, so repeated taps never stack a second
     * progress dialog.
     */
    private lateinit var updateDialog: UpdateDialog

    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_harddisk_transter
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarHeight()
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = getString(R.string.FAMILY1252)
        // Both extras may be absent, which leaves these fields null; they are passed through
        // unchanged to sendSMS and SendSmsDialog.
        userId = intent.getStringExtra("userId")
        url = intent.getStringExtra("url")
        bt_harddisk_start = findViewById(R.id.bt_harddisk_start)
        left_tv = findViewById(R.id.left_tv)
        right_tv = findViewById(R.id.right_tv)
        updateDialog = UpdateDialog(this)
        right_tv.text = AccountManager.mDevice.cloud_name
        // The left label is filled in only if this request later returns code 0.
        getCloudName()
    }

    override fun initListener() {
        bt_harddisk_start.setOnClickListener {
            // A result of -1 is treated as no connection, so no device-list request is sent.
            if (NetUtil.getCurrentNetType(this) == -1) {
                ToastUtils.toast(getString(R.string.error_internet))
            } else {
                getDeviceList(AccountManager.mDevice.sn_id.toString())
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**盒子名称*/
    private fun getCloudName() {
        // Posts the token as the only parameter and writes the returned CloudName into left_tv.
        LUtil.d("getCloudName >> "+ AccountManager.token)
        val url = UrlUtil.getUrl("getCloudName")
        val params: MutableMap<String,String> = TreeMap()
        // A null token is sent as an empty string, so the request is always made.
        val access_token = if (AccountManager.token != null) AccountManager.token else ""
        params["access_token"] = access_token
        OkHttpUtils.getInstance().getC(this, url, params, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                val messageJson = response
                val code = messageJson.getInt("code")
                // On a non-zero code the label keeps whatever initView left in it, and no message
                // is shown.
                if (code == 0) {
                    val cloudname = messageJson.getString("CloudName")
                    left_tv.text = cloudname
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtils.toast(resources.getString(R.string.error_internet))
            }
        })
    }

    private fun smsVerification(tel: String){
        LUtil.d("smsVerification >> "+ tel)
        // The dialog gets the phone number and the intent's userId and url; the cid passed to the
        // callback is not used, and the callback only opens the next screen.
        val smsDialog = SendSmsDialog(this, tel, userId, url,
            resources.getString(R.string.FAMILY1272),
            resources.getString(R.string.FAMILY1273),
            object : PublicCallbackListener {
                override fun callBackCid(cid: String) {
                    jumpToActivity(UpdateTransferActivity::class.java)
                }
            })
        smsDialog.show()
    }

    private fun sendSMS(){
        // Shows the progress dialog only if it is not already visible; every exit path below
        // dismisses it.
        if (!updateDialog.isShowing){
            updateDialog.showTitle(resources.getString(R.string.FAMILY1236))
        }
        val tel = SPUtil.getString(this, "tel")
        val bodyJson = JSONObject()
        try {
            bodyJson.put("from_phone", tel)
            // "12" or "13" is chosen by whether userId is empty, and user_id follows the same
            // test.
            bodyJson.put("msg_type", if(TextUtils.isEmpty(userId)) "12" else "13")
            bodyJson.put("user_id", if(TextUtils.isEmpty(userId)) "" + AccountManager.userId else userId)
            LUtil.d("sendSMS >> "+ Gson().toJson(bodyJson))

            OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "cw/send_sms_to_admin", bodyJson.toString(), object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    updateDialog.dismiss()
                    try {
                        val code = response.getInt("code")
                        if (code == 0) {
                            if(response.has("data")){
                                val dataJson = response.getString("data")
                                // When the reply carries a data object, its phone wins over the
                                // locally stored tel; without data, or when parsing gives null,
                                // the stored tel is used.
                                val phoneInfo = Gson().fromJson(dataJson, PhoneInfo::class.java)
                                if(phoneInfo != null){
                                    val phone = phoneInfo.phone
                                    smsVerification(phone)
                                }else{
                                    smsVerification(tel!!)
                                }
                            }else{
                                smsVerification(tel!!)
                            }
                        } else {
                            // A failure code shows the server's message only when one is present;
                            // otherwise the dialog closes silently.
                            if(response.has("message")){
                                ToastUtils.toast(response.getString("message"))
                            }
                        }
                    }catch (e: JSONException){
                        e.printStackTrace()
                    }
                }

                override fun onError(ecode: Int,errorStr: String) {
                    updateDialog.dismiss()
                    ToastUtils.toast(getString(R.string.error_internet))
                }
            })
        }catch (e: JSONException){
            e.printStackTrace()
            // Skips the dismiss while the activity is finishing.
            if (!isFinishing){
                updateDialog.dismiss()
            }
        }
    }

    /**获取绑定的盒子列表*/
    private fun getDeviceList(snid: String) {
        // Picks which device decides the flow. Example with snid "A": devices [A online] sends the
        // SMS at once; [A offline, B online] sets count to 0 and the second loop sends via B; [A
        // offline, B offline] posts ConnectStatus(0) and shows a toast; [C online] never matches,
        // count stays 1 and nothing happens.
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "cw/getBindDeviceList",null, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                LUtil.i("getDeviceList" + response)
                LUtil.d("getDeviceList >> "+ snid)
                val code = response.getInt("code")
                if (code == 0) {
                    val devicesJson = response.getString("devices")
                    val gson = Gson()
                    val type = object : TypeToken<List<DeviceInfo?>?>() {}.type
                    val devices: List<DeviceInfo>? = gson.fromJson(devicesJson, type)
                    if (devices!!.isNotEmpty()) {
                        //0 表示当前盒子离线
                        var count = 1
                        // The run block is the target of each return@run, so sending one SMS
                        // leaves the whole search without reaching the fallback.
                        run {
                            for (device in devices) {
                                if (snid.isNotEmpty()) {
                                    if (device.sn_id.toString() == snid) {
                                        if (device.is_online == 1) {
                                            sendSMS()
                                            return@run
                                        }
                                        count = 0
                                    }
                                } else {
                                    // With no snid, an online device is taken only while
                                    // AccountManager.mDevice is null.
                                    if (AccountManager.mDevice == null) {
                                        if (device.is_online == 1) {
                                            sendSMS()
                                            return@run
                                        }
                                    }
                                }
                            }
                            if (count == 0) {
                                for (device in devices) {
                                    if (device.is_online == 1) {
                                        sendSMS()
                                        return@run
                                    }
                                }
                                if (count == 0) { //断开通道
                                    // Reached only when the matching device is offline and no
                                    // device in the list is online.
                                    EventBus.getDefault().post(ConnectStatus(0))
                                    ToastUtils.toast(getString(R.string.FAMILY1241))
                                }
                            }
                        }
                    }
                }
            }

            override fun onError(ecode: Int,errorStr: String) {
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the progress dialog with the activity so it is not left attached to a destroyed
        // window.
        updateDialog.cancel()
    }

    /**
     * For AutoSize, false makes scaling follow screen height rather than width.
     */
    override fun isBaseOnWidth(): Boolean {
        return false
    }

    override fun getSizeInDp(): Float {
        // The design height in dp that AutoSize maps the screen height onto.
        return 812F
    }
}
