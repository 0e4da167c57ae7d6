/*
 * Runs a one-tap backup screen that finds local images and videos, filters them against stored
 * upload records, and queues the rest as uploads. initListener builds the ViewReplacer, shows a
 * progress layout and calls getLocalData. getLocalData scans in the background, then either swaps
 * in an empty layout or shows counts and calls getCloudVolume to reveal the SD row. backUp turns
 * the checked groups into UploadInfo records and tasks, then either calls backUpSD or closes the
 * screen. The four bean lists are shared state: backUp only iterates the two "No" lists that
 * getLocalData fills.
 */
package com.cyretix.anybox.ui.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.ExDiskInfo
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.db.helper.UploadHelper
import com.cyretix.anybox.db.model.UploadInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.select.LocalFile
import com.cyretix.anybox.updownload.UploadManager
import com.cyretix.anybox.updownload.UploadTask
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.ViewReplacer
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_one_backup.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import java.io.File
import java.util.TreeMap

class OneBackUpActivity : BaseNoMvpActivity() {

    /**
     * Read from SPUtil in initView and stamped onto every new or revived UploadInfo.
     */
    private var userId:Int = 0
    private var fileImageBeans:ArrayList<FileUpBean> = ArrayList()
    private var fileVideoBeans:ArrayList<FileUpBean> = ArrayList()
    /**
     * Holds the result of LocalFile.findAlbums1 over uploaded image records and scanned images;
     * its size drives the image count and backUp iterates it.
     */
    private var fileNoImageBeans:ArrayList<FileUpBean> = ArrayList()
    private var fileNoVideoBeans:ArrayList<FileUpBean> = ArrayList()
    /**
     * Assigned in initListener before getLocalData runs, because getLocalData's UI block calls
     * replace or restore on it.
     */
    private lateinit var viewReplacer: ViewReplacer
    private lateinit var dbManager: UploadHelper
    /**
     * Formatted into each remote upPath, so uploads from this device share one path pattern.
     */
    private lateinit var deviceName:String

    /**
     * Sets up the status and navigation bar colours before handing back the layout id.
     */
    override fun getLayoutId(): Int {
        StatusBarUtil.getInstance().init(this)
        StatusBarUtil.getInstance().setNavColor(this,R.color.color_white1)
        StatusBarUtil.getInstance().updateNavWhite(this)
        return R.layout.activity_one_backup
    }

