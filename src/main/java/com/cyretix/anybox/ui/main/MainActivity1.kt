/*
 * Runs the app's main screen: a three-page ViewPager with home, planet and mine fragments, a
 * custom bottom tab bar, and the logic that connects the signed-in user to a device. On entry,
 * either a gesture login runs first or initData goes straight ahead. initData restores the last
 * device from SharedPreferences, and getDeviceList fetches the server's device list and hands one
 * device to connectDevice. A connection outcome leads to one of several prompt dialogs (disk
 * format, package purchase, cloud or member errors). A successful connection checks the disk
 * status, starts auto backup and resumes stored upload and download tasks. State is shared through
 * AccountManager's static fields (mDevice, connectStatus, userId, mConnectUrl) and through
 * EventBus events such as ConnectStatus, FinishRefresh and TabEvent. Activity results for gesture
 * login (codes 1 and 2) and for the format screen (99) lead back into initData.
 */
package com.cyretix.anybox.ui.main

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.adapter.CustomPagerAdapter
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.backup.AutoBackupHelper
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.bean.DeviceInfo
import com.cyretix.anybox.bean.LoginInfo
import com.cyretix.anybox.bean.NasUpdateVersionBean
import com.cyretix.anybox.db.helper.BackUpHelper
import com.cyretix.anybox.db.helper.DownloadHelper
import com.cyretix.anybox.db.helper.UploadHelper
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.db.model.DownloadInfo
import com.cyretix.anybox.db.model.UploadInfo
import com.cyretix.anybox.db.model.UserInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.event.FinishRefresh
import com.cyretix.anybox.event.JumpPlanetEvent
import com.cyretix.anybox.event.NewDeviceEvent
import com.cyretix.anybox.event.RefreshEvent
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.player.player.IjkPlayerManager
import com.cyretix.anybox.player.player.PlayerFactory
import com.cyretix.anybox.receiver.NetworkChangeReceiver
import com.cyretix.anybox.ui.device.NewVersionActivity
import com.cyretix.anybox.ui.dialog.CustomDialog
import com.cyretix.anybox.ui.dialog.PromptDialog
import com.cyretix.anybox.ui.login.GesturesLoginActivity
import com.cyretix.anybox.ui.login.LoginActivity
import com.cyretix.anybox.ui.main.dialog.VipWindowDialog
import com.cyretix.anybox.ui.main.format.FormatDeviceActivity
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener
import com.cyretix.anybox.ui.main.meal.SetMealActivity1
import com.cyretix.anybox.ui.main.planet.PlanetFragment
import com.cyretix.anybox.updownload.DownloadManager
import com.cyretix.anybox.updownload.DownloadTask
import com.cyretix.anybox.updownload.UploadManager
import com.cyretix.anybox.updownload.UploadTask
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.permission.OnPermission
import com.cyretix.anybox.util.permission.XXPermissions
import com.cyretix.anybox.view.dialog.MyForceDialog
import com.cyretix.anybox.view.popwindow.UploadPopWindow
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.net.URLEncoder
import java.util.Timer
import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_main1.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

/**
 * Also implements PublicCallbackListener itself, so that MyApplication can pass it a cid through
 * callBackCid, which then reports it to the server.
 */
class MainActivity1 : BaseNoMvpActivity(), View.OnClickListener, PublicCallbackListener {

    /**
     * Set to true when an online device's connection is attempted in connectDevice.
     */
    private var isShow = false
    /**
     * Set by the double-back exit in exit(). onStart then asks for a gesture login again if the
     * user has gestures enabled, and a RESULT_OK from that screen clears the flag.
     */
    private var isNeedGestures = false
    private var mHomeFragment: HomeFragment2? = null
    private var mPlanetFragment: PlanetFragment? = null
    private var mMineFragment: MineFragment1? = null
    private var upPopWindow: UploadPopWindow? = null
    /**
     * Created on the current looper in initListener. It carries the delayed reconnect of the
     * NewDeviceEvent handler, and onDestroy removes all its callbacks.
     */
    private var mHandler: Handler? = null
    /**
     * Time of the first back press, used by exit() for the two-second double-back window.
     */
    private var mExitTime: Long = 0L
    private var networkChangeReceiver: NetworkChangeReceiver?=null
    /**
     * Created in initView and cancelled in onDestroy.
     */
    private var timer: Timer? = null
    private var MESSAGE_REQUEST = 0
    /**
     * Copied from the last RefreshEvent. connectDevice shows its blocking loading dialog only
     * while this is 0, so a refresh with a nonzero type reconnects without the spinner.
     */
    private var type = 0
    private var isAutoLogin = false

    /**
     * One lazily built dialog is shared by the update prompt and newConnectionFail. Every use
     * dismisses it first, then resets its text, buttons and listener, because the previous
     * caller's listener would otherwise still be attached.
     */
    val dialog: MyForceDialog by lazy {
        MyForceDialog(this)
    }

