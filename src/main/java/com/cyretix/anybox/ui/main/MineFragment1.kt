/*
 * Builds the account and settings tab: it shows the saved nickname, a masked phone number, the
 * avatar, the cache size, the download folder and a Wi-Fi-only switch, and it opens the related
 * screens and dialogs. init binds the settings views and lazyLoad fills the profile and the
 * four-item grid; the grid's click listener can only be attached after the adapter exists, so
 * lazyLoad ends by calling initListen. Profile text and avatar are read from SPUtil, both on load
 * and whenever a TabEvent for tab 1 arrives on the main thread. Device state in AccountManager
 * decides whether the notice and banner show, and ConnectStatus events recompute this. Toggling
 * the switch or confirming a purchase from the banner dialog starts background work: either
 * restarting the transfer queues or posting an order request.
 */
package com.cyretix.anybox.ui.main

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.adapter.FileTypeAdapter
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.LazyloadFragment
import com.cyretix.anybox.bean.ExDiskInfo
import com.cyretix.anybox.bean.HomeTypeInfo
import com.cyretix.anybox.db.helper.DownloadHelper
import com.cyretix.anybox.db.helper.UploadHelper
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.db.model.DownloadInfo
import com.cyretix.anybox.db.model.UploadInfo
import com.cyretix.anybox.db.model.UserInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.event.RefreshEvent
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.device.DeviceManagerActivity1
import com.cyretix.anybox.ui.dialog.CustomDialog
import com.cyretix.anybox.ui.dialog.PromptHintDialog
import com.cyretix.anybox.ui.file.ExDiskListActivity
import com.cyretix.anybox.ui.h5.WebViewActivity
import com.cyretix.anybox.ui.link.LinkListActivity
import com.cyretix.anybox.ui.main.dialog.VipWindowDialog
import com.cyretix.anybox.ui.main.meal.SetMealActivity1
import com.cyretix.anybox.ui.mine.AboutUsActivity
import com.cyretix.anybox.ui.mine.AccountSafeActivity
import com.cyretix.anybox.ui.mine.PersonalInoActivity1
import com.cyretix.anybox.ui.select.SelectDownFileActivity
import com.cyretix.anybox.updownload.DownloadManager
import com.cyretix.anybox.updownload.DownloadTask
import com.cyretix.anybox.updownload.UploadManager
import com.cyretix.anybox.updownload.UploadTask
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.CacheUtil
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.CircleView
import com.google.gson.Gson

import java.util.TreeMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONException
import org.json.JSONObject

/**
 * Lazily loaded fragment that also serves as the single click listener for every view wired in
 * initListen, so onClick tells them apart by view id.
 */
class MineFragment1 : LazyloadFragment(), View.OnClickListener {

    /**
     * Created in lazyLoad from moreItems; initListen uses it, so it must be assigned before
     * initListen runs.
     */
    private lateinit var fileMoreAdapter:FileTypeAdapter
    /**
     * Path shown under the download setting, relative to the external storage root; recalculated
     * by setFilePath.
     */
    private lateinit var downPath: String
    /**
     * Row for AccountManager.userId, loaded again on each setFilePath call.
     */
    private lateinit var userSaveInfo: UserInfo

    //是否查询过usb
    private var isUsb:Boolean = false
    /**
     * Rebuilt on each lazyLoad; the grid click handler indexes it by adapter position, so it must
     * stay the same list the adapter holds.
     */
    private lateinit var moreItems:ArrayList<HomeTypeInfo>

