/*
 * Lets the user pick which local folders are auto-backed up: images when the "backUpType" extra is
 * 0, videos for any other value. initView loads the stored BackUpInfo for the current user and
 * device and shows a progress layout over the grid. getImageFolder then lists folders off the main
 * thread using the stored path, fills the adapter and removes the progress view on the UI thread.
 * On confirm, the selected folders are joined into one string, written into the same BackUpInfo
 * and saved, and the backup run for that type is started.
 */
package com.cyretix.anybox.ui.mine

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.cyretix.anybox.R
import com.cyretix.anybox.backup.AutoBackupHelper
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.db.helper.BackUpHelper
import com.cyretix.anybox.db.model.BackUpInfo
import com.cyretix.anybox.ui.mine.adapter.BackUpSelectAdapter
import com.cyretix.anybox.ui.select.LocalFile
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.ViewReplacer

import kotlinx.android.synthetic.main.activity_select_image_folder.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class BackUpSelectDirActivity : BaseNoMvpActivity() {
    private var selectImageFolderAdapter = BackUpSelectAdapter()
    private lateinit var backUpPath:String
    private lateinit var viewReplace:ViewReplacer
    /**
     * 0 means images and any other value means videos, checked the same way in initView, the
     * confirm handler and getImageFolder.
     */
    private var backUpType = 0
    private lateinit var backupInfo: BackUpInfo
    override fun getLayoutId(): Int= R.layout.activity_select_image_folder

    override fun initView(savedInstanceState: Bundle?) {
        backUpType = intent.getIntExtra("backUpType",0)
        // Loaded once here and reused by the confirm handler, so the record that gets saved is
        // this object with only one path field changed.
        backupInfo = BackUpHelper.getInstance().queryBackUpInfo(AccountManager.userId,AccountManager.mDevice.bar_code)
        if (backUpType == 0){
            tv_title.text = getString(R.string.FAMILY0287)
            backUpPath = backupInfo.back_up_image_path
        }else{
            tv_title.text = getString(R.string.FAMILY0289)
            backUpPath = backupInfo.back_up_video_path
        }
        rv_file_list.layoutManager = GridLayoutManager(this,2)
        selectImageFolderAdapter.bindToRecyclerView(rv_file_list)
        viewReplace = ViewReplacer(rv_file_list)
        // The progress layout stays until getImageFolder's UI-thread callback calls restore.
        viewReplace.replace(R.layout.layout_progress)
        getImageFolder()
    }



    override fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_confirm.setOnClickListener {
            var selectPaths = ""
            selectImageFolderAdapter.data.forEach {
                if (it.is_select) selectPaths = "$selectPaths${it.path}/*/"
            }
            // With nothing selected the string stays empty, so the stored path is left unchanged
            // and the screen stays open.
            if (selectPaths.isEmpty()){
                ToastUtils.toast(R.string.FAMILY0187)
                return@setOnClickListener
            }
            // drop the trailing "/*/" separator
            selectPaths = selectPaths.substring(0, selectPaths.length - 3)
            if (backUpType == 0){
                backupInfo.back_up_image_path = selectPaths
            }else{
                backupInfo.back_up_video_path = selectPaths
            }
            BackUpHelper.getInstance().updateUserInfo(backupInfo)
            if (backUpType == 0){
                AutoBackupHelper.backUpImage()
            }else{
                AutoBackupHelper.backUpVideo()
            }
            ToastUtils.toast(R.string.FAMILY0367)
            finish()

        }
    }

    private fun getImageFolder(){
        doAsync {
            val datas = if(backUpType == 0){
                LocalFile.findAlbumFolder(this@BackUpSelectDirActivity,backUpPath)
            }else{
                LocalFile.findVideoFolder(this@BackUpSelectDirActivity,backUpPath)
            }

            uiThread {
                // setNewData replaces the adapter's list, and restore puts the grid back in place
                // of the progress layout.
                selectImageFolderAdapter.setNewData(datas)
                viewReplace.restore()
            }

        }

    }
}
