/*
 * Lets the user choose a new admin for the current device from the user list passed in the intent,
 * then hands the admin role to that user and unbinds the current user from the device. The adapter
 * keeps the list and the checked position. The confirm button and the dialog read that position.
 * Two requests run in order: switchAdmin calls unBindDevice only when the first request returns
 * code 0, and one loading dialog stays visible across both. A successful unbind clears local
 * device state, sets RESULT_OK and finishes the screen.
 */
package com.cyretix.anybox.ui.device

import android.app.Activity
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceUserInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.device.adapter.DeviceSelectAdminAdapter
import com.cyretix.anybox.util.OfflineUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.dialog.MyDialog

import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_deivce_select_admin.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DeviceSelectAdminActivity : BaseNoMvpActivity() {
    /**
     * Holds the selectable users and mLastCheckedPosition, where -1 means no row is checked; both
     * the confirm click and the dialog callback read that position.
     */
    private lateinit var userAdapter: DeviceSelectAdminAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_deivce_select_admin
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.FAMILY0324)
        userAdapter = DeviceSelectAdminAdapter()
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.layoutManager = layoutManager
        userAdapter.bindToRecyclerView(rv_list)
        // If the extra is missing, setNewData is never called and the list keeps the adapter's
        // default data.
        val userInfo: DeviceUserInfo? = intent.getParcelableExtra("userInfo")
        if (userInfo != null) {
            userAdapter.setNewData(userInfo.users)
        }
    }

    override fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_confirm.setOnClickListener {
            // With nothing checked, the screen only shows a toast with the same prompt text as the
            // title, and no request is sent.
            if (userAdapter.mLastCheckedPosition == -1) {
                ToastUtils.toast(getString(R.string.FAMILY0324))
            } else {
                selectDialog()
            }
        }
    }

    /**
     * 切换管理员提示
     */
    private fun selectDialog() {
        val dialog = MyDialog(this)
        dialog.setTextColor(3)
        dialog.setContent(getString(R.string.FAMILY0192), getString(R.string.FAMILY0601))
        // Only the button reported as isOne == false starts the switch; the other button does
        // nothing here.
        dialog.setOnButListener { isOne: Boolean ->
            if (!isOne) {
                // The position is read when the button is pressed, so the user checked at that
                // moment is the one who becomes admin.
                val usersBean = userAdapter.data[userAdapter.mLastCheckedPosition]
                switchAdmin(usersBean.m_id)
            }
        }
        dialog.show()
    }

    /**
     * 切换管理员
     */
    private fun switchAdmin(toUserId: Int) {
        // A TreeMap keeps the request parameters ordered by key name.
        val map = TreeMap<String, String>()
        map["access_token"] = AccountManager.token
        map["user_id"] = AccountManager.userId.toString()
        map["to_user_id"] = toUserId.toString()
        map["bar_code"] = AccountManager.mDevice.bar_code
        map["app_type"] = "1000"
        // On code 0 this dialog is not hidden here; unBindDevice's callbacks hide it, so it covers
        // both requests.
        showLoadDialog()
        OkHttpUtils.getInstance().get(this, UrlUtil.getUrl("switchAdminAuth"),
                map, object : Callback() {
            override fun onSuccess(json: JSONObject) {
                val errorCode = json.getInt("code")
                // Code 0 moves the admin role first, and only then removes the current user. If
                // the switch fails, the user stays bound.
                if (errorCode == 0) {
                    // 切换成功，解绑设备
                    unBindDevice()
                } else if (errorCode == 7003) {  //离线状态
                    hideLoadDialog()
                    // Code 7003 is treated as the device being offline and goes to OfflineUtil
                    // instead of a toast.
                    OfflineUtil.newInstance().setOffline(this@DeviceSelectAdminActivity)
                } else {
                    hideLoadDialog()
                    ToastUtils.toast(ErrorMsg.getError(errorCode))
                }
            }

            // A transport failure shows the generic network message, whatever code and message are
            // passed in.
            override fun onError(code: Int, message: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }

    /**
     * 切换完管理员，自己解绑设备
     */
    private fun unBindDevice() {
        val map = TreeMap<String, String>()
        map["access_token"] = AccountManager.token
        // The user being unbound is the current user, so the old admin removes itself after the
        // handover.
        map["un_bind_user_id"] = AccountManager.userId.toString()
        map["bar_code"] = AccountManager.mDevice.bar_code
        map["app_type"] = "1000"
        OkHttpUtils.getInstance().get(this, UrlUtil.getUrl("unBindDevice"),
                map, object : Callback() {
            override fun onSuccess(json: JSONObject) {
                // The dialog is hidden first, so every server reply ends the loading state opened
                // in switchAdmin.
                hideLoadDialog()
                val errorCode = json.getInt("code")
                if (errorCode == 0) {
                    ToastUtils.toast(R.string.FAMILY0602)
                    // Local records are wiped and the saved bar_code, last_login and device_info
                    // are set to empty strings, so nothing points at the device any more.
                    AccountManager.getInstance().deleteTable()
                    SPUtil.put(this@DeviceSelectAdminActivity, "bar_code", "")
                    SPUtil.put(this@DeviceSelectAdminActivity, "last_login", "")
                    SPUtil.put(this@DeviceSelectAdminActivity, "device_info", "")
                    // Listeners receive ConnectStatus(0), and RESULT_OK tells the calling screen
                    // that the unbind succeeded.
                    EventBus.getDefault().post(ConnectStatus(0))
                    setResult(Activity.RESULT_OK)
                    // mDevice is cleared only after its bar_code has been read for this request's
                    // parameters.
                    AccountManager.mDevice = null
                    AccountManager.connectStatus = 0
                    finish()
                } else if (errorCode == 7003) {  //离线状态
                    OfflineUtil.newInstance().setOffline(this@DeviceSelectAdminActivity)
                } else {
                    ToastUtils.toast(ErrorMsg.getError(errorCode))
                }
            }

            override fun onError(code: Int, message: String) {
                hideLoadDialog()
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }
}