    /**
     * Raw profile values from SPUtil; they are overwritten on lazyLoad and on each TabEvent for
     * tab 1.
     */
    private lateinit var tel:String
    private lateinit var nickname:String
    private lateinit var headUrl:String
    /**
     * Sets up the parts that do not depend on the profile: the switch state, the status-bar
     * spacer, the cache size and the download path.
     */
    override fun init() {
        // Defaults to false when the "wifi_op" key was never written.
        val wifiOnly: Boolean = SPUtil.get(activity,"wifi_op",false)as Boolean
        view!!.findViewById<Switch>(R.id.st_wifi_setting).isChecked = wifiOnly

        // view1 acts as a spacer: its height is set to the status bar height so the content starts
        // below the status bar.
        val linearLayout = view!!.findViewById<LinearLayout>(R.id.view1)
        val layoutParams = linearLayout.layoutParams
        layoutParams.height = StatusBarUtil.getInstance().getStatusBarHeight(activity)
        view!!.findViewById<LinearLayout>(R.id.view1).layoutParams = layoutParams

        //wifi传输 切换
        view!!.findViewById<Switch>(R.id.st_wifi_setting).setOnCheckedChangeListener{ _, isChecked->
            SPUtil.put(activity,"wifi_op",isChecked)

            // The preference is saved on every toggle, but running transfers are restarted only
            // when the current network type equals 2.
            if(NetUtil.getCurrentNetType(requireActivity()) == 2){
                refreshTask()
            }
        }
        setFileSize()
        setFilePath()
    }

    /**
     * Pauses every upload and download, then starts the unfinished ones again from the database on
     * a background thread, so tasks pick up the new Wi-Fi-only setting. Each list is handled in
     * two passes: entries with status 1 are queued first, then entries with 0 or -1 are reset to 0
     * and queued after them. Other status values are left paused.
     */
    private fun refreshTask() {
        doAsync {
            UploadManager.getInstance().pauseAllTask()
            DownloadManager.getInstance().pauseAllTask()
            // 查询传输中的上传任务
            val upList = UploadHelper.getInstance().queryUpDoingList() as ArrayList<UploadInfo>
            upList.forEach { info ->
                if (info.status == 1) {
                    val task = UploadTask(info)
                    UploadManager.getInstance().addTask(task)
                    UploadManager.getInstance().startTask(task)
                }
            }

            // Second pass: entries whose status is 0 or -1 become 0. Only the upload pass writes
            // the new status back through the helper; the download pass changes only the in-memory
            // object.
            upList.forEach { info ->
                if (info.status == 0 || info.status == -1) {
                    info.status = 0
                    val task = UploadTask(info)
                    UploadHelper.getInstance().updateUploadInfo(info)
                    UploadManager.getInstance().addTask(task)
                    UploadManager.getInstance().startTask(task)
                }
            }

            // Downloads follow the same order as uploads: status 1 first, then 0 and -1 reset to
            // 0.
            val downList = DownloadHelper.getInstance().queryDownloadDoingList() as ArrayList<DownloadInfo>
            downList.forEach { info ->
                if (info.downloadStatus == 1) {
                    val task = DownloadTask(info)
                    DownloadManager.getInstance().addTask(task)
                    DownloadManager.getInstance().startTask(task)
                }
            }
            downList.forEach { info ->
                if (info.downloadStatus == 0|| info.downloadStatus == -1) {
                    info.downloadStatus = 0
                    val task = DownloadTask(info)
                    DownloadManager.getInstance().addTask(task)
                    DownloadManager.getInstance().startTask(task)
                }
            }

            // The tab event is posted on the main thread, and only after both queues have been
            // rebuilt.
            uiThread {
                EventBus.getDefault().post(TabEvent(20,false))

            }
        }
    }

