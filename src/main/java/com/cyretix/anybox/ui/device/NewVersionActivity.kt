/*
 * Drives a device firmware upgrade screen: it shows the pending version, checks that a bound
 * device is online, requests the upgrade and then polls its status until a final result. The
 * server status is reset once during initView. A click runs getDeviceList, then startUpdate, then
 * downloadVersion, retried through startInstructions. On success the code moves to roundRunning,
 * which has nasUpgradeStatus poll on a one-shot Timer. Each outcome is shown by
 * startDownloadStatus and ends in startHome, either directly or through the dialog button. The
 * main-thread Handler, the Timer and the isRunning flag carry state between these steps, and
 * onDestroy tears them down.
 */
package com.cyretix.anybox.ui.device

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceInfo
import com.cyretix.anybox.bean.NasUpdateVersionBean
import com.cyretix.anybox.bean.NewVersionStatusBean
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.event.NewDeviceEvent
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.device.adapter.NewVersionAdapter
import com.cyretix.anybox.util.ActivityManagerUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.dialog.MyForceDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Timer
import java.util.TimerTask
import java.util.TreeMap

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class NewVersionActivity : BaseNoMvpActivity() {

    /**
     * Bound to the looper of the thread constructing the activity; the !! throws if that thread
     * has none. It delays the downloadVersion retries and startHome, and onDestroy clears
     * everything it still holds.
     */
    private val mHandler: Handler = Handler(Looper.myLooper()!!)
    private var timer: Timer? = null
    private var mTimerTask: TimerTask? = null
    private lateinit var tv_version: TextView
    private lateinit var tv_size: TextView
    private lateinit var bt_downlaod_install: TextView
    private lateinit var rl_state: RelativeLayout
    private lateinit var iv_nas: ImageView
    private lateinit var iv_version: ImageView
    private lateinit var tv_download_title: TextView
    private lateinit var tv_download_content: TextView
    private lateinit var rotateAnimation: ObjectAnimator
    private lateinit var mReclerView: RecyclerView
    private lateinit var mAdapter: NewVersionAdapter
    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_new_version
    }

    /**
     * Count of updateFirmware requests scheduled since the last success. startInstructions gives
     * up once it passes 3, so at most four requests go out, about 10 seconds apart.
     */
    private var indexNum = 0
    /**
     * Set by startUpdate. While true, back presses and all key-downs are swallowed, so the user
     * cannot leave mid-upgrade.
     */
    private var isRunning = false
    /**
     * Time in milliseconds of the last accepted install click. It starts at 0, so the first click
     * always passes the one-second debounce.
     */
    private var tabTime = 0L
    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarHeight()
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = getString(R.string.FAMILY1230)
        tv_version = findViewById(R.id.tv_version)
        tv_size = findViewById(R.id.tv_size)
        bt_downlaod_install = findViewById(R.id.bt_downlaod_install)
        rl_state = findViewById(R.id.rl_state)
        iv_nas = findViewById(R.id.iv_nas)
        iv_version = findViewById(R.id.iv_version)
        tv_download_title = findViewById(R.id.tv_download_title)
        tv_download_content = findViewById(R.id.tv_download_content)
        mReclerView = findViewById(R.id.rl_log)
        mReclerView.setLayoutManager(LinearLayoutManager(this))
        mAdapter = NewVersionAdapter()
        mReclerView.adapter = mAdapter

        // Clears the device's upgrade status on the server before any new request. Its outcome
        // only reaches the log, so the flow never waits on it.
        initResetNasUpgradeStatus()

        // Spins the status icon from 360 down to 0 degrees once per second, forever. It is started
        // and cancelled only through startDownloadStatus.
        rotateAnimation = ObjectAnimator.ofFloat(iv_version, "rotation", 360f, 0f)
        rotateAnimation.duration = 1000
        rotateAnimation.repeatCount = ValueAnimator.INFINITE
        rotateAnimation.repeatMode = ValueAnimator.RESTART

    }

    /**
     * Locks the screen into upgrade mode: it hides the back icon, disables the button and sets
     * isRunning. It then shows the running state (1 is DOWNLOAD_RUNNING) and schedules the first
     * updateFirmware request.
     */
    private fun startUpdate() {
        LUtil.d( "ASF_NAS >> startUpdate");
        iv_nas.visibility = View.INVISIBLE
        rl_state.visibility = View.VISIBLE
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.visibility = View.GONE
        bt_downlaod_install.background =
            resources.getDrawable(R.drawable.firmware_update_request)
        bt_downlaod_install.setTextColor(resources.getColor(R.color.main_item_check1))
        bt_downlaod_install.isEnabled = false
        bt_downlaod_install.isClickable = false
        isRunning = true
        startDownloadStatus(1)
        startInstructions()
    }

    private fun startInstructions() {
        // Example: the calls with indexNum 0, 1, 2 and 3 each schedule a request. The fifth call,
        // after four failures, sees 4 and shows the error state (3 is DOWNLOAD_ERROR) and the
        // dialog instead.
        if (indexNum > 3) {
            startDownloadStatus(3)
            showDialog()
            return
        }
        // Every attempt, including the first, waits 10 seconds before calling downloadVersion.
        mHandler.postDelayed({ downloadVersion() }, 10 * 1000.toLong())
        indexNum++
    }

    /**
     * Maps one of the companion status codes to icon, texts and spinner state; any other value
     * changes nothing.
     */
    private fun startDownloadStatus(status: Int) {
        when (status) {
            DOWNLOAD_RUNNING -> {
                iv_version.setImageResource(R.drawable.icon_global_loading_blue)
                tv_download_title.text = resources.getString(R.string.FAMILY1242)
                tv_download_content.text = resources.getString(R.string.FAMILY1243)
                // The guard keeps a second RUNNING or RESTART call from restarting the spin
                // midway.
                if (!rotateAnimation.isRunning) {
                    rotateAnimation.start()
                }
            }

            DOWNLOAD_SUCCESS -> {
                rotateAnimation.cancel()
                // The cancelled spin can stop at any angle, so the icon is turned back upright
                // over 60 ms.
                iv_version.animate().rotation(0f).setDuration(60).start()
                iv_version.setImageResource(R.drawable.icon_global_success_green)
                tv_download_title.text = resources.getString(R.string.FAMILY1244)
                tv_download_content.text = resources.getString(R.string.FAMILY1245)
            }

            DOWNLOAD_ERROR -> {
                rotateAnimation.cancel()
                iv_version.animate().rotation(0f).setDuration(60).start()
                iv_version.setImageResource(R.drawable.icon_global_error_red)
                tv_download_title.text = resources.getString(R.string.FAMILY1246)
                tv_download_content.text = resources.getString(R.string.FAMILY1247)
                // Stops any pending status poll so no later result can overwrite the error state.
                cancelTimer()
            }

            DOWNLOAD_RESTART -> {
                iv_version.setImageResource(R.drawable.icon_global_loading_blue)
                tv_download_title.text = resources.getString(R.string.FAMILY1248)
                tv_download_content.text = resources.getString(R.string.FAMILY1249)
                if (!rotateAnimation.isRunning) {
                    rotateAnimation.start()
                }
            }
        }
    }

    private fun initResetNasUpgradeStatus() {
        LUtil.d( "initResetNasUpgradeStatus >> $version");
        val json = JSONObject()
        json.put("sn", AccountManager.mDevice.sn)
        json.put("version", version)
        OkHttpUtils.getInstance().postJsonC(
            this, Constants.BASE_URL + "v/resetNasUpgradeStatus",
            json.toString(),
            object : Callback() {
                override fun onError(errorCode: Int, errorMsg: String?) {
                }

                override fun onSuccess(response: JSONObject) {
                    LUtil.d( "response >> " + response.toString())
                    if (response.getInt("code") == 0) {
                        LUtil.d( "状态重置成功");
                    }
                }
            })
    }


    /**
     * 下载新版本
     */
    private fun downloadVersion() {
        // Asks the server to start the firmware update. Code 0 resets the attempt count and starts
        // polling, while any other code or a network error retries through startInstructions.
        LUtil.d( "ASF_NAS  downloadVersion >> $version");
        // A TreeMap keeps the query parameters in key order.
        val params: MutableMap<String, String> = TreeMap<String, String>()
        params["access_token"] = AccountManager.token
        OkHttpUtils.getInstance()
            .getC(this, UrlUtil.getUrl("updateFirmware"), params,
                object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        if (response.getInt("code") == 0) {
                            indexNum = 0
                            roundRunning()
                        } else {
                            startInstructions()
                        }
                        LUtil.d( "response >> " + response.toString())
                    }

                    override fun onError(errorCode: Int, errorMsg: String?) {
                        LUtil.d("ASF_NAS  downloadVersion >>onError $" + errorCode);
                        startInstructions()
                    }
                })
    }

    /**
     * 轮训状态
     */
    private fun nasUpgradeStatus() {
        // One status poll, run from the Timer's task. A network error is treated as final and
        // shows the error state and the dialog, while a non-zero code just schedules the next
        // poll.
        LUtil.d( "nasUpgradeStatus >> $version");
        val json = JSONObject()
        json.put("sn", AccountManager.mDevice.sn)
        json.put("version", version)
        OkHttpUtils.getInstance().postJsonC(
            this, Constants.BASE_URL + "v/nasUpgradeStatus",
            json.toString(),
            object : Callback() {
                override fun onError(errorCode: Int, errorMsg: String?) {
                    startDownloadStatus(DOWNLOAD_ERROR)
                    showDialog()
                }

                override fun onSuccess(response: JSONObject) {
                    LUtil.d( "nasUpgradeStatus >> $response");
                    val bean = Gson().fromJson(
                        response.toString(),
                        NewVersionStatusBean::class.java
                    )
                    if (bean.code == 0) {
                        // "1" goes home after success. "2" and "4" show the error dialog. "5"
                        // shows the error state and goes home with no dialog. "3" and any other
                        // value poll again. When code is not 0, the status is polled again.
                        when (bean.data.status) {
                            "1" -> {
                                cancelTimer()
                                startDownloadStatus(DOWNLOAD_SUCCESS)
                                startHome()
                            }

                            "2" -> {
                                cancelTimer()
                                startDownloadStatus(DOWNLOAD_ERROR)
                                showDialog()
                            }

                            "3" -> roundRunning()
                            "4" -> { // 更新失败
                                cancelTimer()
                                startDownloadStatus(DOWNLOAD_ERROR)
                                showDialog()
                            }

                            "5" -> {
                                cancelTimer()
                                startDownloadStatus(DOWNLOAD_ERROR)
                                startHome()
                            }

                            else -> roundRunning()
                        }
                    } else {
                        roundRunning()
                    }
                }
            })
    }

    /**
     * Any visible instance is dismissed first, so repeated failures reuse the one lazy dialog
     * rather than stacking.
     */
    private fun showDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss()
        }
        dialog!!.setContent(
            resources?.getString(R.string.FAMILY1250),
            resources?.getString(R.string.FAMILY1251)
        )
        dialog!!.setSingleButText(resources?.getString(R.string.FAMILY0069))
        // Not cancelable, so the single button is the only way out, and it always leads to
        // startHome.
        dialog.setCancelable(false)
        dialog.setOnButListener(object : MyForceDialog.OnButListener {
            override fun onButClick(isOK: Boolean?) {
                startHome()
                dialog.dismiss()
            }
        })
        dialog.show()

    }

    /**
     * Shows the polling state and schedules exactly one nasUpgradeStatus call 10 seconds later.
     * Continued polling depends on each response calling this again.
     */
    private fun roundRunning() {
        startDownloadStatus(DOWNLOAD_RESTART)
        // A cancelled Timer cannot schedule again, so any earlier one is cancelled and a fresh
        // Timer is created for every round.
        timer?.cancel()
        timer = Timer()
        mTimerTask = object : TimerTask() {
            override fun run() {
                nasUpgradeStatus()
            }
        }
        timer?.schedule(mTimerTask, 10000)
    }

    /**
     * Cancels both the Timer and its task so a queued poll does not fire.
     */
    private fun cancelTimer() {
        timer?.cancel()
        mTimerTask?.cancel()
    }

    /**
     * Waits 15 seconds, then closes every activity through ActivityManagerUtils, posts
     * NewDeviceEvent for the current device and finishes this one. Because onDestroy clears
     * mHandler, the call is dropped if the activity is destroyed first.
     */
    private fun startHome() {
        mHandler.postDelayed({
            ActivityManagerUtils.getInstance().finishAllActivity()
            EventBus.getDefault().post(NewDeviceEvent(AccountManager.mDevice))
            finish()
        },
            15000)
    }

    override fun initListener() {
        // Tied to this activity's lifecycle. It fills the screen only when code is 0 and the inner
        // data is present, and an empty or null log list leaves the adapter's current items in
        // place.
        Constants.MESSAGE_NASUPDATEVERSIONBEAN.observe(this, object : Observer<NasUpdateVersionBean?> {
            override fun onChanged(bean: NasUpdateVersionBean?) {
                if (bean != null && bean.code == 0) {
                    if (bean != null && bean.data?.data != null) {
                        tv_version.text = "V" + bean.data?.data?.showVersion
                        tv_size.text = "大小:${bean.data?.data?.size}"
                        if(bean.data?.data?.updateLogs != null && bean.data?.data?.updateLogs!!.size > 0){
                            mAdapter.setNewData(bean.data?.data!!.updateLogs)
                        }
                    }
                }
            }
        })
        bt_downlaod_install.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) { //防止重复点击
                // Clicks arriving within 1000 ms of the last accepted one are ignored.
                if (System.currentTimeMillis() - tabTime > 1000) {
                    tabTime = System.currentTimeMillis()
                    val netType = NetUtil.getCurrentNetType(
                        this@NewVersionActivity
                    )
                    // A network type of -1 is taken as no connection, so the click stops before
                    // any request.
                    if (netType == -1) {
                        ToastUtils.toast(getString(R.string.error_internet))
                        return
                    }
                    // If mDevice or its sn_id is null, Kotlin's nullable toString passes the text
                    // "null", so snid is not empty in that case.
                    getDeviceList(AccountManager.mDevice?.sn_id.toString())

                }
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish() }
    }

    /**
     * Lazy, so the value read at first use, during initResetNasUpgradeStatus in initView, is kept
     * even if the LiveData changes later.
     */
    private val version: String? by lazy {
        Constants.MESSAGE_NASUPDATEVERSIONBEAN.value?.data?.data?.version
    }

    /**
     * Starts the upgrade only after finding an online bound device. Example: if the matching sn_id
     * is offline, bool becomes false. The second loop then starts the upgrade on the first online
     * device, if there is one.
     */
    private fun getDeviceList(snid: String) {
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "cw/getBindDeviceList", null, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                LUtil.i("getDeviceList"+response.toString())
                LUtil.d("getDeviceList >> " + snid);
                if(response.getInt("code") == 0){
                    val result = Gson().fromJson<MutableList<DeviceInfo>>(response.getString("devices"),
                        object : TypeToken<MutableList<DeviceInfo>>() {}.type)
                    if (result!!.isNotEmpty()) {
                        var bool = true
                        for (deviceInfo in result) {
                            // With an empty snid, any online device is accepted, but only when
                            // AccountManager.mDevice is null.
                            if (snid.length > 0) {
                                if (deviceInfo.sn_id.toString() == snid) {
                                    if (deviceInfo.is_online == 1) {
                                        startUpdate()
                                        return
                                    }else{
                                        bool = false
                                    }
                                }
                            }else{
                                if(AccountManager.mDevice == null && deviceInfo.is_online == 1){
                                    startUpdate()
                                    return
                                }
                            }
                        }
                        if (!bool) { // 目标设备离线 -- 改用任一在线设备
                            for (deviceInfo in result) {
                                if (deviceInfo.is_online == 1) {
                                    startUpdate()
                                    return
                                }
                            }
                        }
                        // Reached only when the target was found offline and no device is online.
                        // If the target was never found, or the list is empty, nothing is shown.
                        if (!bool) {
                            EventBus.getDefault().post(ConnectStatus(0))
                            ToastUtils.toast(getString(R.string.FAMILY1241))
                        }
                    }
                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }

    /**
     * Returning true consumes every key, not just back, while the upgrade is running.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (isRunning) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        if (isRunning) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        rotateAnimation.cancel()
        rotateAnimation.removeAllListeners()
        timer?.cancel()
        mTimerTask?.cancel()
        // The null token removes every pending runnable, including downloadVersion retries and a
        // pending startHome.
        mHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * startUpdate and startInstructions pass the literals 1 and 3, which match
         * DOWNLOAD_RUNNING and DOWNLOAD_ERROR.
         */
        const val DOWNLOAD_RUNNING = 0x01 // 正在下载

        const val DOWNLOAD_SUCCESS = 0x02 // 下载成功

        const val DOWNLOAD_ERROR = 0x03 // 下载失败

        const val DOWNLOAD_RESTART = 0x04 // 轮训请求
    }

    /**
     * Created on first use, so one dialog instance serves every showDialog call.
     */
    val dialog: MyForceDialog by lazy {
        MyForceDialog(this)
    }
}