    /**
     * Applies the window style as a side effect before returning the layout id.
     */
    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_main1
    }

    override fun initView(savedInstanceState: Bundle?) {
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        AccountManager.getInstance().checkCookie()
        // The home fragment's callback jumps straight to page 2, the mine fragment, without
        // animation; the cid it receives is not used.
        mHomeFragment = HomeFragment2.newInstance(object : PublicCallbackListener {
            override fun callBackCid(cid: String?) {
                setTabSelection(2)
                vp_main.setCurrentItem(2, false)
            }
        })
        timer = Timer()
        mPlanetFragment = PlanetFragment()
        mMineFragment = MineFragment1.newInstance()
        // The list order fixes the page indices: 0 home, 1 planet, 2 mine. setTabSelection's
        // indices 0 to 2 match these pages.
        val list = arrayListOf<Fragment>(mHomeFragment!!,  mPlanetFragment!!, mMineFragment!!)
        val customPagerAdapter = CustomPagerAdapter(supportFragmentManager, list)
        vp_main.adapter = customPagerAdapter

        // A limit of 3 keeps all three fragments alive, so switching tabs does not recreate them
        // and the mHomeFragment and mMineFragment references stay attached.
        vp_main.offscreenPageLimit = 3

        isAutoLogin = intent.getBooleanExtra("isAutoLogin",false)
        // On auto login, a stored user with gestures enabled must pass GesturesLoginActivity
        // (request code 1) first. initData is then postponed until onActivityResult sees RESULT_OK
        // for code 1; otherwise the tab event and initData run at once.
        if (isAutoLogin) {
            val userId = SPUtil.getUserId(this)
            val userInfo = UserHelper.getInstance().queryUserInfo(userId)
            if(null!=userInfo&&userInfo.is_start_gestures){
                ActivityUtils.nextAR(this, GesturesLoginActivity::class.java, 1)
            }else{
                EventBus.getDefault().post(TabEvent(1))
                initData()
            }
        }else{
            initData()
        }

        // Highlights the home tab to match the pager's initial page 0.
        setTabSelection(0)
        registerNet()
        // A "download_task" event from the Rx manager resumes stored transfers through
        // autoStartTask.
        mRxManager!!.on("download_task") { autoStartTask() }

        // Caches the advert payload for later screens; the request runs before the notification
        // prompt below and does not depend on it.
        getBanner()
        // When system notifications are off for the app, asks the user once per creation; the
        // positive button hands over to requestNotification with 0.
        if(!checkNoticePermission()){
            MaterialDialog.Builder(this)
                .title(R.string.FAMILY0307)
                .positiveText(R.string.FAMILY0069)
                .negativeText(R.string.FAMILY0070)
                .content(R.string.FAMILY0907)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    requestNotification(this,0)
                }.onNegative { dialog, _ ->
                    dialog.dismiss()
                }
                .build()
                .show()
        }

        // Registers this activity with the application so that a cid delivered later reaches
        // callBackCid.
        MyApplication.getInstance().setCallBack(this)
    }
    private fun checkNoticePermission():Boolean{
         // Uses NotificationManagerCompat to report whether notifications are enabled for the
         // whole app, not per channel.
         val manager=NotificationManagerCompat.from(this)
        return manager.areNotificationsEnabled()
    }

    /**
     * Sends the cid as "deviceid", together with the platform name and the current user id, to
     * cw/updateDeviceId. A nonzero response code is shown as a toast through ErrorMsg. The TreeMap
     * keeps the form parameters sorted by key.
     */
    private fun updateDeviceId(cid:String){
        val map = TreeMap<String, String>()
        map["mobile"] = "Android"
        map["id"] = AccountManager.userId.toString()
        map["deviceid"] = cid
        OkHttpUtils.getInstance().postC(
            this,
            Constants.BASE_URL + "cw/updateDeviceId",
            map,
            object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    LUtil.i("getBanner==" + response)
                    val code = response.getInt("code")
                    if (code != 0) {
                        ToastUtils.toast(ErrorMsg.getError(code))
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    ToastUtils.toast(errorMsg)
                }
            })
    }

    /**
     * Requests adverts with putLocation 1 and putPlatform 2. On code 0, the raw "data" string is
     * stored under "advertise". Errors are ignored, so any previously cached value stays.
     */
    private fun getBanner(){
        val json = JSONObject()
        json.put("putLocation", 1)
        json.put("putPlatform", 2)
        LUtil.i("loginByWx=" + json)

        OkHttpUtils.getInstance().postJsonC2(
            this,
            Constants.BASE_URL + "ad/getAd",
            json.toString(),
            object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    LUtil.i("getBanner==" + response)
                    val code = response.getInt("code")
                    if (code == 0) {
                       val  data = response.getString("data")
                        SPUtil.put(this@MainActivity1, "advertise", data)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {

                }
            })

    }

    override fun initListener() {
        // A callback that returns false lets every message fall through to the Handler's own
        // handleMessage. In practice the handler is used only for postDelayed runnables.
        mHandler = Handler(Looper.myLooper()!!, Handler.Callback {
           false
        })

        NetworkChangeReceiver.REFRESH_MESSAGE.observeForever{

        }

        rl_home.setOnClickListener(this)
        rl_circle.setOnClickListener(this)
        rl_mine.setOnClickListener(this)
        iv_send.setOnClickListener(this)

        // Keeps the tab highlight in step with swipes, because clicks update it themselves but
        // swipes only reach this listener.
        vp_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                setTabSelection(position)
            }
        })
    }

    /**自动登录*/
    private fun autoLogin() {
        // Posts empty credentials together with the cid as "deviceid" and the device name to
        // c/login, and relies on the session the server already knows.
        val map = TreeMap<String, String>()
        map["username"] = ""
        map["password"] = ""
        val cid = MyApplication.getCid()
        map["deviceid"] = cid
        map["mobile"] = DeviceUtil.getDeviceName()
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + "c/login", map, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                LUtil.i("downLautoLoginist")
                // On code 0, the login fields are stored in SharedPreferences and
                // AccountManager.userId is set before the tab event and initData run, because
                // initData reads these values.
                val loginInfo = Gson().fromJson(response.toString(), LoginInfo::class.java)
                if (0 == loginInfo.code) {
                    // The cookie is stored URL-encoded in UTF-8.
                    val encodedCookie = URLEncoder.encode(loginInfo.cookie, "UTF-8");
                    SPUtil.put(this@MainActivity1, "bind_wx", loginInfo.isBindWx)
                    SPUtil.put(this@MainActivity1, "user_id", loginInfo.id)
                    SPUtil.put(this@MainActivity1, "cookie", encodedCookie)
                    AccountManager.userId = loginInfo.id

                    if (loginInfo.username.isNullOrEmpty()){
                        SPUtil.put(this@MainActivity1, "tel", "")
                    }else{
                        SPUtil.put(this@MainActivity1, "tel", loginInfo.username)
                    }

                    if (loginInfo.nickname.isNullOrEmpty()){
                        SPUtil.put(this@MainActivity1, "nickname", "")
                    }else{
                        SPUtil.put(this@MainActivity1, "nickname", loginInfo.nickname)
                    }
                    val url = loginInfo.figureurl?.pic ?: ""
                    SPUtil.put(this@MainActivity1, "head_url", url)
                    // The last device is cached only when last_login is non-empty and the device
                    // has a bar_code. Otherwise both "last_login" and "device_info" are blanked,
                    // so initData falls back to getDeviceList("").
                    if (!loginInfo.last_login.isNullOrEmpty()){
                        if (null != loginInfo.device.bar_code) {
                            SPUtil.put(this@MainActivity1, "last_login", loginInfo.last_login)
                            //缓存上次登录设备信息
                            val jsonObject = Gson().toJson(loginInfo.device)
                            AccountManager.mDevice = loginInfo.device
                            SPUtil.put(this@MainActivity1, "device_info", jsonObject)
                            EventBus.getDefault().post(ConnectStatus(3))
                        } else {
                            SPUtil.put(this@MainActivity1, "last_login", "")
                            SPUtil.put(this@MainActivity1, "device_info", "")
                        }
                    }else{
                        SPUtil.put(this@MainActivity1, "last_login", "")
                        SPUtil.put(this@MainActivity1, "device_info", "")
                    }


                    // Makes sure a local user row exists, created with the default download
                    // directory, so later queryUserInfo calls find it.
                    if (UserHelper.getInstance().queryUserInfo(loginInfo.id) == null) {
                        UserHelper.getInstance().insertUserInfo(UserInfo(loginInfo.id.toLong(), FilePathUtil.DIR_DOWNLOAD))
                    }
                    EventBus.getDefault().post(TabEvent(1))
                    initData()
                } else {
                    // A nonzero login code is appended to a prefix message and sent to
                    // autoLoginFail.
                    autoLoginFail(getString(R.string.FAMILY0391) + ErrorMsg.getError(loginInfo.code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                val error=getString(R.string.error_internet)
                autoLoginFail(error)
            }

        })
    }

    /**
     * Posts an empty form to c/status. Only a transport error has an effect: it sends the user to
     * the login screen through autoLoginFail.
     */
    private fun autoStatus() {
        val map = TreeMap<String, String>()
        OkHttpUtils.getInstance().postC(
            this,
            Constants.BASE_URL + "c/status",
            map,
            object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    response.getInt("code")
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    //跳转登录
                    val error=getString(R.string.error_internet)
                    autoLoginFail(error)
                }
            })
    }

    /**
     * Finishes this activity after starting LoginActivity, so Back does not return to a screen
     * without a session.
     */
    private fun autoLoginFail(error:String) {
        hideLoadDialog()
        ToastUtils.toast(error)
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    /**
     * With a non-empty last_login and no device in memory, restores DeviceInfo from the
     * "device_info" JSON and posts ConnectStatus(3). For example, a stored {"sn_id":7,…} leads to
     * getDeviceList("7"). If parsing fails, the error is only logged, mDevice stays null and no
     * list fetch happens. Without last_login, the list is fetched with an empty sn_id only when no
     * device is in memory.
     */
    private fun initData() {

        val lastLogin = SPUtil.getString(this, "last_login")
        if (!TextUtils.isEmpty(lastLogin)) {
            if (AccountManager.mDevice == null) {
                //上次登录设备
                val deviceJson = SPUtil.getString(this, "device_info")
                if (!TextUtils.isEmpty(deviceJson)) {
                    try {
                        val deviceInfo = Gson().fromJson(deviceJson, DeviceInfo::class.java)
                        AccountManager.mDevice = deviceInfo
                        EventBus.getDefault().post(ConnectStatus(3))
                    } catch (e: RuntimeException) {
                        LUtil.e("MainActivity", "initData=" + e)
                    }
                }
            }
            if (AccountManager.mDevice != null) {
                getDeviceList(AccountManager.mDevice?.sn_id.toString())
            }
        } else {
            if (AccountManager.mDevice == null) {
                getDeviceList("")
            }
        }
    }

    private fun registerNet() {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.wifi.STATE_CHANGE")
    }

    /**
     * Applies only after the double-back exit has set isNeedGestures. Returning to the app then
     * asks for a gesture login with request code 2, which onActivityResult handles.
     */
    override fun onStart() {
        super.onStart()
        if(isNeedGestures){
            val userInfo = UserHelper.getInstance().queryUserInfo(AccountManager.userId)
            if(null!=userInfo&&userInfo.is_start_gestures){
                startActivityForResult(Intent(this, GesturesLoginActivity::class.java),2)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    /**
     * Removing the handler's callbacks here stops the 500 ms delayed reconnect from the
     * NewDeviceEvent handler from running on a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        LUtil.d("onDestroy >>>>>")
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        if (null != upPopWindow) {
            upPopWindow?.destroy()
        }


        mHandler?.removeCallbacksAndMessages(null)
        timer?.cancel()
        Constants.cleanMessage()
        // Resets the shared DownloadTask.isFirst flag together with the message counters, so a new
        // session starts with fresh state.
        DownloadTask.isFirst = false

    }


    /**
     * Dismisses any open shared dialog before acting on the new device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(deviceInfo: DeviceInfo) {
        LUtil.i("DeviceInfo  onEvent  $deviceInfo")
        if (dialog.isShowing) {
            dialog.dismiss()
        }

        // While connectStatus is 2 and the event has the current device's bar_code, the event
        // replaces mDevice, ConnectStatus(3) is posted, and a reconnect happens only if that
        // device's is_admin is 1. For example, status 2, bar_code "A" on both sides and is_admin 0
        // means no connect. Every other case reconnects.
        if (AccountManager.connectStatus == 2) {
            if (AccountManager.mDevice != null) {
                if (AccountManager.mDevice?.bar_code == deviceInfo.bar_code) {
                    AccountManager.mDevice = deviceInfo
                    EventBus.getDefault().post(ConnectStatus(3))
                    if (AccountManager.mDevice?.is_admin == 1)
                        connectDevice(deviceInfo)
                    return
                }
            }
        }
        connectDevice(deviceInfo)
    }

    /**
     * Stores the refresh type, which connectDevice uses to decide on the spinner, then refetches
     * the list preferring snId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshEvent: RefreshEvent) {
        type = refreshEvent.type
        val snId = refreshEvent.snId
        getDeviceList(snId)
    }

    /**
     * Returns to the home page, then after 500 ms connects to the event's device directly when
     * snid is empty, or refetches the list by snid. The delay runs on mHandler, so onDestroy can
     * cancel it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(newDeviceEvent: NewDeviceEvent) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        vp_main.setCurrentItem(0)

        mHandler?.postDelayed({
            if (TextUtils.isEmpty(newDeviceEvent.snid)) {
                connectDevice(newDeviceEvent.deviceInfo)
            } else {
                getDeviceList(newDeviceEvent.snid)
            }

        }, 500)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: JumpPlanetEvent ) {
        switchFragment(1)
    }

    /**
     * Because the subscription is sticky, the most recent ConnectStatus is delivered as soon as
     * this activity registers; here it is only logged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(connectStatus: ConnectStatus){
        LUtil.d("onEvent >> "+connectStatus.status);
    }



    /**
     * Precondition: AccountManager.mDevice must be non-null, because getSn is called on it
     * directly; the caller getOrdinaryMembers checks this.
     */
    private fun requestCheckoutUp() {
        val json = JSONObject()
        json.put("sn", AccountManager.mDevice.getSn())
        OkHttpUtils.getInstance().postJsonC(
            this,
            Constants.BASE_URL + "v/nasUpdateVersion",
            json.toString(),
            object : Callback() {
                override fun onSuccess(response: JSONObject?) {
                    val nasUpdateVersionBean = Gson().fromJson(
                        response.toString(),
                        NasUpdateVersionBean::class.java
                    )

                    LUtil.d("requestCheckoutUp is ${Gson().toJson(nasUpdateVersionBean)}")
                    // Acts only on code 0 with both nested data levels present. The bean is then
                    // published to Constants.MESSAGE_NASUPDATEVERSIONBEAN. A nonzero isNewVersion
                    // shows the forced prompt for forcedUpdating "1" and the optional prompt for
                    // "2"; any other value shows nothing.
                    if (nasUpdateVersionBean != null) {
                        if (nasUpdateVersionBean.code == 0) {
                            if (nasUpdateVersionBean.data != null &&  nasUpdateVersionBean.data.data != null) {
                                LUtil.d("requestCheckoutUp >> ${nasUpdateVersionBean.data.data.isNewVersion}")
                                Constants.MESSAGE_NASUPDATEVERSIONBEAN.value =nasUpdateVersionBean
                                if (nasUpdateVersionBean.data.data.isNewVersion != 0) {
                                    if (nasUpdateVersionBean.data.forcedUpdating.equals("1")){
                                        updateIsForce(true)
                                    }else if(nasUpdateVersionBean.data.forcedUpdating.equals("2"))  {
                                        updateIsForce(false)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {

                }
            })
    }

    /**
     * Reuses the shared dialog as a non-cancelable update prompt, with text chosen by isForce.
     * Pressing the update side of a forced prompt refreshes the home fragment's device list and
     * leaves the dialog open; on an optional prompt it only dismisses. The other button opens
     * NewVersionActivity.
     */
    fun updateIsForce(isForce: Boolean) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }

        dialog.setContent(resources?.getString(R.string.FAMILY0035),if(isForce)resources?.getString(R.string.FAMILY1237) else resources?.getString(R.string.FAMILY1239))
        if (isForce) {
            dialog.setButText(
                resources?.getString(R.string.FAMILY1238),
                resources?.getString(R.string.FAMILY0419)
            )
        } else {
            dialog.setButText(
                resources?.getString(R.string.FAMILY1240),
                resources?.getString(R.string.FAMILY0419)
            )
        }
        dialog.setCancelable(false)
        dialog.setOnButListener(object : MyForceDialog.OnButListener {
            override fun onButClick(isUpdate: Boolean) {
                if (isUpdate) {
                    if (isForce) {
                        mHomeFragment?.getDeviceList(1)
                    } else {
                        dialog.dismiss()
                    }
                } else {
                    jumpToActivity(NewVersionActivity::class.java)
                }

            }
        })
        // Showing is skipped while the activity is finishing, so no window is attached to an
        // activity that is going away.
        if (!isFinishing) dialog.show()
    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * Clears every highlight first, so exactly one tab pair stays selected. Indices 3 and 4
     * highlight the mine and circle tabs as 2 and 1 do, and also set the upload icon on iv_send.
     */
    fun setTabSelection(index: Int) {
        clearSelection()
        when (index) {
            0 -> {
                tv_home.isSelected = true
                iv_home.isSelected = true
            }
            1 -> {
                tv_circle.isSelected = true
                iv_circle.isSelected = true
            }
            2 -> {
                tv_mine.isSelected = true
                iv_mine.isSelected = true
            }
            3 -> {
                tv_mine.isSelected = true
                iv_mine.isSelected = true
                iv_send.setImageResource(R.drawable.ic_home_upload)
            }
            4 -> {
                tv_circle.isSelected = true
                iv_circle.isSelected = true
                iv_send.setImageResource(R.drawable.ic_home_upload)
            }
        }
    }

    /**
     * Changes the highlight and the page together, without animation.
     */
    fun switchFragment(position: Int) {
        setTabSelection(position)
        vp_main.setCurrentItem(position, false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_home -> {
                setTabSelection(0)
                vp_main.setCurrentItem(0, false)
            }

            R.id.rl_circle -> {
                setTabSelection(1)
                vp_main.setCurrentItem(1, false)
            }

            R.id.rl_mine -> {
                setTabSelection(3)
                vp_main.setCurrentItem(3, false)
            }

            // The send button goes through the storage permission check, which moves to page 1
            // once access is confirmed.
            R.id.iv_send -> {
                checkPermission(v)
            }
        }
    }

    /**检查权限，申请权限*/
    private fun checkPermission(v: View?) {
        // Requests external storage read and write. When all are granted on Android 11 (R) and
        // later, all-files access is also needed: without it the system settings screen opens with
        // request code 1156, whose result onActivityResult passes on to mMineFragment. A partial
        // grant (all false) does nothing.
        XXPermissions.with(this)
            .permission(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ).request(object : OnPermission {

                override fun hasPermission(granted: List<String?>, all: Boolean) {
                    if (all) {
                        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            val manager = Environment.isExternalStorageManager()
                            if (!manager){
                                val intentAllFile =  Intent( Settings. ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION );
                                intentAllFile.data = Uri.parse("package:$packageName")
                                startActivityForResult(intentAllFile, 1156)
                            }else{
                                setTabSelection(1)
                                vp_main.setCurrentItem(1, false)
                            }
                        }else{
                            setTabSelection(1)
                            vp_main.setCurrentItem(1, false)
                        }
                    }
                }


                // On denial, a dialog offers to open the app's permission settings; the negative
                // button only closes it.
                override fun noPermission(denied: List<String?>, quick: Boolean) {
                    MaterialDialog.Builder(this@MainActivity1)
                        .title(R.string.FAMILY0307)
                        .positiveText(R.string.FAMILY0069)
                        .negativeText(R.string.FAMILY0070)
                        .content(R.string.FAMILY1209)
                        .onPositive { dialog, which ->
                            dialog.dismiss()
                            XXPermissions.gotoPermissionSettings(this@MainActivity1)
                        }.onNegative { dialog, which ->
                            dialog.dismiss()

                        }
                        .build()
                        .show()
                }
            })
    }

    /**
     * Creates and initialises the popup only once. Before each show it sets Constants.UPLOAD_TAB
     * to 1 and points the target at "/" on Constants.UUID, and it is skipped while already
     * showing.
     */
    private fun showMoreWindow(anchor: View) {

        if (upPopWindow == null) {
            upPopWindow = UploadPopWindow(this)
            upPopWindow!!.init()
        }
        if (!upPopWindow!!.isShowing()) {
            Constants.UPLOAD_TAB = 1
            upPopWindow!!.mToFilePath = ToFilePath(Constants.UUID, "/", 0)
            upPopWindow!!.showMoreWindow(anchor)
        }
    }

    private fun clearSelection() {
        tv_home.isSelected = false
        iv_home.isSelected = false
        tv_circle.isSelected = false
        iv_circle.isSelected = false
        tv_mine.isSelected = false
        iv_mine.isSelected = false
    }

    /**
     * Only the first Back event (repeatCount 0) goes to exit(); repeats from a held key go to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.repeatCount == 0) {
                exit()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Two presses within 2000 ms leave the app. For example, a press at t=10000 shows the toast
     * and stores 10000; a press at 11500 (1500 ms later) goes home; a press at 12500 instead (2500
     * ms later) shows the toast again and resets the time. The home screen opens instead of
     * finishing, so the activity stays alive and isNeedGestures asks for gestures on return.
     */
    private fun exit() {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            val msg= this.getString(R.string.FAMILY0238)
            val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
            toast.show()

            mExitTime = System.currentTimeMillis()
        } else {
            isNeedGestures = true
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags=Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        }
    }


    /**
     * An offline device gets no connection attempt: the loader is hidden, ConnectStatus(0) is
     * posted only when it is the current device by sn_id, and FinishRefresh plus an offline toast
     * follow in both cases.
     */
    private fun connectDevice(deviceInfo: DeviceInfo) {
        if (type == 0) {
            showLoadDialog(getString(R.string.FAMILY0118))
        }
        if (deviceInfo.is_online == 1) {
            AccountManager.hasConnect = true
            isShow = true
            // AccountManager does the actual connection and reports back through one of three
            // callbacks. Each of them hides the loader and posts FinishRefresh, so pull-to-refresh
            // views stop spinning.
            AccountManager.getInstance().connectDevice(this, deviceInfo, object : AccountManager.ITokenStatusListener{
                override fun connectError(errorCode: Int) {
                    LUtil.d("connectError >> $errorCode")
                    LUtil.d("connectError >> ${deviceInfo.is_admin}")
                    hideLoadDialog()
                    EventBus.getDefault().post(FinishRefresh())
                    connectError1(errorCode,deviceInfo)
                }

                // Codes 5005 and 7006 send an admin to FormatDeviceActivity with request code 99,
                // passing mConnectUrl as "url" and, when present, s as "userId"; a non-admin gets
                // the member prompt. Any other code goes to connectError1.
                override fun connectError(id: Int, s: String?) {
                    hideLoadDialog()
                    EventBus.getDefault().post(FinishRefresh())
                    val connectUrl = AccountManager.mConnectUrl
                    if (id == 5005||id == 7006) {
                        if (deviceInfo.is_admin == 1) {
                            if (!TextUtils.isEmpty(s)) {
                                ActivityUtils.nextAS(this@MainActivity1, FormatDeviceActivity::class.java, "userId", s, "url", connectUrl, 99)
                            } else {
                                ActivityUtils.nextAS1(this@MainActivity1, FormatDeviceActivity::class.java, "url", connectUrl, 99)
                            }
                        } else {
                            getOrdinaryMembers()
                        }
                    }else{
                        connectError1(id,deviceInfo)
                    }

                }

                // After a normal connect: the disk status check, auto backup and task resumption
                // run first, then the loader closes.
                override fun connectNormal() {
                    getFormatHardDiskStatus(deviceInfo)
                    autoBackUp()
                    autoStartTask()
                    hideLoadDialog()
                    EventBus.getDefault().post(FinishRefresh())
                }
            })
        } else {
            hideLoadDialog()
            if (AccountManager.mDevice != null) {
                if (deviceInfo.sn_id == AccountManager.mDevice?.sn_id) {
                    EventBus.getDefault().post(ConnectStatus(0))
                }
                EventBus.getDefault().post(FinishRefresh())
                ToastUtils.toast(getString(R.string.FAMILY0430))
            } else {
                EventBus.getDefault().post(FinishRefresh())
                ToastUtils.toast(getString(R.string.FAMILY0430))
            }
        }
    }

    /**
     * Handles error codes in order. -1016 opens newConnectionFail, 2116 is silent, 5000 or -1 open
     * cloudError, 0 shows a network toast. Any other code stops silently when the net type is not
     * 1 and NETWORK_LIVEDATA is nonzero; otherwise AccountManager.mDevice's is_admin (not
     * deviceInfo's) chooses between connectionFail and connectionFail1. For example, id 3000 on
     * net type 1 with an admin mDevice opens connectionFail.
     */
    private fun connectError1(id: Int, deviceInfo: DeviceInfo) {
        LUtil.d("connectError1 >>  "+id)
        if (id == -1016) {
            newConnectionFail(deviceInfo)
        } else if (id == 2116) {
            return
        }else if (id == 5000||id == -1) {
            cloudError()
        } else if (id == 0) {
            ToastUtils.toast(getString(R.string.error_internet))
        } else {

            if (NetUtil.getCurrentNetType(this) != 1) {
                if (NetworkChangeReceiver.NETWORK_LIVEDATA.value != 0) {
                    return
                }
            }
            if (AccountManager.mDevice?.is_admin == 1) {
                connectionFail(deviceInfo)
            } else {
                connectionFail1()
            }
        }
    }

    /**
     * Non-cancelable. The message depends on whether the current device's is_admin is 1, and only
     * for an admin does confirming refresh the home fragment's device list.
     */
    private fun cloudError() {
        LUtil.d("getConnectionFailPromptDialog  cloudError>> ")
        LUtil.d("cloudError >>>>> ")
        val builder = PromptDialog.Builder(this)
        builder.setTitle(getString(R.string.FAMILY0600))
        builder.setMessage(getString(if (AccountManager.mDevice?.is_admin == 1) R.string.FAMILY1156 else R.string.FAMILY1153))
        builder.setCancelable(false)
        builder.setNegativeButton(getString(R.string.FAMILY0069)) { dialog, which ->
            dialog.dismiss()
            if (AccountManager.mDevice?.is_admin == 1 && mHomeFragment != null)
                mHomeFragment!!.getDeviceList(1)
        }

        if (!isFinishing) builder.create().show()
    }

    /**
     * Reuses the shared dialog with a single button. For an admin, the press refreshes the home
     * device list; for anyone else, it returns to page 0 and dismisses.
     */
    private fun newConnectionFail(deviceInfo: DeviceInfo) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        dialog.setContent(resources?.getString(R.string.FAMILY1145),resources?.getString(R.string.FAMILY1251))
        dialog.setSingleButText(resources?.getString(R.string.FAMILY0069))
        dialog.setCancelable(false)
        dialog.setOnButListener(object : MyForceDialog.OnButListener {
            override fun onButClick(isUpdate: Boolean) {
                if (deviceInfo.is_admin == 1) {
                    if (mHomeFragment != null)
                        mHomeFragment!!.getDeviceList(1)
                } else {
                    vp_main.setCurrentItem(0)
                    dialog.dismiss()
                }

            }
        })

        if (!isFinishing)
            dialog.show()
    }

    private fun connectionFail1() {
        val builder = PromptDialog.Builder(this)
        builder.setTitle(getString(R.string.FAMILY1145))
        builder.setMessage(getString(R.string.FAMILY1147))
        builder.setNegativeButton(getString(R.string.FAMILY0069)) { dialog, which -> dialog.dismiss() }

        if (!isFinishing) builder.create().show()
    }

    /**
     * A second token check that runs after a normal connect. Errors send an admin to
     * connectionFail and others to the connection-fail prompt, with the same 5005/7006 format
     * routing as in connectDevice.
     */
    private fun getFormatHardDiskStatus(deviceInfo: DeviceInfo) {

        AccountManager.getInstance().checkToken( this,object : AccountManager.ITokenStatusListener {
            override fun connectError(errorCode: Int) {
                if (deviceInfo.is_admin == 1) {
                    connectionFail(deviceInfo)
                } else {
                    getConnectionFailPromptDialog(deviceInfo.is_admin)
                }
            }

            override fun connectError(id: Int, s: String?) {
                val connectUrl = AccountManager.mConnectUrl
                if (id == 5005||id == 7006) {
                    if (deviceInfo.is_admin == 1) {
                        if (!TextUtils.isEmpty(s)) {
                            ActivityUtils.nextAS(this@MainActivity1, FormatDeviceActivity::class.java, "userId", s, "url", connectUrl, 99)
                        } else {
                            ActivityUtils.nextAS1(this@MainActivity1, FormatDeviceActivity::class.java, "url", connectUrl, 99)
                        }
                    } else {
                        getOrdinaryMembers()
                    }
                } else {
                    if (deviceInfo.is_admin == 1) {
                        connectionFail(deviceInfo)
                    } else {
                        getConnectionFailPromptDialog(deviceInfo.is_admin)
                    }
                }
            }

            override fun connectNormal() {
                val map = TreeMap<String, String>()
                map["user_id"] = AccountManager.userId.toString()
                // The disk status query needs wan_ip; without it the check ends quietly.
                if (TextUtils.isEmpty(deviceInfo.wan_ip)) return
                val connectUrl = AccountManager.mConnectUrl

                OkHttpUtils.getInstance().getC(this, connectUrl + "getFormatHardDiskStatus", map, object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        val code = response.getInt("code")
                        // Response codes: 5003 adopts the device; 5005 routes to formatting, with
                        // the response's "data" as userId for an admin; 5000 adopts the device,
                        // posts ConnectStatus(4) and shows the disk prompt. Every other code sends
                        // an admin to the format screen without a userId and others to the member
                        // prompt.
                        if (code == 5003) {
                            AccountManager.mDevice = deviceInfo
                        } else if (code == 5005) {
                            if (deviceInfo.is_admin == 1) {
                                val s = response.getString("data")
                                if (!TextUtils.isEmpty(s)) {
                                    ActivityUtils.nextAS(this@MainActivity1, FormatDeviceActivity::class.java, "userId", s, "url", connectUrl, 99)
                                } else {
                                    ActivityUtils.nextAS1(this@MainActivity1, FormatDeviceActivity::class.java, "url", connectUrl, 99)
                                }
                            } else {
                                getOrdinaryMembers()
                            }
                        } else if (code == 5000) {
                            AccountManager.mDevice = deviceInfo
                            EventBus.getDefault().post(ConnectStatus(4))
                            getDiskPromptDialog(deviceInfo.is_admin)
                        } else {
                            if (deviceInfo.is_admin == 1) {
                                ActivityUtils.nextAS1(this@MainActivity1, FormatDeviceActivity::class.java, "url", connectUrl, 99)
                            } else {
                                getOrdinaryMembers()
                            }
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        getConnectionFailPromptDialog(deviceInfo.is_admin)
                    }
                })
            }
        })

    }


    /**
     * Non-cancelable prompt. Confirming asks the server for a new version through
     * requestCheckoutUp only when connectStatus is 2, a device is set, Constants.UUID is non-empty
     * and that device's is_admin is 1, which also satisfies requestCheckoutUp's non-null
     * precondition.
     */
    fun getOrdinaryMembers() {
        LUtil.d("getConnectionFailPromptDialog  getOrdinaryMembers>> ")
        val builder = PromptDialog.Builder(this)
        builder.setTitle(getString(R.string.FAMILY0600))
        builder.setMessage(getString(R.string.FAMILY1157))
        builder.setCancelable(false)
        builder.setNegativeButton(getString(R.string.FAMILY0069)) { dialog, which ->
            dialog.dismiss()
            if (AccountManager.connectStatus == 2
                    && AccountManager.mDevice != null
                    && !TextUtils.isEmpty(Constants.UUID) &&
                    AccountManager.mDevice?.is_admin == 1)
                requestCheckoutUp()
        }

        if (!isFinishing) builder.create().show()
    }

    /**
     * Without combo_info, the VIP dialog opens. With is_get_free 0, it opens unless the user has
     * set the per-user opt-out; for example, userId 42 reads key "noLonger42". Any other
     * is_get_free shows a dialog whose purchase button sets mDevice before opening
     * SetMealActivity1, so that screen sees this device.
     */
    fun connectionFail(deviceInfo: DeviceInfo) {
        if (deviceInfo.combo_info != null) {
            if (deviceInfo.combo_info.is_get_free == 0) {
                val noLonger = SPUtil.get(
                    this,
                    "noLonger" + AccountManager.userId,
                    false
                ) as Boolean
                if (!noLonger) {
                    getVipWindowDialog(deviceInfo)
                }
            } else {
                val builder1 = CustomDialog.Builder(this)
                builder1.setTitle(getString(R.string.FAMILY1145))
                builder1.setMessage(getString(R.string.FAMILY1146))
                builder1.setColor(R.color.color_blue17)
                builder1.setPositiveButton(getString(R.string.FAMILY0070)) { dialog, which -> dialog.dismiss() }

                builder1.setNegativeButton(getString(R.string.FAMILY0540)) { dialog, which ->
                    AccountManager.mDevice = deviceInfo
                    ActivityUtils.nextC(this, SetMealActivity1::class.java)
                    dialog.dismiss()
                }
                if (!isFinishing) builder1.create().show()
            }
        } else {
            getVipWindowDialog(deviceInfo)
        }
    }

    /**
     * Any admin value other than 0 selects the admin message, but only admin 1 refreshes the
     * device list when confirming.
     */
    fun getDiskPromptDialog(admin: Int) {
        LUtil.d("getConnectionFailPromptDialog  getDiskPromptDialog>> ")
        val builder = PromptDialog.Builder(this)
        builder.setTitle(getString(R.string.FAMILY0600))
        builder.setCancelable(false)
        builder.setMessage(getString(if (admin == 0) R.string.FAMILY1157 else R.string.FAMILY1156))
        builder.setNegativeButton(getString(R.string.FAMILY0069)) { dialog, which ->
            dialog.dismiss()
            if (admin == 1 && mHomeFragment != null)
                mHomeFragment!!.getDeviceList(1)
        }

        if (!isFinishing) builder.create().show()
    }

    /**
     * The listener dismisses first, then branches. which 0 opens SetMealActivity1; 1 asks the home
     * fragment to create an order from the device's sn, pin, bar_code, sn_id and cloud_name; 3
     * stores the "noLonger<userId>" flag that connectionFail checks. Other values only dismiss.
     */
    private fun getVipWindowDialog(deviceInfo: DeviceInfo) {
        val builder1 = VipWindowDialog.Builder(this)
            .setCallBack(DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                if (which == 0) {
                    ActivityUtils.nextC(this, SetMealActivity1::class.java)
                } else if (which == 1) {
                    if (mHomeFragment != null)
                        mHomeFragment!!.setOrderGenerate(
                            deviceInfo.sn,
                            deviceInfo.pin,
                            deviceInfo.bar_code,
                            deviceInfo.sn_id,
                            deviceInfo.cloud_name
                        )
                } else if (which == 3){
                    SPUtil.put(
                        this@MainActivity1,
                        "noLonger" + AccountManager.userId, true
                    )
                }
            })

        if (!isFinishing) builder1.create().show()
    }

    /**
     * Non-cancelable. Confirming refreshes the home fragment's device list only when admin is 1.
     */
    fun getConnectionFailPromptDialog(admin: Int) {
        LUtil.d("getConnectionFailPromptDialog >> ")
        val builder = PromptDialog.Builder(this)
        builder.setTitle(getString(R.string.FAMILY0600))
        builder.setMessage(getString(R.string.FAMILY1153))
        builder.setCancelable(false)
        builder.setNegativeButton(getString(R.string.FAMILY0069)) { dialog, which ->
            dialog.dismiss()
            if (admin == 1 && mHomeFragment != null)
                mHomeFragment!!.getDeviceList(1)
        }

        if (!isFinishing) builder.create().show()
    }


    /**
     * Reads the backup settings stored for the current user and the current device's bar_code. The
     * observer is registered once if either media type is enabled, then each enabled type sets its
     * flag and starts its backup.
     */
    private fun autoBackUp() {
        val backUpInfo =
            BackUpHelper.getInstance().queryBackUpInfo(
                AccountManager.userId,
                AccountManager.mDevice?.bar_code
            )
        val isBackUpImage = backUpInfo.isIs_back_up_image
        val isBackUpVideo = backUpInfo.isIs_back_up_video
        if (isBackUpImage || isBackUpVideo) {
            AutoBackupHelper.registerObserver()
            if (isBackUpImage) {
                AutoBackupHelper.isAutoBackupPhoto = true
                AutoBackupHelper.backUpImage()
            }

            if (isBackUpVideo) {
                AutoBackupHelper.isAutoBackupVideo = true
                AutoBackupHelper.backUpVideo()
            }
        }
    }

    /**
     * Runs on a background thread. All running transfers are paused first, so restarting the
     * stored rows does not duplicate active work.
     */
    private fun autoStartTask() {
        //更新任务
        doAsync {
            UploadManager.getInstance().pauseAllTask()
            DownloadManager.getInstance().pauseAllTask()
            val upLoadList = UploadHelper.getInstance().queryUpDoingList() as ArrayList<UploadInfo>
            LUtil.i("upLoadList==" + upLoadList.size)
            if (upLoadList.size > 0) {
                for (uploadInfo in upLoadList) {
                    val task = UploadTask(uploadInfo)

                    // Adds to the shared upload list only while its size differs from the stored
                    // count. For example, with 3 rows and an empty list, the three passes grow it
                    // to 1, 2 and 3; if it already holds 3, nothing is added.
                    if (UploadManager.getUploadTasks().size != upLoadList.size) {
                        UploadManager.getUploadTasks().add(task)
                    }

                    // Status 1 is queued and started as stored. Status 0 or -1 is reset to 0,
                    // saved to the database, then queued and started. Any other status is left
                    // alone.
                    if (uploadInfo.status == 1) {
                        UploadManager.getInstance().addTask(task)
                        UploadManager.getInstance().startTask(task)
                    } else if (uploadInfo.status == 0 || uploadInfo.status == -1) {
                        uploadInfo.status = 0
                        UploadHelper.getInstance().updateUploadInfo(uploadInfo)
                        UploadManager.getInstance().addTask(task)
                        UploadManager.getInstance().startTask(task)
                    }
                }
            }

            val downList = DownloadHelper.getInstance().queryDownloadDoingList() as ArrayList<DownloadInfo>
            LUtil.i("downList==" + downList.size)
            if (downList.size > 0) {
                for (downLoadInfo in downList) {
                    LUtil.i("downList==downloadStatus" + downLoadInfo.downloadStatus)
                    val task = DownloadTask(downLoadInfo)

                    // Downloads follow the same rule: status 1 restarts, 0 or -1 is set to 0 in
                    // memory and restarted, other statuses stay idle.
                    if (downLoadInfo.downloadStatus == 1) {
                        DownloadManager.getInstance().addTask(task)
                        DownloadManager.getInstance().startTask(task)
                    } else if (downLoadInfo.downloadStatus == 0 || downLoadInfo.downloadStatus == -1) {
                        downLoadInfo.downloadStatus = 0
                        DownloadManager.getInstance().addTask(task)
                        DownloadManager.getInstance().startTask(task)

                    }
                }
            }
            // The message counters and the TabEvent(20, false) post run on the main thread, after
            // both lists have been processed.
            uiThread {
                //重置任务数量通知
                Constants.getMessage()
                EventBus.getDefault().post(TabEvent(20, false))
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LUtil.i("MainActivity", "requestCode==" + requestCode + "    resultCode==" + resultCode)
        // Codes 1 and 2 come from the gesture screen. RESULT_OK clears isNeedGestures, and code 1
        // also runs the tab event and initData that the auto-login path postponed. Any other
        // result clears the saved-password flag, blanks the cookie and goes to LoginActivity.
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == RESULT_OK) {
                isNeedGestures = false
                if (requestCode == 1) {
                    EventBus.getDefault().post(TabEvent(1))
                    initData()
                }
            } else {
                val userInfo = UserHelper.getInstance().queryUserInfo(SPUtil.getUserId(this))
                if (userInfo != null) {
                    userInfo.is_save_password = false
                    UserHelper.getInstance().updateUserInfo(userInfo)
                }
                SPUtil.put(this, "cookie", "")
                jumpToActivity(LoginActivity::class.java)
                finish()
            }
        } else if(requestCode == 99){
            if(resultCode == RESULT_OK){
                initData()
            }
        }

        // Every result, including 1156 from the all-files settings screen, is also passed on to
        // mMineFragment for its own requests.
        mMineFragment?.let {
            it.onActivityResult(requestCode,resultCode,data)
        }
    }


    override fun callBackCid(cid: String?) {
        // A null cid is ignored; otherwise it goes to updateDeviceId.
        cid?.let {
            updateDeviceId(it)
        }
    }

    /**
     * Fetches the bound devices and connects the one with this sn_id; with an empty or unknown
     * sn_id, the first online device. Without any device, ConnectStatus(1) is posted.
     */
    private fun getDeviceList(snid: String) {
        // Posts with no form parameters, so the server identifies the user from the session
        // cookie.
        OkHttpUtils.getInstance().postC(this, Constants.BASE_URL + Constants.W_DEVICE_LIST, null, object : Callback() {
            override fun onSuccess(response: JSONObject) {
                val code = response.getInt("code")
                // A nonzero code stops the refresh indicators and shows the error as a toast.
                if (code != 0) {
                    EventBus.getDefault().post(FinishRefresh())
                    ToastUtils.toast(ErrorMsg.getError(code))
                    return
                }
                val devices: List<DeviceInfo> = Gson().fromJson(response.getString("devices"), object : TypeToken<List<DeviceInfo>>() {}.type)
                // For example, with snid "7" and devices [sn_id 3 offline, sn_id 7 offline, sn_id
                // 9 online], device 7 is chosen even though it is offline, and connectDevice then
                // shows the offline toast. With snid "5", online device 9 is chosen.
                val device = devices.firstOrNull { it.sn_id.toString() == snid } ?: devices.firstOrNull { it.is_online == 1 } ?: devices.firstOrNull()
                if (device == null) {
                    EventBus.getDefault().post(ConnectStatus(1))
                } else {
                    connectDevice(device)
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                EventBus.getDefault().post(FinishRefresh())
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }


}
