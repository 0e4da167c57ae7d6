/*
 * Shows the backup settings for the current user and device: one switch each for image and video
 * auto-backup, with a row under each that opens BackUpSelectDirActivity to choose folders. The
 * BackUpInfo record is loaded once in initView. Each switch change edits that object and saves it
 * immediately. Each select row is visible only while its switch is on, and turning a switch on is
 * refused unless AccountManager.connectStatus is 2.
 */
package com.cyretix.anybox.ui.mine

import android.os.Bundle
import android.view.View

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.db.helper.BackUpHelper
import com.cyretix.anybox.db.model.BackUpInfo
import com.cyretix.anybox.ui.select.LocalFile
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.util.ToastUtils

import kotlinx.android.synthetic.main.activity_mine_backup_setting.*

class BackUpSettingActivity : BaseNoMvpActivity() {
    private lateinit var backupInfo:BackUpInfo
    // Besides returning the layout, this sets up the status bar and a white navigation bar, so
    // those calls run whenever the base class asks for the layout id.
    override fun getLayoutId(): Int {
        StatusBarUtil.getInstance().init(this)
        StatusBarUtil.getInstance().setNavColor(this,R.color.color_white1)
        StatusBarUtil.getInstance().updateNavWhite(this)
        return R.layout.activity_mine_backup_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.FAMILY0285)
        backupInfo = BackUpHelper.getInstance().queryBackUpInfo(AccountManager.userId,AccountManager.mDevice.bar_code)
        // The saved flags set both the switch states and which folder rows start visible; a row
        // whose flag is false keeps its layout default.
        val isBackUpImage = backupInfo.isIs_back_up_image
        val isBackUpVideo = backupInfo.isIs_back_up_video
        if (isBackUpImage) ll_backup_image_select.visibility = View.VISIBLE
        if (isBackUpVideo) ll_backup_video_select.visibility = View.VISIBLE
        st_backup_image.isChecked = isBackUpImage
        st_backup_video.isChecked = isBackUpVideo

    }


    override fun initListener() {
        st_backup_image.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked){
                // Any connectStatus other than 2 unchecks the switch, shows a toast and returns
                // before anything is saved.
                if (AccountManager.connectStatus!=2){
                    view.isChecked = false
                    ToastUtils.toast(R.string.FAMILY0044)
                    return@setOnCheckedChangeListener
                }
                ll_backup_image_select.visibility = View.VISIBLE
                // The literal "default" marks an image path not chosen yet; it is replaced by the
                // path from LocalFile.findAlbumFolderPath, which BackUpSelectDirActivity later
                // reads back as the image path.
                if (backupInfo.back_up_image_path == "default"){
                    backupInfo.back_up_image_path = LocalFile.findAlbumFolderPath(this)
                }
                backupInfo.isIs_back_up_image = true
            }else{
                ll_backup_image_select.visibility = View.GONE
                backupInfo.isIs_back_up_image = false
            }
            // Reached both when turning on and when turning off, so every accepted change is
            // written back at once.
            BackUpHelper.getInstance().updateUserInfo(backupInfo)
        }
        st_backup_video.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked){
                // Same connection rule as the image switch.
                if (AccountManager.connectStatus!=2){
                    view.isChecked = false
                    ToastUtils.toast(R.string.FAMILY0044)
                    return@setOnCheckedChangeListener
                }
                ll_backup_video_select.visibility = View.VISIBLE
                // Same "default" replacement as for images, using the video folder lookup.
                if (backupInfo.back_up_video_path == "default"){
                    backupInfo.back_up_video_path = LocalFile.findVideoFolderPath(this)
                }
                backupInfo.isIs_back_up_video = true
            }else{
                ll_backup_video_select.visibility = View.GONE
                backupInfo.isIs_back_up_video = false
            }
            BackUpHelper.getInstance().updateUserInfo(backupInfo)
        }

        ll_backup_image_select.setOnClickListener {
          // The extra "backUpType" 0 makes BackUpSelectDirActivity edit the image path; the video
          // row below passes 1.
          ActivityUtils.nextCI(this, BackUpSelectDirActivity::class.java, "backUpType", 0)
        }
        ll_backup_video_select.setOnClickListener {
            ActivityUtils.nextCI(this, BackUpSelectDirActivity::class.java, "backUpType", 1)
        }
        iv_back.setOnClickListener { finish() }
    }
}
