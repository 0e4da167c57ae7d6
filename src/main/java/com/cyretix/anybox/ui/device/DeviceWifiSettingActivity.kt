/*
 * Shows and edits the Wi-Fi settings of two bands on a remote device: wlan0 drives the plain
 * widgets and wlan1 the widgets with a 5g id. initView starts getWifiInfo, which fetches the
 * current settings and fills switches, names, hidden flags, passwords and the encryption fields.
 * The two popups change those fields and the labels through setEncryptionType. saveWifiInfo reads
 * the widgets and fields back, checks them, and posts one JSON object with both bands.
 */
package com.cyretix.anybox.ui.device

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceWifiInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.OfflineUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.popwindow.WifiEncryptionWindow
import com.google.gson.Gson

import java.util.TreeMap

import org.json.JSONObject

/**
 * Starts empty. The encryption value of each band is loaded from the server, also for a band that
 * is reported as disabled.
 */
class DeviceWifiSettingActivity : BaseNoMvpActivity() {
    /**
     * Encryption type of wlan0 as the server names it, for example "none" or "psk2". saveWifiInfo
     * reads it to decide whether a password is required, so it must be set before saving.
     */
    private var encryption: String = ""
    /**
     * Same role as encryption, for wlan1 and the 5g widgets.
     */
    private var encryption5G: String = ""
    override fun getLayoutId() = R.layout.activity_device_wifi_setting

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text=getString(R.string.FAMILY0478)
        // The load starts as soon as the views exist, so the fields get their server values before
        // the user can open a popup.
        getWifiInfo()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this.finish()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // Saving is only wired to tv_right, which getWifiInfo makes visible after a load that
            // returns code 0.
            saveWifiInfo()
        }
        findViewById<RelativeLayout>(R.id.rl_encryption).setOnClickListener {
            // A new popup is built on each tap. Its choice updates the field, the password row and
            // the label together, so all three stay in step.
            val popup = WifiEncryptionWindow(this)
            popup.setOnSettingListener(object : WifiEncryptionWindow.CommonListener {
                override fun onClick(type: String) {
                    if (type == "none") {
                        findViewById<LinearLayout>(R.id.ll_wifi_psd).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_wifi_psd).visibility = View.VISIBLE
                    }
                    encryption = type
                    setEncryptionType(type,false)
                }
            })
            popup.showWindow(findViewById<RelativeLayout>(R.id.rl_encryption))
        }

        findViewById<RelativeLayout>(R.id.rl_5g_encryption).setOnClickListener {
            // Mirror of the wlan0 popup, writing encryption5G and the 5g password row instead.
            val popup = WifiEncryptionWindow(this)
            popup.setOnSettingListener(object : WifiEncryptionWindow.CommonListener {
                override fun onClick(type: String) {
                    if (type == "none") {
                        findViewById<LinearLayout>(R.id.ll_wifi5g_psd).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_wifi5g_psd).visibility = View.VISIBLE
                    }
                    encryption5G = type
                    setEncryptionType(type,true)
                }
            })
            popup.showWindow(findViewById<RelativeLayout>(R.id.rl_5g_encryption))
        }
    }
    //获取wifi信息
    private fun getWifiInfo() {
        // The token is the only request parameter.
        val params: MutableMap<String, String> = TreeMap()
        params["access_token"] = AccountManager.token
        // Both callbacks close this dialog first, so it is dismissed on success, on a server error
        // code and on a network error.
        showLoadDialog()
        OkHttpUtils.getInstance().get(
            this,
            UrlUtil.getUrl("remoteGetWifiInfo"),
            params,
            object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    val code = response.getInt("code")
                    if (code == 0) {
                        // The save button appears with its label only once data has loaded, so a
                        // save cannot run on empty widgets.
                        findViewById<TextView>(R.id.tv_right).visibility=View.VISIBLE
                        findViewById<TextView>(R.id.tv_right).text=getString(R.string.FAMILY0466)
                        // wifi_info is read as a string and parsed again with Gson into
                        // DeviceWifiInfo. wlan0 fills the plain widgets and wlan1 the 5g ones.
                        val wifiInfo = response.getString("wifi_info")
                        val wifiBean = Gson().fromJson(wifiInfo, DeviceWifiInfo::class.java)
                        // The band counts as on only when disabled is exactly "0". For any other
                        // value, the switch is off and the name, hidden flag, password and encryption
                        // are still loaded, while the row visibility keeps its default.
                        if (wifiBean.wlan0.disabled == "0") {
                            findViewById<Switch>(R.id.sw_open).isChecked=true
                            findViewById<EditText>(R.id.et_wifi_name).setText(wifiBean.wlan0.ssid.toString())
                            // The checkbox is ticked for any value other than "0", for example
                            // "1".
                            findViewById<CheckBox>(R.id.cb_hidden).isChecked=wifiBean.wlan0.hidden != "0"
                            if (wifiBean.wlan0.encryption == "none") {
                                findViewById<LinearLayout>(R.id.ll_wifi_psd).visibility = View.GONE
                            } else {
                                findViewById<LinearLayout>(R.id.ll_wifi_psd).visibility = View.VISIBLE
                                // For an enabled band, the stored key is written only when
                                // encryption is not "none". Otherwise the row is hidden and the
                                // field stays empty.
                                findViewById<EditText>(R.id.et_wifi_psd).setText(wifiBean.wlan0.key)
                            }
                            encryption = wifiBean.wlan0.encryption
                            setEncryptionType(wifiBean.wlan0.encryption,false)
                        }else{
                            findViewById<Switch>(R.id.sw_open).isChecked=false
                            findViewById<EditText>(R.id.et_wifi_name).setText(wifiBean.wlan0.ssid.toString())
                            findViewById<CheckBox>(R.id.cb_hidden).isChecked=wifiBean.wlan0.hidden != "0"
                            findViewById<EditText>(R.id.et_wifi_psd).setText(wifiBean.wlan0.key)
                            encryption = wifiBean.wlan0.encryption
                            setEncryptionType(wifiBean.wlan0.encryption,false)
                        }
                        // Same rule as wlan0, applied to the 5g widgets.
                        if (wifiBean.wlan1.disabled == "0") {
                            findViewById<Switch>(R.id.sw_5g_open).isChecked=true
                            findViewById<EditText>(R.id.et_wifi5g_name).setText(wifiBean.wlan1.ssid.toString())
                            findViewById<CheckBox>(R.id.cb_5g_hidden).isChecked=wifiBean.wlan1.hidden != "0"
                            if (wifiBean.wlan1.encryption == "none") {
                                findViewById<LinearLayout>(R.id.ll_wifi5g_psd).visibility = View.GONE
                            } else {
                                findViewById<LinearLayout>(R.id.ll_wifi5g_psd).visibility = View.VISIBLE
                                findViewById<EditText>(R.id.et_wifi5g_psd).setText(wifiBean.wlan1.key)
                            }
                            encryption5G = wifiBean.wlan1.encryption
                            setEncryptionType(wifiBean.wlan1.encryption,true)
                        }else{
                            findViewById<Switch>(R.id.sw_5g_open).isChecked=false
                            findViewById<EditText>(R.id.et_wifi5g_name).setText(wifiBean.wlan1.ssid.toString())
                            findViewById<CheckBox>(R.id.cb_5g_hidden).isChecked=wifiBean.wlan1.hidden != "0"
                            findViewById<EditText>(R.id.et_wifi5g_psd).setText(wifiBean.wlan1.key)
                            encryption5G = wifiBean.wlan1.encryption
                            setEncryptionType(wifiBean.wlan1.encryption,true)
                        }

                    } else {
                        // Code 7003 goes to OfflineUtil instead of a toast. Every other nonzero
                        // code is turned into a message by ErrorMsg.
                        if (code == 7003) {
                            OfflineUtil.newInstance().setOffline(this@DeviceWifiSettingActivity)
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }
                }
                // A transport failure shows one generic message whatever errorCode holds.
                override fun onError(errorCode: Int, errorMsg: String) {
                    hideLoadDialog()
                    ToastUtils.toast(getString(R.string.error_internet))
                }
            })
    }
    //保存
    private fun saveWifiInfo() {
        // Checks and builds wlan1 first, then wlan0. Any failed check shows a toast and returns
        // before the dialog or request, so nothing is sent.
        val params: MutableMap<String, String> = TreeMap()
        params["access_token"] = AccountManager.token
        val wifiJson= JSONObject()
        val wlan0J= JSONObject()
        val wlan1J= JSONObject()
        val name5G = findViewById<EditText>(R.id.et_wifi5g_name).text.toString()
        val isHidden5G = findViewById<CheckBox>(R.id.cb_5g_hidden).isChecked
        // The checkbox is stored as the string "1" or "0", the same form getWifiInfo reads.
        if (isHidden5G) {
            wlan1J.put("hidden","1")
        } else {
            wlan1J.put("hidden","0")
        }
        wlan1J.put("ssid",name5G)
        wlan1J.put("encryption",encryption5G)
        // With "none" the key is sent as an empty string, and the password field is neither read
        // nor checked.
        if (encryption5G == "none") {
            wlan1J.put("key","")
        } else {
            val psd5G = findViewById<EditText>(R.id.et_wifi5g_psd).text.toString()
            // The password is checked even when the band's switch is off. An empty field gives one
            // message; below 8 characters gives another. For example, "abc1234" (7) is rejected
            // and "abcd1234" (8) passes.
            if (psd5G.isEmpty()) {
                ToastUtils.toast(R.string.FAMILY0365)
                return
            }
            if (psd5G.length < 8) {
                ToastUtils.toast(getString(R.string.FAMILY0531))
                return
            }
            wlan1J.put("encryption",encryption5G)
            wlan1J.put("key",psd5G)
        }
        // disabled is "0" when the switch is on. An empty name blocks saving only in that case,
        // and only after the password checks have passed.
        val isOpen5G = findViewById<Switch>(R.id.sw_5g_open).isChecked
        if (isOpen5G) {
            wlan1J.put("disabled","0")
            if (name5G.isEmpty()) {
                ToastUtils.toast(R.string.FAMILY0365)
                return
            }
        } else {
            wlan1J.put("disabled","1")
        }
        // wlan0 is checked only after all of wlan1 passes, so a wlan1 problem is reported first
        // even if wlan0 also has one.
        val name = findViewById<EditText>(R.id.et_wifi_name).text.toString()
        val isHidden = findViewById<CheckBox>(R.id.cb_hidden).isChecked
        if (isHidden) {
            wlan0J.put("hidden","1")
        } else {
            wlan0J.put("hidden","0")
        }
        wlan0J.put("ssid",name)
        wlan0J.put("encryption",encryption)
        if (encryption == "none") {
            wlan0J.put("key","")
        } else {
            val psd = findViewById<EditText>(R.id.et_wifi_psd).text.toString()
            if (psd.isEmpty()) {
                ToastUtils.toast(R.string.FAMILY0365)
                return
            }
            if (psd.length < 8) {
                ToastUtils.toast(getString(R.string.FAMILY0531))
                return
            }
            wlan0J.put("encryption",encryption)
            wlan0J.put("key",psd)
        }
        // Unlike wlan1, the name check comes before disabled is written. Both orders return before
        // sending.
        val isOpen= findViewById<Switch>(R.id.sw_open).isChecked
        if (isOpen) {
            if (name.isEmpty()) {
                ToastUtils.toast(R.string.FAMILY0365)
                return
            }
            wlan0J.put("disabled","0")
        } else {
            wlan0J.put("disabled","1")
        }

        wifiJson.put("wlan0",wlan0J)
        wifiJson.put("wlan1",wlan1J)
        // The token goes in the query string here, and the body carries only the two band objects.
        val url = UrlUtil.getUrl("remoteSetWifiInfo") + "?access_token=" + AccountManager.token
        showLoadDialog()
        OkHttpUtils.getInstance().postJson(this, url, wifiJson.toString(), object : Callback() {
            override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                // On code 0 the activity closes after the toast. A nonzero code keeps the screen
                // open so the user can edit and retry.
                if (code == 0) {
                    ToastUtils.toast(R.string.FAMILY0367)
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

    /**
     * Sets the band's label from the server's type string: "none", "psk2", "psk-mixed" and "psk"
     * each have a string resource. Any other type leaves the label's current text unchanged.
     */
    fun setEncryptionType(type: String,is5g:Boolean){
        if(is5g){
            when (type) {
                "none" ->{
                    findViewById<TextView>(R.id.tv_5g_encryption).text=getString(R.string.FAMILY0500)
                }
                "psk2" ->{
                    findViewById<TextView>(R.id.tv_5g_encryption).text=getString(R.string.FAMILY0498)
                }
                "psk-mixed" ->{
                    findViewById<TextView>(R.id.tv_5g_encryption).text=getString(R.string.FAMILY0499)
                }
                "psk" ->{
                    findViewById<TextView>(R.id.tv_5g_encryption).text=getString(R.string.FAMILY0497)
                }
            }
        }else{
            when (type) {
                "none" ->{
                    findViewById<TextView>(R.id.tv_encryption).text=getString(R.string.FAMILY0500)
                }
                "psk2" ->{
                    findViewById<TextView>(R.id.tv_encryption).text=getString(R.string.FAMILY0498)
                }
                "psk-mixed" ->{
                    findViewById<TextView>(R.id.tv_encryption).text=getString(R.string.FAMILY0499)
                }
                "psk" ->{
                    findViewById<TextView>(R.id.tv_encryption).text=getString(R.string.FAMILY0497)
                }
            }
        }

    }
}
