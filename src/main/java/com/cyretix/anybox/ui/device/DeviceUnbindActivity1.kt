/*
 * Removes the current account's binding to the device in AccountManager.mDevice, but only after an
 * SMS code sent to the stored "tel" number is checked. The confirm button leads to getCode, which
 * posts a send_sms request. On success it opens or reopens a SendSmsDialog and starts a countdown
 * that locks the resend text. When that dialog returns the entered code, verifySMS checks it, and
 * only a zero response code moves on to unBindDevice, which clears stored device data and finishes
 * with RESULT_OK. sDialog and myCountDownTimer are shared by these callbacks, and the timer only
 * starts after sDialog has been created, which its callbacks depend on.
 */
package com.cyretix.anybox.ui.device

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.device.dialog.SendSmsDialog
import com.cyretix.anybox.ui.dialog.CustomDialog
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener
import com.cyretix.anybox.util.HighLightKeyWordUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.OfflineUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.dialog.MyDialog

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import java.util.TreeMap

class DeviceUnbindActivity1 : BaseNoMvpActivity() {

    /**
     * Built fresh by setDialog each time a launched activity returns RESULT_OK, and released in
     * onDestroy.
     */
    private var dialog: MyDialog? = null
    /**
     * Created once in initView and started again by getCode after each successful send.
     */
    var myCountDownTimer: MyCountDownTimer? = null
    /**
     * Read from the "isAdmin" intent extra; when true, the device's own is_admin flag is never
     * checked before sending the code.
     */
    var isAdmin = false
    /**
     * Created on the first successful send and reused after that, so its resend listener is
     * attached only once.
     */
    private var sDialog: SendSmsDialog? = null

    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_device_unbind
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarHeight()
        isAdmin = intent.getBooleanExtra("isAdmin", false)

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0192)
        // The format string takes cloud_name twice and then bar_code, and those two values are
        // then highlighted in red inside the text.
        val string = String.format(resources.getString(R.string.FAMILY1066),
            AccountManager.mDevice.cloud_name,
            AccountManager.mDevice.cloud_name,
            AccountManager.mDevice.bar_code)
        findViewById<TextView>(R.id.tv_unbind_tip).text = HighLightKeyWordUtil.getHighLightKeyWord(
            Color.RED,
            string,
            AccountManager.mDevice.cloud_name, AccountManager.mDevice.bar_code
        )
        // 60 * 1000 ms in total with a tick each 1000 ms, so the resend label counts down in whole
        // seconds for one minute.
        myCountDownTimer = MyCountDownTimer(60 * 1000L, 1000L)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            // Three outcomes: isAdmin true sends the code at once; otherwise a device with
            // is_admin 1 gets a dialog instead of a code; any other value sends the code.
            if (isAdmin) {
                getCode(SPUtil.getString(this@DeviceUnbindActivity1, "tel"))
            } else {
                if (AccountManager.mDevice.is_admin == 1) {
                    val builder = CustomDialog.Builder(this)
                    builder.setTitle(getString(R.string.FAMILY0600))
                    builder.setMessage(getString(R.string.FAMILY1069))
                    builder.setPositiveButton(getString(R.string.FAMILY1070),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                                // The positive button only opens DeviceUserActivity, and no SMS is
                                // sent from this dialog.
                                jumpToActivity(DeviceUserActivity::class.java)
                                dialogInterface?.dismiss()
                            }
                        })
                    builder.setNegativeButton(getString(R.string.FAMILY0069),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                                dialogInterface?.dismiss()
                            }
                        })
                    builder.create().show()
                } else {
                    getCode(SPUtil.getString(this@DeviceUnbindActivity1, "tel"))
                }
            }
        }

    }

    private fun unBindDevice() {
        // A TreeMap keeps the query parameters ordered by key name.
        val map: MutableMap<String, String> = TreeMap()
        val token = AccountManager.token
        map["access_token"] = token
        // The user being unbound is always the signed-in user.
        map["un_bind_user_id"] = AccountManager.userId.toString()
        val barCode = AccountManager.mDevice.bar_code
        map["bar_code"] = barCode
        map["app_type"] = "1000"
        showLoadDialog()
        OkHttpUtils.getInstance().get(this, UrlUtil.getUrl("unBindDevice"), map, object : Callback() {
            public override fun onSuccess(response: JSONObject) {
                hideLoadDialog()
                val code = response.getInt("code")
                if (code == 0) {
                    // The success toast depends on is_admin: 1 gives FAMILY0479, and anything else
                    // or no device gives FAMILY0591.
                    if (AccountManager.mDevice != null) {
                        if (AccountManager.mDevice.is_admin == 1)
                            ToastUtils.toast(R.string.FAMILY0479)
                        else ToastUtils.toast(R.string.FAMILY0591)
                    } else ToastUtils.toast(R.string.FAMILY0591)
                    // Local cleanup runs in this order: the table is deleted, three stored keys
                    // are blanked, ConnectStatus(0) is posted, the result is set, mDevice and
                    // connectStatus are reset, and the activity finishes.
                    AccountManager.getInstance().deleteTable()
                    SPUtil.put(this@DeviceUnbindActivity1, "bar_code", "")
                    SPUtil.put(this@DeviceUnbindActivity1, "last_login", "")
                    SPUtil.put(this@DeviceUnbindActivity1, "device_info", "")
                    EventBus.getDefault().post(ConnectStatus(0))
                    setResult(RESULT_OK)
                    AccountManager.mDevice = null
                    AccountManager.connectStatus = 0
                    finish()
                } else if (code == 7003) {
                    // Code 7003 is handled by OfflineUtil rather than a toast, and the activity
                    // stays open.
                    OfflineUtil.newInstance().setOffline(this@DeviceUnbindActivity1)
                } else ToastUtils.toast(ErrorMsg.getError(code))
            }

            public override fun onError(errorCode: Int, errorMsg: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK result shows the dialog, because requestCode is not checked.
        if (resultCode == RESULT_OK) {
            setDialog(getString(R.string.FAMILY0383))
        }
    }

    private fun setDialog(content: String) {
        dialog = MyDialog(this)
        dialog?.setTextColor(3)
        dialog?.setCountdown(5)
        dialog?.setContent(getString(R.string.FAMILY0030), content)
        dialog?.setOnButListener(object : MyDialog.OnButListener {
            override fun onButClick(d: Boolean) {
                // A true button result does nothing; false sends a new SMS code to the stored
                // number.
                if (d) {
                } else {
                    getCode(SPUtil.getString(this@DeviceUnbindActivity1, "tel"))
                }
            }
        })
        dialog?.show()
    }

    fun getCode(tel: String) {
        val json = JSONObject()
        // msg_type 14 must match the value verifySMS sends, so the code is checked against the
        // same message type.
        json.put("to_phone", tel)
        json.put("msg_type", 14)
        json.put("app_type", 1000)
        showLoadDialog()
        OkHttpUtils.getInstance().postJson(this@DeviceUnbindActivity1, Constants.BASE_URL + "cw/send_sms",
            json.toString(), object : Callback() {
                public override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    val code = response.getInt("code")
                    if (code == 0) {
                        // The dialog is built once. Later sends reuse it, show it again if it was
                        // closed, and restart the timer.
                        if (sDialog == null) {
                            sDialog = SendSmsDialog(this@DeviceUnbindActivity1, tel, object : PublicCallbackListener {
                                override fun callBackCid(cid: String) {
                                    verifySMS(tel, cid)
                                }
                            })
                            sDialog!!.show()
                            // Tapping the resend text calls getCode again, which on success reuses
                            // this dialog and restarts the countdown.
                            sDialog!!.tvCode.setOnClickListener {
                                getCode(SPUtil.getString(this@DeviceUnbindActivity1, "tel"))
                            }
                        }
                        // This covers a dialog the user closed between sends.
                        if (!sDialog!!.isShowing) sDialog!!.show()
                        myCountDownTimer!!.start()
                    } else ToastUtils.toast(ErrorMsg.getError(code))
                }

                public override fun onError(errorCode: Int, errorMsg: String) {
                    // On a network error the SMS dialog and timer are left as they were, so the
                    // user can retry.
                    ToastUtils.toast(R.string.FAMILY1199)
                    hideLoadDialog()
                }
            })
    }

    fun verifySMS(tel: String, sms: String) {
        val json = JSONObject()
        json.put("msg_type", 14)
        json.put("random", sms)
        json.put("to_phone", tel)
        // The loading text passed here is shown while the code is checked.
        showLoadDialog(getString(R.string.FAMILY0348))
        LUtil.i("verifySMS")
        OkHttpUtils.getInstance().postJson(this@DeviceUnbindActivity1, Constants.BASE_URL + "cw/verifyCode",
            json.toString(), object : Callback() {
                public override fun onSuccess(response: JSONObject) {
                    hideLoadDialog()
                    LUtil.i("verifySMS=$response")
                    val code = response.getInt("code")
                    if (code == 0) {
                        // The SMS dialog closes before unBindDevice shows its own loading dialog,
                        // and a wrong code leaves it open for another try.
                        sDialog?.dismiss()
                        unBindDevice()
                    } else ToastUtils.toast(ErrorMsg.getError(code))
                }

                public override fun onError(errorCode: Int, errorMsg: String) {
                    hideLoadDialog()
                    ToastUtils.toast(R.string.FAMILY1199)
                }
            })
    }

    inner class MyCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(l: Long) {
            // Each tick locks the resend text and shows the whole seconds left, for example l =
            // 42300 gives "(42S)" followed by FAMILY1224.
            sDialog!!.tvCode.isClickable = false
            sDialog!!.tvCode.text = "(" + l / 1000 + "S)" + " " + getString(R.string.FAMILY1224)
            sDialog!!.tvCode.setTextColor(
                ContextCompat.getColor(
                    this@DeviceUnbindActivity1,
                    R.color.color_gray20
                )
            )
        }

        override fun onFinish() {
            // When the countdown ends, the resend text gets its FAMILY0942 label, becomes
            // clickable and turns blue again.
            sDialog!!.tvCode.text = getString(R.string.FAMILY0942)
            sDialog!!.tvCode.isClickable = true
            sDialog!!.tvCode.setTextColor(ContextCompat.getColor(this@DeviceUnbindActivity1, R.color.color_blue17))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.destroy()
        // Cancelling the timer stops later onTick or onFinish calls from writing to sDialog after
        // the activity is destroyed.
        myCountDownTimer?.cancel()
        sDialog?.dismiss()
    }

}
