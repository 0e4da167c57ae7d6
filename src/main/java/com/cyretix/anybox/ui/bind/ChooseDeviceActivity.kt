/*
 * Lists the user's bound devices so one can be picked, first from the "devices" intent extra and
 * then from the server on pull-to-refresh. Picking an online device clears messages through
 * Constants.cleanMessage, posts the chosen DeviceInfo on EventBus and closes the screen. When
 * started with type 1, the back key is blocked and a right-side bar action offers logout instead.
 * Logout runs exitLogin and, if a push client id is set, updateDeviceId. The bind button opens
 * BindDeviceActivity1 to add a device.
 */
package com.cyretix.anybox.ui.bind

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.adapter.DeviceListAdapter
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.bean.DeviceInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.getui.Config
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.dialog.CustomDialog
import com.cyretix.anybox.ui.login.LoginActivity
import com.cyretix.anybox.updownload.DownloadManager
import com.cyretix.anybox.updownload.UploadManager
import com.cyretix.anybox.util.ActivityManagerUtils
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import java.util.Collections
import java.util.TreeMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class ChooseDeviceActivity : BaseNoMvpActivity(), View.OnClickListener {
    
    /**
     * A new adapter is created on every updateItems call, so this always points at the one
     * currently attached to rvList.
     */
    private var mAdapter: DeviceListAdapter? = null

    
    /**
     * Assigned inside updateItems rather than here, so it is only usable after initView has called
     * updateItems.
     */
    private lateinit var rvList: RecyclerView
    
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * When true, onKeyDown consumes every key press, not only back, and onBackPressed does
     * nothing, so the user cannot leave this screen by going back.
     */
    private var isBack: Boolean = false

    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_device_bind_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        ActivityManagerUtils.getInstance().addActivity(this)
        refreshLayout = findViewById(R.id.refresh_layout)
        val view1 = findViewById<LinearLayout>(R.id.view1)
        val layoutParams =
            view1.layoutParams
        // The spacer view takes the status bar height, so the content below it starts under the
        // status bar.
        layoutParams.height = StatusBarUtil.getInstance().getStatusBarHeight(this)
        view1.layoutParams = layoutParams
        
        finishActivity()
        val view = findViewById<ImageView>(R.id.iv_back)
        val tv_right = findViewById<TextView>(R.id.tv_right)
        // A missing "type" extra reads as 1, so the locked mode with the logout action is what you
        // get by default.
        if (intent.getIntExtra("type", 1) == 1) {
            view.visibility = View.GONE
            setBarTitle(getString(R.string.FAMILY1154))
            isBack = true
            tv_right.visibility = View.VISIBLE
            tv_right.text = getString(R.string.FAMILY1155)
            tv_right.setTextColor(ContextCompat.getColor(this, R.color.color_blue17))
            tv_right.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val builder: CustomDialog.Builder =
                        CustomDialog.Builder(this@ChooseDeviceActivity)
                    builder.setTitle(getString(R.string.FAMILY0176))
                    builder.setMessage(getString(R.string.FAMILY1074))
                    builder.setPositiveButton(
                        getString(R.string.FAMILY0070),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                        })

                    builder.setNegativeButton(
                        getString(R.string.FAMILY0643),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // exitLogin and updateDeviceId are both started here.
                                // updateDeviceId is not called from exitLogin's callback, so it
                                // runs whatever the logout result is.
                                dialog.dismiss()
                                exitLogin()
                                if (!TextUtils.isEmpty(Config.cid)) {
                                    updateDeviceId()
                                }
                            }
                        })
                    builder.create().show()
                }
            })
        } else {
            setBarTitle(getString(R.string.FAMILY1154))
            view.visibility = View.VISIBLE
            tv_right.visibility = View.GONE
            isBack = false
        }
        // This may be null. updateItems then leaves the list empty until a refresh succeeds.
        val deviceInfos = intent.getParcelableArrayListExtra<DeviceInfo>("devices")
        updateItems(deviceInfos)
        // Each pull starts getDeviceList. Both of its callbacks call finishRefresh, so the spinner
        // stops on success, on a server error code and on a network error.
        refreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout? -> getDeviceList() }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (isBack) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        if (isBack) {
            return
        }
        super.onBackPressed()
    }


    /**
     * Posts with no parameters. A response code of 0 parses the "devices" JSON array into
     * DeviceInfo objects and rebuilds the list. Any other code is shown as a toast through
     * ErrorMsg.getError.
     */
    fun getDeviceList() {
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "cw/getBindDeviceList", null, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                refreshLayout.finishRefresh()
                val code = response.getInt("code")
                if (code == 0) {
                    updateItems(Gson().fromJson(response.getString("devices"), object : TypeToken<ArrayList<DeviceInfo>>() {}.type))
                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                refreshLayout.finishRefresh()
                ToastUtils.toast(errorMsg)
            }
        })
    }

    /**
     * Rebuilds the layout manager and adapter on every call and re-attaches the item click
     * listener to the new adapter, so old data never stays behind.
     */
    private fun updateItems(dataInfo: List<DeviceInfo>?) {
        rvList = findViewById(R.id.rv_list)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvList.layoutManager = layoutManager
        mAdapter = DeviceListAdapter()
        rvList.adapter = mAdapter
        // Data is set only if the list is non-empty and AccountManager.mDevice is set. With no
        // current device, even a non-empty list is shown empty.
        if (dataInfo != null && dataInfo.size > 0 && AccountManager.mDevice != null) {
            // Move the current device to the top of the list
            if (dataInfo[0].bar_code != AccountManager.mDevice.bar_code) {
                // This is a swap, not a shift. For [A, B, C] with C as the current device,
                // positions 2 and 0 swap to give [C, B, A]. The first match stops the loop.
                val n = dataInfo.size
                for (i in 0 until n) {
                    if (dataInfo[i].bar_code == AccountManager.mDevice.bar_code) {
                        Collections.swap(dataInfo, i, 0)
                        break
                    }
                }
            }
            mAdapter!!.setNewData(dataInfo)
        }
        // An offline device (is_online == 0) only shows a toast and stays selectable later. An
        // online one is posted as a DeviceInfo event for subscribers before the activity finishes.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            if ((adapter.data[position] as DeviceInfo).is_online == 0) {
                ToastUtils.toast(getString(R.string.FAMILY1090))
                return@setOnItemClickListener
            }
            Constants.cleanMessage()
            EventBus.getDefault().post(adapter.data[position])
            finish()
        }
    }

    private fun updateDeviceId() {
        // TreeMap keeps the keys in sorted order (deviceid, id, mobile) when the map is handed to
        // postC.
        val deviceMap: MutableMap<String, String?> = TreeMap<String, String?>()
        deviceMap["mobile"] = "Android"
        // String concatenation turns the numeric user id into text, for example 42 becomes "42".
        deviceMap["id"] = "" + AccountManager.userId
        deviceMap["deviceid"] = Config.cid
        OkHttpUtils.getInstance().postC(
            this@ChooseDeviceActivity,
            Constants.BASE_URL + "cw/deleteDeviceId",
            deviceMap,
            object : Callback() {
                @Throws(JSONException::class)
                override fun onSuccess(response: JSONObject) {
                   
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    ToastUtils.toast(ErrorMsg.getError(errorCode))
                }
            })
    }

    /**
     * Only a response code of 0 clears the session. Stored cookie and device_info are blanked,
     * AccountManager fields are reset, and upload and download tasks are paused. Then every
     * activity is finished and LoginActivity is opened. Any other code leaves the user logged in
     * and shows a toast.
     */
    private fun exitLogin() {
        OkHttpUtils.getInstance().postC(
            this@ChooseDeviceActivity,
            Constants.BASE_URL + "c/exitLogin",
            null,
            object : Callback() {
                @Throws(JSONException::class)
                override fun onSuccess(response: JSONObject) {
                    val code = response.getInt("code")
                    if (code == 0) {
                        SPUtil.put(this@ChooseDeviceActivity, "cookie", "")
                        SPUtil.put(this@ChooseDeviceActivity, "device_info", "")
                        AccountManager.mDevice = null
                        AccountManager.token = ""
                        AccountManager.mConnectUrl = ""
                        AccountManager.mCookie = ""
                        AccountManager.userId = 0
                        AccountManager.connectStatus = 0
                        UploadManager.getInstance().pauseAllTask()
                        DownloadManager.getInstance().pauseAllTask()
                        MyApplication.getInstance().finishAllActivities()
                        Constants.IS_PACT = false
                        ActivityUtils.nextC(this@ChooseDeviceActivity, LoginActivity::class.java)
                    } else {
                        ToastUtils.toast(ErrorMsg.getError(code))
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    // hideLoadDialog runs only on the network error path. The success path does
                    // not call it.
                    hideLoadDialog()
                    ToastUtils.toast(errorMsg)
                }
            })
    }

    override fun initListener() {
        findViewById<View>(R.id.bt_bind_device).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.bt_bind_device) {
            
            // Passes type 1 so the bind screen knows it was opened from this list.
            ActivityUtils.nextCI(this, BindDeviceActivity1::class.java, "type", 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: ConnectStatus?) {
        
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Undoes the addActivity call made in initView, so ActivityManagerUtils does not keep a
        // finished activity.
        ActivityManagerUtils.getInstance().removeActivity(this)
    }
}
