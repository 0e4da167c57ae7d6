/*
 * Lets the user browse external storage folder by folder, either to pick files for upload to a
 * target folder or, when started with isSelectPath, to pick a folder to save as the download
 * location. A breadcrumb list drives navigation: breadcrumb clicks, folder clicks and back() each
 * update selectPath and the crumbs, then call findLocalFiles, which rebuilds the file list and
 * clears the adapter's selection. The upload target comes from an intent extra or a ToFilePath
 * event, and LocalSelectNum events relabel the upload button. Uploading runs FileOpUtil.uploadFile
 * on a background thread, then opens TaskActivity1 and closes this screen.
 */
package com.cyretix.anybox.ui.select

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyretix.anybox.R
import com.cyretix.anybox.adapter.PathAdapter
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DisplayPath
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.db.model.UserInfo
import com.cyretix.anybox.event.LocalSelectNum
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.file.FileListSelectActivity
import com.cyretix.anybox.ui.mine.TaskActivity1
import com.cyretix.anybox.ui.select.adapter.SelectFileAdapter1
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.popwindow.SelectIsPublicPopWindow

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_select_all_file.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SelectAllFileActivity : BaseNoMvpActivity(){
    override fun getLayoutId(): Int = R.layout.activity_select_all_file

    /**
     * Breadcrumb trail of opened folders; entry 0 is always the storage root, and the last entry
     * is the folder on screen.
     */
    private var localPaths = ArrayList<DisplayPath>()
    private lateinit var selectFileAdapter: SelectFileAdapter1
    lateinit var filePathAdapter: PathAdapter
    /**
     * Reused for every listing: findLocalFiles clears it and hands it to selectFileAdapter again.
     */
    private var fileUpBeans = ArrayList<FileUpBean>()
    private lateinit var downPath:String
    /**
     * Folder-pick mode: only directories are listed, and tv_right saves the current folder instead
     * of toggling selection.
     */
    private var isSelectPath:Boolean = false
    /**
     * Folder currently shown; in folder-pick mode it is saved with a trailing slash as the
     * download path.
     */
    private lateinit var selectPath:String
    /**
     * Upload target; upLoad() refuses to start while it is null.
     */
    var toFilePath:ToFilePath? = null
    private lateinit var userSaveInfo:UserInfo
    /**
     * Read again from SPUtil "wifi_op" on each upload attempt.
     */
    private var isWifiOp = false
    private lateinit var selectIsPublicPopWindow: SelectIsPublicPopWindow
    override fun initView(savedInstanceState: Bundle?) {

        isSelectPath = intent.getBooleanExtra("isSelectPath",false)
        userSaveInfo = UserHelper.getInstance().queryUserInfo(AccountManager.userId)
        downPath = userSaveInfo.downloadPath
        LUtil.i("SelectAllFileActivity","downPath=1=$downPath")
        // An empty saved download path falls back to FilePathUtil.DIR_MAIN, so tv_save_path never
        // shows a blank value.
        if(TextUtils.isEmpty(downPath)){
            downPath = FilePathUtil.DIR_MAIN
            LUtil.i("SelectAllFileActivity","downPath=2=$downPath")
        }
        tv_right.visibility = View.VISIBLE
        if(isSelectPath){
            tv_title.text = getString(R.string.FAMILY0402)
            tv_right.text = getString(R.string.FAMILY0314)
            view_upload.visibility = View.GONE
            ll_select_download.visibility = View.VISIBLE
        }else{
            tv_title.text = getString(R.string.FAMILY0142)
            if(intent.getBooleanExtra("isHavePath",false)){
                toFilePath= intent.getParcelableExtra("mToFilePath")
                tv_select_location.text=toFilePath!!.path
            }
        }
        selectIsPublicPopWindow = SelectIsPublicPopWindow(this)

        rv_local_file.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        selectFileAdapter = SelectFileAdapter1()
        selectFileAdapter.bindToRecyclerView(rv_local_file)
        selectFileAdapter.setEmptyView(R.layout.layout_empty, rv_local_file)
        selectFileAdapter.isSelectPath = isSelectPath

        rv_path.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        filePathAdapter = PathAdapter()
        filePathAdapter.bindToRecyclerView(rv_path)

        // The external storage root is the first crumb and the first folder listed.
        val rootPath = Environment.getExternalStorageDirectory().absolutePath
        localPaths.add(DisplayPath(rootPath,getString(R.string.FAMILY0477)))
        filePathAdapter.setNewData(localPaths)
        selectPath = rootPath
        tv_save_path.text=downPath
        findLocalFiles(rootPath)

    }

    override fun onResume() {
        super.onResume()
        // Re-evaluated on every resume, so the label follows Constants.UPLOAD_TAB if it changed
        // while another screen was open.
        when(Constants.UPLOAD_TAB){
            1 -> {
                textView4.text = getString(R.string.FAMILY0179)+getString(R.string.FAMILY0210)
            }
            2 -> {
                textView4.text = getString(R.string.FAMILY0179)+getString(R.string.FAMILY0211)
            }
            else -> {
                textView4.text = getString(R.string.FAMILY0179)
            }
        }

    }

    override fun initListener() {
        // Clicking crumb p (not the last) reopens that folder and drops every later crumb. For
        // example, with [root, A, B, C] and a click on 1, the loop removes index 3, then index 2,
        // leaving [root, A]. Going from the end keeps the lower indexes valid; a click on the last
        // crumb does nothing.
        filePathAdapter.setOnItemClickListener { _, _, position ->
            if(position < localPaths.size - 1){
                findLocalFiles(localPaths[position].path)
                selectPath = localPaths[position].path
                for (i in (localPaths.size - 1) downTo position + 1){
                    localPaths.remove(localPaths[i])
                }
                filePathAdapter.notifyDataSetChanged()

                rv_path.scrollToPosition(filePathAdapter.data.size - 1)

            }
        }
        // Opening a folder from the list appends it as a new crumb and scrolls the trail to the
        // end.
        selectFileAdapter.setOnClickItemListener(object :SelectFileAdapter1.OnClickItemListener{
            override fun clickItem(contentInfo: FileUpBean, position: Int) {
                findLocalFiles(contentInfo.path)
                selectPath = contentInfo.path
                localPaths.add(DisplayPath(contentInfo.path,contentInfo.displayname))
                filePathAdapter.notifyDataSetChanged()

                rv_path.scrollToPosition(filePathAdapter.data.size - 1)

            }
        })
        ll_select_path.setOnClickListener {
            selectIsPublicPopWindow.showWindow(ll_all)
        }
        tv_start_upload.setOnClickListener {
             // Upload is only offered when connectStatus is 2, a device is set and Constants.UUID
             // is non-empty; otherwise a toast is shown.
             if(AccountManager.connectStatus == 2
                     && AccountManager.mDevice != null
                     && !TextUtils.isEmpty(Constants.UUID)){
                 upLoad()
             }else{
                 ToastUtils.toast(getString(R.string.FAMILY0044))
             }
        }
        tv_right.setOnClickListener {
            // The action is chosen by tv_right's current text: FAMILY0188 selects all, FAMILY0189
            // clears all, and any other text (folder-pick mode sets FAMILY0314) saves the folder.
            // For example, "/storage/emulated/0/Download" is stored as
            // "/storage/emulated/0/Download/".
            if(tv_right.text == getString(R.string.FAMILY0188)){
                 selectFileAdapter.selectAll()
                 tv_right.text = getString(R.string.FAMILY0189)
             }else if(tv_right.text == getString(R.string.FAMILY0189)){
                 tv_right.text = getString(R.string.FAMILY0188)
                 selectFileAdapter.cancelAll()
             }else{
                 userSaveInfo.setDownloadPath("$selectPath/")
                 UserHelper.getInstance().updateUserInfo(userSaveInfo)
                 ToastUtils.toast(getString(R.string.FAMILY0367))
                 finish()
             }
        }
        iv_back.setOnClickListener { back() }
        // Popup item 1 opens the private file tree (isPublic false); any other item opens the
        // public one. The onEvent(ToFilePath) handler is what fills toFilePath.
        selectIsPublicPopWindow.setOnSelectItemListener(object :SelectIsPublicPopWindow.OnClickItemListener{
            override fun clickItem(position: Int) {
                val intent = Intent(this@SelectAllFileActivity,FileListSelectActivity::class.java)
                intent.putExtra("uuid", Constants.UUID)
                intent.putExtra("name", Constants.MOUNT_NAME)
                intent.putExtra("selectType", 1)
                if(position == 1){
                    intent.putExtra("isPublic",false)
                }else{
                    intent.putExtra("isPublic",true)
                }
                startActivity(intent)
                selectIsPublicPopWindow.destroy()
            }

        })
    }

    /**
     * The checks run in order: target folder, at least one selected item, then the "wifi_op"
     * setting, which blocks upload while NetUtil reports network type 2.
     */
    private fun upLoad() {
        if(toFilePath == null){
            Toast.makeText(this, getString(R.string.FAMILY0187),Toast.LENGTH_SHORT).show()
            return
        }
        if(selectFileAdapter.selectNum == 0){
            Toast.makeText(this, getString(R.string.FAMILY0317),Toast.LENGTH_SHORT).show()
            return
        }
        isWifiOp = SPUtil.get(this, "wifi_op", false) as Boolean
        if(isWifiOp && NetUtil.getCurrentNetType(this) == 2){
            ToastUtils.toast(getString(R.string.FAMILY0567))
            return
        }
        // The upload call runs off the main thread. Hiding the dialog, the toast, opening
        // TaskActivity1 and finish() all run afterwards on the UI thread.
        doAsync {
            FileOpUtil.uploadFile(selectFileAdapter.mSelectFileUpBeen, toFilePath!!)
            uiThread {
                hideLoadDialog()
                ToastUtils.toast(R.string.FAMILY0136)
                ActivityUtils.nextC(this@SelectAllFileActivity, TaskActivity1::class.java)
                finish()
            }
        }

    }

    override fun onBackPressed() {
        back()
    }

    /**
     * With more than one crumb, it reopens the second-to-last folder and removes the last. For
     * example, with 3 crumbs it loads index 1 and removes index 2. At the root it closes the
     * activity. The system back key takes the same path.
     */
    private fun back() {
        val count: Int = filePathAdapter.data.size
        if (count > 1) {
            findLocalFiles(filePathAdapter.data[count-2].path)
            selectPath = filePathAdapter.data[count-2].path
            filePathAdapter.data.removeAt(count - 1)
            filePathAdapter.notifyDataSetChanged()

            rv_path.scrollToPosition(filePathAdapter.data.size - 1)
        } else {
            finish()
        }
    }

    /**
     * Unregisters from EventBus and tears down the popup so neither outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        selectIsPublicPopWindow.destroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(toFilePath: ToFilePath) {
        this.toFilePath = toFilePath
        tv_select_location.text = toFilePath.path
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fileSelectNum: LocalSelectNum) {
        // A positive count shows the formatted label with the number; zero or below restores the
        // plain label.
        if(fileSelectNum.num > 0){
            tv_start_upload.text = java.lang.String.format(getString(R.string.FAMILY0182), fileSelectNum.num)
        }else{
            tv_start_upload.text = getString(R.string.FAMILY0181)
        }
    }

    /**
     * 查找本地文件
     */
    private fun findLocalFiles(path: String) {

        // Cleared before listing, so a failed listing leaves an empty list rather than the
        // previous folder's entries.
        fileUpBeans.clear()
        var dirPath = path
        // One trailing slash is dropped, for example "/sdcard/Download/" becomes
        // "/sdcard/Download"; only the last slash is removed.
        if (dirPath.endsWith("/")) {
            val lastSlash = dirPath.lastIndexOf("/")
            dirPath = dirPath.substring(0, lastSlash)
        }
        val unknownFiles = ArrayList<FileUpBean>()
        val paths: Array<out File>? = File(dirPath).listFiles()
        // listFiles() gives null when the path cannot be listed as a directory; the method then
        // shows the emptied list and returns before the adapter's selection is reset.
        if (paths == null) {
            selectFileAdapter.notifyDataSetChanged()
            return
        } else {
            // File's natural order compares path strings, so entries sort by name within the
            // folder.
            paths.sort()
            // Hidden entries are skipped. Directories go straight into fileUpBeans, and plain
            // files are held in unknownFiles so they end up after all folders; in folder-pick mode
            // plain files are left out.
            for (f in paths) {
                if (!f.isHidden) {
                    if (f.isDirectory) {
                        fileUpBeans.add(FileUpBean(f.path, f.name, true))
                    } else {
                        if (!isSelectPath) {
                            unknownFiles.add(FileUpBean(f.path, f.name, false))
                        }
                    }
                }
            }
        }

        fileUpBeans.addAll(unknownFiles)
        // The selection is reset before the new data is set, so positions selected in the previous
        // folder do not carry over to the new list.
        selectFileAdapter.mSelectedPositions = SparseBooleanArray()
        selectFileAdapter.selectNum = 0
        selectFileAdapter.setNewData(fileUpBeans)
    }

}