    /**
     * Sets dbManager, which getLocalData and backUp query, so this must run before either.
     */
    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.FAMILY0336)
        userId = SPUtil.getUserId(this)
        deviceName = DeviceUtil.getDeviceName()
        dbManager = UploadHelper.getInstance()

    }

    /**
     * Does the scan and database queries on a background thread, then switches to the UI thread to
     * change views.
     */
    private fun getLocalData(){
        doAsync {
            fileImageBeans = LocalFile.findImages(this@OneBackUpActivity)
            fileVideoBeans = LocalFile.findVideos(this@OneBackUpActivity)
            val uploadedImages: ArrayList<UploadInfo> = dbManager.queryUpImage() as ArrayList<UploadInfo>
            val uploadedVideos: ArrayList<UploadInfo> = dbManager.queryUpVideo() as ArrayList<UploadInfo>
            fileNoImageBeans = LocalFile.findAlbums1(uploadedImages,fileImageBeans)
            fileNoVideoBeans = LocalFile.findAlbums1(uploadedVideos,fileVideoBeans)
            uiThread {
                // Shows the empty layout only when both filtered lists are empty; otherwise it
                // restores the real content.
                if (fileNoImageBeans.size == 0 && fileNoVideoBeans.size == 0){
                    val view: View = View.inflate(this@OneBackUpActivity,R.layout.layout_empty,null)
                    val iv:ImageView = view.findViewById(R.id.iv_empty)
                    val tv:TextView = view.findViewById(R.id.tv_empty)
                    iv.setImageResource(R.drawable.ic_back_up_empty)
                    tv.text = getString(R.string.FAMILY0396)
                    viewReplacer.replace(view)
                }else{
                    viewReplacer.restore()
                    // The cloud SD check runs only on this branch, so rl_sd can appear only when
                    // there are images or videos to back up.
                    getCloudVolume()
                    if (fileNoImageBeans.size > 0){
                        // Example: 12 filtered images are formatted into FAMILY0334 as the count,
                        // and rl_image becomes visible.
                        tv_image_amount.text = String.format(getString(R.string.FAMILY0334),fileNoImageBeans.size)
                        rl_image.visibility = View.VISIBLE
                    }
                    if (fileNoVideoBeans.size > 0){
                        tv_video_amount.text = String.format(getString(R.string.FAMILY0335),fileNoVideoBeans.size)
                        rl_video.visibility = View.VISIBLE
                    }

                }


            }

        }
    }


    override fun initListener() {
        tv_backup.setOnClickListener {
            backUp()
        }

        iv_back.setOnClickListener {
            finish()
        }

        viewReplacer = ViewReplacer(ll_content)
        // Empties the scan lists before the progress layout shows; getLocalData then replaces them
        // with fresh results.
        fileImageBeans.clear()
        fileVideoBeans.clear()
        viewReplacer.replace(R.layout.layout_progress)
        getLocalData()
    }

    private fun backUp(){
        // At least one of the three boxes must be checked, or only a toast is shown.
        if (!cb_image.isChecked && !cb_video.isChecked && !cb_sd.isChecked){
            ToastUtils.toast(getString(R.string.FAMILY0459))
            return
        }

        // Uploads are queued only when connectStatus is exactly 2; any other value shows a toast
        // and stops.
        if (AccountManager.connectStatus != 2){
            ToastUtils.toast(R.string.FAMILY0316)
            return
        }

        showLoadDialog()
        // newUploads gathers only brand-new records for one batch insert; tasks gathers every
        // task, new or revived, so they can all be started together.
        val newUploads: ArrayList<UploadInfo> = ArrayList()
        val tasks: ArrayList<UploadTask> = ArrayList()
        val uuid = SPUtil.getString(this,"uuid")


        doAsync {
            if (cb_image.isChecked) {
                fileNoImageBeans.forEach {

                    val upPath = String.format(resources.getString(R.string.FAMILY0436),deviceName,it.displayname)
                    // Looks up an existing record by local path, remote path and 0.
                    var upload = dbManager.queryUpExist(it.path, upPath, 0 )
                    // A null result creates a record. Status 3 or -1 resets an existing record to
                    // 0 and queues it again. Any other status adds no task.
                    if (upload == null) {
                        upload = UploadInfo()
                        upload.path = it.path
                        upload.upPath = upPath
                        upload.filename = it.displayname
                        upload.uuid = uuid
                        upload.isBackUp = 1

                        // File.length returns 0 if the path does not exist, so such a record is
                        // stored with size 0.
                        upload.size = File(it.path).length()
                        upload.isPublic = 0
                        upload.fileUri = it.uri
                        upload.createTime = System.currentTimeMillis()
                        // Images are tagged mineType 10; the video branch uses 8.
                        upload.mineType = 10
                        upload.userId = userId
                        upload.barCode = AccountManager.mDevice.bar_code
                        newUploads.add(upload)
                        val task = UploadTask(upload)
                        UploadManager.getInstance().addTask(task)
                        tasks.add(task)
                    } else if (upload.status == 3 || upload.status == -1) {

                        // Reviving keeps the stored path and upPath, but refreshes the time, user
                        // and device and clears is_delete before writing the update.
                        upload.createTime = System.currentTimeMillis()
                        upload.userId = userId
                        upload.barCode = AccountManager.mDevice.bar_code
                        upload.status = 0
                        upload.is_delete = 0
                        upload.isBackUp = 1
                        dbManager.updateUploadInfo(upload)
                        val task = UploadTask(upload)
                        UploadManager.getInstance().addTask(task)
                        tasks.add(task)
                    }

                }
            }

            if (cb_video.isChecked) {
                fileNoVideoBeans.forEach {
                    // Mirrors the image branch but uses FAMILY0437 for the remote path and
                    // mineType 8.
                    val upPath = String.format(resources.getString(R.string.FAMILY0437),deviceName,it.displayname)
                    var upload = dbManager.queryUpExist(it.path, upPath, 0 )
                    if (upload == null) {
                        upload = UploadInfo()
                        upload.path = it.path
                        upload.upPath = upPath
                        upload.filename = it.displayname
                        upload.uuid = uuid

                        upload.size = File(it.path).length()
                        upload.isPublic = 0
                        upload.isBackUp = 1
                        upload.fileUri = it.uri
                        upload.createTime = System.currentTimeMillis()
                        upload.mineType = 8
                        upload.userId = userId
                        upload.barCode = AccountManager.mDevice.bar_code
                        newUploads.add(upload)
                        val task = UploadTask(upload)
                        UploadManager.getInstance().addTask(task)
                        tasks.add(task)
                    } else if (upload.status == 3 || upload.status == -1) {
                        upload.createTime = System.currentTimeMillis()
                        upload.userId = userId
                        upload.barCode = AccountManager.mDevice.bar_code
                        upload.status = 0
                        upload.isBackUp = 1
                        upload.is_delete = 0
                        dbManager.updateUploadInfo(upload)
                        val task = UploadTask(upload)
                        UploadManager.getInstance().addTask(task)
                        tasks.add(task)
                    }

                }
            }

            // The new records are inserted after both loops, so every record is written before any
            // task is started.
            dbManager.insertTxUploadInfo(newUploads)
            // Tasks are added to UploadManager inside the loops but started only here, after the
            // database write.
            for (task in tasks) {
                UploadManager.getInstance().startTask(task)
            }

            uiThread {
                // When SD is checked, the loading dialog stays up and backUpSD's callbacks close
                // it and the screen.
                if (cb_sd.isChecked){
                    backUpSD()
                }else{
                    hideLoadDialog()
                    ToastUtils.toast(R.string.FAMILY0136)
                    finish()
                }

            }
        }


    }



    /**
     * Gets a valid token first, then asks the server for external devices and reveals rl_sd if any
     * of them reports an "sd" volume.
     */
    fun getCloudVolume() {
        AccountManager.getInstance().checkToken(this,object :AccountManager.ITokenStatusListener{
            override fun connectError(errorCode: Int, userId: String?) {
                TODO("Not yet implemented")
            }

            override fun connectNormal() {
                val params = TreeMap<String, String>()
                // Requests offset 0 and limit 60, so an "sd" volume beyond the first 60 devices is
                // never seen.
                params["offset"] = "0"
                params["limit"] = "60"
                OkHttpUtils.getInstance().get(this@OneBackUpActivity, UrlUtil.getUrl("getExDevices"), params, object : Callback() {
                    override fun onSuccess(response: JSONObject) {

                        val diskInfos = Gson().fromJson(response.toString(), ExDiskInfo::class.java)
                        // Requires code 0 and a non-null contents list. On a network error or a
                        // non-zero code, rl_sd stays hidden.
                        if (diskInfos.code == 0 && diskInfos.contents != null){
                            diskInfos.contents.forEach {
                                if (it.volume_type == "sd"){
                                    rl_sd.visibility = View.VISIBLE
                                }
                            }
                        }

                    }
                    override fun onError(errorCode: Int, errorMsg: String) {
                    }
                })


            }

            override fun connectError(errorCode: Int) {

            }

        })


    }

    /**
     * Starts the SD backup on the server. Success, HTTP error and token error all hide the dialog,
     * show the same toast and finish, so the response body is never read.
     */
    fun backUpSD(){
        AccountManager.getInstance().checkToken(this,object :AccountManager.ITokenStatusListener{
            override fun connectError(errorCode: Int, userId: String?) {
                TODO("Not yet implemented")
            }

            override fun connectNormal() {
                val params = TreeMap<String, String>()
                // Sends the current AccountManager token as the access_token query parameter.
                params["access_token"] = AccountManager.token
                OkHttpUtils.getInstance().get(this@OneBackUpActivity, UrlUtil.getUrl("startupBackupSD"), params, object : Callback() {
                    override fun onSuccess(response: JSONObject) {

                        hideLoadDialog()
                        ToastUtils.toast(R.string.FAMILY0136)
                        finish()
                    }
                    override fun onError(errorCode: Int, errorMsg: String) {
                        hideLoadDialog()
                        ToastUtils.toast(R.string.FAMILY0136)
                        finish()
                    }
                })


            }

            override fun connectError(errorCode: Int) {
                hideLoadDialog()
                ToastUtils.toast(R.string.FAMILY0136)
                finish()

            }

        })

    }
}