    /**
     * Shows the cache size string from CacheUtil; called on init and after each cache clear.
     */
    fun setFileSize(){
        val totalCacheSize = CacheUtil.getTotalCacheSize(activity)
        view!!.findViewById<TextView>(R.id.tv_size).text = totalCacheSize
    }
    /**
     * Shows the download folder relative to the external storage root. Example: root
     * "/storage/emulated/0" and saved path "/storage/emulated/0/Download/box" give
     * "/Download/box". A saved path shorter than the root throws inside the try, so the label
     * keeps its old text.
     */
    private fun setFilePath(){
        //查询数据库
        try {
            // A failed or missing query is caught below and leaves the path label as it was.
            userSaveInfo = UserHelper.getInstance()
                .queryUserInfo(AccountManager.userId)

            val root = Environment.getExternalStorageDirectory()
            val path = root.absolutePath

            //设置默认路径
            if (TextUtils.isEmpty(userSaveInfo.downloadPath)) {
                downPath = FilePathUtil.DIR_MAIN
                // This second assignment replaces the value from FilePathUtil, so an empty saved
                // path always displays this fixed folder.
                downPath = "/com/cyretix/anybox/"
            } else {
                downPath = userSaveInfo.downloadPath
                // Drops the first path.length characters, assuming the saved path begins with the
                // storage root.
                downPath = downPath.substring(path.length, userSaveInfo.downloadPath.length)
            }

            view!!.findViewById<TextView>(R.id.tv_file_path).text = downPath
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Fills the profile header and builds the grid on the first visible load. Empty nickname or
     * tel fall back to the same placeholder string. A tel that is not empty is masked as its first
     * three characters, four asterisks and characters 7 through 10, e.g. "12345678901" becomes
     * "123****8901".
     */
    override fun lazyLoad() {
        tel = SPUtil.getString(activity,"tel")
        nickname = SPUtil.getString(activity,"nickname")
        headUrl = SPUtil.getString(activity,"head_url")
        if(TextUtils.isEmpty(nickname)){
            view!!.findViewById<TextView>(R.id.tv_name).text = getString(R.string.FAMILY0234)
        }else{
            view!!.findViewById<TextView>(R.id.tv_name).text = nickname
        }
        if(TextUtils.isEmpty(tel)){
            view!!.findViewById<TextView>(R.id.tv_tel).text = getString(R.string.FAMILY0234)
        }else{
            view!!.findViewById<TextView>(R.id.tv_tel).text = "" + tel.substring(0, 3) + "****" + tel.substring(7, 11)
        }
        // An avatar value starting with "http" is used as is; any other value, e.g.
        // "upload/a.png", is appended to Constants.BASE_URL.
        if(headUrl.startsWith("http")){
            ImageLoader.displayImageNoAnimate(activity,headUrl,view!!.findViewById<CircleView>(R.id.cv_head),
                R.drawable.vector_drawable_icon_default_head)
        }else{
            ImageLoader.displayImageNoAnimate(activity,Constants.BASE_URL+headUrl,view!!.findViewById<CircleView>(R.id.cv_head),
                R.drawable.vector_drawable_icon_default_head)
        }

        // The notice row is made visible only for an admin device. The banner is then set from
        // is_get_free, and when combo_info is null the banner keeps its current visibility.
        if(AccountManager.mDevice != null && AccountManager.mDevice.is_admin == 1){
            view!!.findViewById<RelativeLayout>(R.id.rl_notice).visibility = View.VISIBLE
            if(AccountManager.mDevice.combo_info!=null){
                //0 没有，1已领取
                if (AccountManager.mDevice.combo_info.is_get_free == 0) {
                    view!!.findViewById<LinearLayout>(R.id.ll_banner).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_banner).visibility = View.GONE
                }
            }
        }else{
            (view!!.findViewById<LinearLayout>(R.id.ll_file_more).layoutParams as ViewGroup.MarginLayoutParams).topMargin = 40
            view!!.findViewById<LinearLayout>(R.id.ll_file_more).setBackgroundResource(R.drawable.shape_white_home_page)
        }
        // Four columns, so the four items fill one row; nested scrolling is off so the grid
        // scrolls with the page rather than on its own.
        view!!.findViewById<RecyclerView>(R.id.rv_file_more).layoutManager =  GridLayoutManager(activity, 4)
        view!!.findViewById<RecyclerView>(R.id.rv_file_more).isNestedScrollingEnabled  = false
        moreItems = ArrayList()
        moreItems.add(HomeTypeInfo(R.mipmap.icon_home_backups_auto, getString(R.string.FAMILY0285)))
        moreItems.add(HomeTypeInfo(R.mipmap.icon_home_backups_flash, getString(R.string.FAMILY0336)))
        moreItems.add(HomeTypeInfo(R.mipmap.icon_home_set_up, getString(R.string.FAMILY0279)))
        moreItems.add(HomeTypeInfo(R.mipmap.icon_home_link, getString(R.string.FAMILY0083)))

        fileMoreAdapter = FileTypeAdapter(moreItems)
        view!!.findViewById<RecyclerView>(R.id.rv_file_more).adapter = fileMoreAdapter
        // Must follow the adapter assignment because initListen attaches a listener to
        // fileMoreAdapter.
        initListen()
    }

    /**
     * Sends every settings row and banner control to onClick and handles grid taps here.
     */
    private fun initListen() {
        view!!.findViewById<LinearLayout>(R.id.ll_mine).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_about).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.rl_down_path).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_clear_cache).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_feedback).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_account).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_clear).setOnClickListener(this)
        //关闭套餐提示
        view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.btn_to_buy).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_banner).setOnClickListener(this)

        // Grid taps are refused with a toast unless connectStatus is 2 and a device is set.
        fileMoreAdapter.setOnItemClickListener { _, view, position ->
            if(AccountManager.connectStatus!=2 || AccountManager.mDevice==null){
                ToastUtils.toast(getString(R.string.FAMILY0044))
            }else {
                // Items are matched by display name against fixed labels, so a name equal to none
                // of them, or to the empty branch, does nothing.
                when (moreItems[position].name) {
                    "外链管理" -> {
                        ActivityUtils.nextC(activity, LinkListActivity::class.java)
                    }
                    "微信备份" -> {
                    }
                    "一键备份" -> {
                        ToastUtils.toast("此功能暂未开放")
                    }
                    "自动备份" -> {
                        ToastUtils.toast("此功能暂未开放")
                    }
                    "设备管理" -> {
                        ActivityUtils.nextC(activity, DeviceManagerActivity1::class.java)
                    }
                }
            }
        }
    }

    //获取云盘
    private fun getCloudVolume2() {

        // Returns only when the fragment is not added, the activity is not null and isUsb is
        // false; in every other case it marks isUsb true and sends the request.
        if(!this.isAdded && activity != null && !isUsb){
            return
        }else{
            isUsb = true
        }

        // Asks for the first page of external devices: offset 0, at most 60 entries. TreeMap keeps
        // the query keys sorted.
        val map = TreeMap<String, String>()
        map["offset"] = "0"
        map["limit"] = "60"
        OkHttpUtils.getInstance()
            .get(activity, UrlUtil.getUrl("getExDevices"), map ,object : Callback(){
                override fun onSuccess(response: JSONObject) {
                    // isUsb is cleared on success only; onError leaves it true.
                    isUsb = false
                    val exCloudInfo = Gson().fromJson(
                        response.toString(),
                        ExDiskInfo::class.java
                    )
                    LUtil.i("getCloudVolume2","response=="+response)

                    if (exCloudInfo.code == 0) {
                        //判断盘 type
                        if(exCloudInfo.contents!= null && exCloudInfo.contents.size>0){
                            // Scans entries in order and opens the disk list for the first usb
                            // volume whose uuid is not "(null)". Each entry before it that fails
                            // the test shows the not-found toast, so two misses followed by a
                            // match give two toasts and then the screen.
                            for (item in exCloudInfo.contents) {
                                if (item.volume_type == "usb" && item.volume_uuid != "(null)" ) {
                                    LUtil.i("getCloudVolume2","activity=="+activity)

                                    ActivityUtils.nextCS(activity, ExDiskListActivity::class.java,"exType","usb")
                                    return
                                } else {
                                    ToastUtils.toast(R.string.FAMILY0565)
                                }
                            }
                        }else{
                            ToastUtils.toast(R.string.FAMILY0565)
                        }
                    } else {
                        ToastUtils.toast(R.string.FAMILY0565)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    ToastUtils.toast(R.string.error_internet)
                }

            })
    }

    /**
     * Dispatches all clicks wired in initListen. A null view gives a null id and matches no
     * branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_mine -> {
                ActivityUtils.nextC(activity, PersonalInoActivity1::class.java)
            }
            R.id.rl_down_path -> {
                // Request code 98 is the one onActivityResult checks to refresh the path label.
                ActivityUtils.nextAR(activity, SelectDownFileActivity::class.java,98)
            }
            R.id.rl_clear_cache ->{
                clearCacheDialog()
            }

            R.id.rl_feedback->{
                ActivityUtils.nextCS(activity, WebViewActivity::class.java,"url","http://feedback.example/h-col-125.html","title",getString(R.string.FAMILY0569))
            }
            R.id.rl_about -> {
                ActivityUtils.nextC(activity,AboutUsActivity::class.java)
            }
            R.id.iv_clear ->{
                // Hiding the banner or the notice here lasts only until lazyLoad or a
                // ConnectStatus event sets visibility again.
                view!!.findViewById<LinearLayout>(R.id.ll_banner).visibility = View.GONE
            }
            R.id.iv_close ->{
                view!!.findViewById<RelativeLayout>(R.id.rl_notice).visibility = View.GONE
            }
            R.id.rl_account ->{
                ActivityUtils.nextC(activity,AccountSafeActivity::class.java)
            }

            R.id.btn_to_buy ->{
                // Same gate as the grid: connectStatus must be 2 and a device must be set before
                // the purchase screen opens.
                if (AccountManager.connectStatus != 2 || AccountManager.mDevice == null) {
                    ToastUtils.toast(getString(R.string.FAMILY0044))
                } else {
                    ActivityUtils.nextC(activity, SetMealActivity1::class.java)
                }
            }
            R.id.ll_banner ->{
                // The dialog reports a choice through which: 0 opens the purchase screen, 1 places
                // the order, 3 stores "noLonger" as true; any other value only closes the dialog.
                VipWindowDialog.Builder(activity)
                    .setCallBack(DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        when(which){
                            0 -> ActivityUtils.nextC(activity, SetMealActivity1::class.java)
                            1 -> setOrderGenerate()
                            3 -> SPUtil.put(activity, "noLonger", true)
                        }
                    }).create().show()
            }

        }
    }

    //付款返回数据生成
    private fun setOrderGenerate() {
        // Posts a fixed single-package order for the current device: code "s1" with type, time
        // type and count of 1, pay_type 3 and device_type 0. It needs AccountManager.mDevice to be
        // set. The try covers only building the body and sending the request; the callback runs
        // later, outside it.
        var json = JSONObject()
        try {
            json.put("pay_type",3)
            json.put("sn",AccountManager.mDevice.sn)
            json.put("pin",AccountManager.mDevice.pin)
            json.put("bar_code",AccountManager.mDevice.bar_code)
            json.put("combo_code",  "s1")
            json.put("combo_type",1)
            json.put("combo_time_type",1)
            json.put("combo_count",1)
            json.put("device_type",0)
            json.put("user_id",AccountManager.userId)
            val url = Constants.BASE_URL + "api/combo/order/generate"
            OkHttpUtils.getInstance().postJsonC(this,url ,json.toString(),object : Callback(){
                override fun onSuccess(response: JSONObject) {
                    // On code 0 the banner is hidden, a RefreshEvent carrying the device's sn_id
                    // as a string is posted, and a dialog formats the device cloud name and bar
                    // code into the success text. Any other code shows the server's "message"
                    // field.
                    if(response.getInt("code")==0){
                        view!!.findViewById<LinearLayout>(R.id.ll_banner).visibility = View.GONE
                        EventBus.getDefault().post(RefreshEvent(""+AccountManager.mDevice.sn_id))
                        val tip = getString(R.string.FAMILY1142)
                        val msg=String.format(tip,AccountManager.mDevice.cloud_name,AccountManager.mDevice.bar_code)
                        val builder = PromptHintDialog.Builder(activity)
                        builder.setTitle(getString(R.string.FAMILY1141))
                        builder.setMessage(msg)
                        builder.setNegativeButton(getString(R.string.FAMILY0069),DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                        builder.create().show()
                    }else{
                        ToastUtils.toast(response.getString("message"))
                    }
                }
                override fun onError(errorCode: Int, errorMsg: String) {

                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Asks for confirmation before clearing. The positive button only dismisses; the negative
     * button is the one that clears.
     */
    private fun clearCacheDialog() {
        val builder =  CustomDialog.Builder(activity)
        builder.setTitle(getString(R.string.FAMILY0294))
        builder.setColor(R.color.color_blue17)
        builder.setMessage(getString(R.string.FAMILY0362))
        builder.setPositiveButton(getString(R.string.FAMILY0070),DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        builder.setNegativeButton(getString(R.string.FAMILY0069),DialogInterface.OnClickListener { dialog, which ->
            CacheUtil.getTotalCacheSize(activity)
            clearCache()
            dialog.dismiss()
        })
        builder.create().show()
    }

    /**
     * Measures the size before deleting, so the toast reports how much was freed, then setFileSize
     * shows the new size. Both happen on the main thread after the background clear.
     */
    private fun clearCache() {
        doAsync {
            val totalCacheSize = CacheUtil.getTotalCacheSize(activity)
            CacheUtil.clearAllCache(activity)
            uiThread {
                ToastUtils.toast(getString(R.string.FAMILY0363) +"(" + totalCacheSize + ")")
                setFileSize()
            }
        }
    }

    //用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: TabEvent) {
        // Only tab 1 carries user-info changes. As in lazyLoad, a tel that is not empty must have
        // at least 11 characters.
        if(tabEvent.iTab ==1){
            nickname = SPUtil.getString(activity,"nickname")
            headUrl = SPUtil.getString(activity,"head_url")
            tel = SPUtil.getString(activity,"tel")
            // Unlike lazyLoad, an empty nickname is shown as an empty name rather than the
            // placeholder.
            view!!.findViewById<TextView>(R.id.tv_name).text = nickname
            if(TextUtils.isEmpty(tel)){
                view!!.findViewById<TextView>(R.id.tv_tel).text = getString(R.string.FAMILY0234)
            }else{
                view!!.findViewById<TextView>(R.id.tv_tel).text ="" +  tel.substring(0, 3) + "****" + tel.substring(7, 11)
            }
            if(headUrl.startsWith("http")){
                ImageLoader.displayImageNoAnimate(activity,headUrl,view!!.findViewById<CircleView>(R.id.cv_head),
                    R.drawable.vector_drawable_icon_default_head)
            }else{
                ImageLoader.displayImageNoAnimate(activity,Constants.BASE_URL+headUrl,view!!.findViewById<CircleView>(R.id.cv_head),
                    R.drawable.vector_drawable_icon_default_head)
            }
        }
    }

    //连接状态监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(status: ConnectStatus) {
        // Status 2 or 3 shows the admin notice and sets the banner from is_get_free, as in
        // lazyLoad; a non-admin device or any other status hides both. AccountManager.mDevice must
        // be set for status 2 or 3.
        if (status.status == 2 || status.status == 3) {
            if (AccountManager.mDevice.is_admin == 1) {
                view!!.findViewById<RelativeLayout>(R.id.rl_notice).visibility = View.VISIBLE
                if(AccountManager.mDevice.combo_info!=null){

                    if (AccountManager.mDevice.combo_info.is_get_free == 0) {
                        view!!.findViewById<LinearLayout>(R.id.ll_banner).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.ll_banner).visibility = View.GONE
                    }
                }
            } else {
                view!!.findViewById<LinearLayout>(R.id.ll_banner).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.rl_notice).visibility = View.GONE
            }
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_banner).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.rl_notice).visibility = View.GONE
        }
    }

    companion object {

        /**
         * Static for Java callers; the fragment takes no arguments.
         */
        @JvmStatic
        fun newInstance(): MineFragment1 {
            return MineFragment1()
        }
    }

    /**
     * Layout id that LazyloadFragment inflates as this fragment's view.
     */
    override fun setContentView(): Int {
        return R.layout.fragment_mine1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters both onEvent subscribers so events stop reaching a destroyed view.
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from the folder picker started with code 98 reloads the saved
        // path; a cancelled pick keeps the current label.
        if (requestCode == 98 && resultCode == Activity.RESULT_OK){
             setFilePath()
        }
    }



}
