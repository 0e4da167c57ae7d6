/*
 * Lets the user browse folders under external storage and choose one as the current user's
 * download folder. localPaths is a breadcrumb stack starting at the storage root, shown by
 * filePathAdapter. Tapping a folder pushes a level, while tapping an earlier crumb or pressing
 * back pops levels, and every move reloads the folder list through findLocalFiles. selectPath
 * follows the folder on screen. displayName holds the saved folder split by depth, so the entry on
 * the saved path is pre-checked at each level. Confirming first checks that a file can be created
 * there, then stores selectPath and returns RESULT_OK.
 */
package com.cyretix.anybox.ui.select

import android.app.Activity
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.adapter.PathAdapter
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DisplayPath
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.db.helper.UserHelper
import com.cyretix.anybox.db.model.UserInfo
import com.cyretix.anybox.ui.select.adapter.SelectFileAdapter3
import com.cyretix.anybox.util.FilePathUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.ToastUtils

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedList

class SelectDownFileActivity : BaseNoMvpActivity() {

    /**
     * Segments of the saved folder, indexed by depth below the root; index n is compared while the
     * breadcrumb holds n+1 levels.
     */
    private val displayName = LinkedList<String>()

    /**
     * Index 0 is always the root; the last entry is the folder being listed.
     */
    private var localPaths = ArrayList<DisplayPath>()  //路径集合
    /**
     * Rebuilt on each load with only the visible subdirectories of the current folder.
     */
    private val fileUpBeans = ArrayList<FileUpBean>()  //文件夹集合

    private lateinit var selectPath:String   //当前全路径
    private lateinit var downPath:String   //当前保存路径
    private lateinit var userSaveInfo: UserInfo

    private lateinit var filePathAdapter: PathAdapter
    private lateinit var selectFileAdapter: SelectFileAdapter3


    override fun getLayoutId(): Int {
        return R.layout.activity_select_down_file
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The same record is read here for the saved path and written back on confirm.
        userSaveInfo = UserHelper.getInstance().queryUserInfo(AccountManager.userId)

        val rootPath = Environment.getExternalStorageDirectory().absolutePath
        // Strips the root prefix, e.g. root "/storage/emulated/0" with saved
        // "/storage/emulated/0/Download/" gives "/Download/"; the saved path is expected to begin
        // with the root.
        downPath = if(TextUtils.isEmpty(userSaveInfo.downloadPath)) {
            downPath = FilePathUtil.DIR_MAIN
            "/com/cyretix/anybox/"
        } else userSaveInfo.downloadPath.substring(rootPath.length,userSaveInfo.downloadPath.length)

        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0402)
        findViewById<TextView>(R.id.tv_right).setTextColor(ContextCompat.getColor(this, R.color.color_blue17))
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.FAMILY0314)

        findViewById<RecyclerView>(R.id.rv_local_file).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        selectFileAdapter = SelectFileAdapter3().apply {
            bindToRecyclerView(findViewById(R.id.rv_local_file))
            setEmptyView(R.layout.layout_empty,findViewById(R.id.rv_local_file))
        }

        findViewById<RecyclerView>(R.id.rv_path).layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        filePathAdapter = PathAdapter().apply {
            bindToRecyclerView(findViewById(R.id.rv_path))
        }

        // Seeds the stack with the root so it is never empty and back at depth one closes the
        // screen.
        localPaths.add(DisplayPath(rootPath,getString(R.string.FAMILY0477)))
        filePathAdapter.setNewData(localPaths)
        selectPath = rootPath

        //当前保存文件夹
        findViewById<TextView>(R.id.tv_save_path).text = downPath
        // Splits the saved folder into one name per depth, e.g. "/com/cyretix/anybox/" gives
        // ["com","cyretix","anybox"]; displayName is read by depth in findLocalFiles.
        val chilePaths = downPath.split("/").filter { !TextUtils.isEmpty(it) }
        if(chilePaths.isNotEmpty()){
            var nextpath = "$rootPath/"
            chilePaths.forEach {
                LUtil.i("path==$it")
                displayName.add(it)
                nextpath += "$it/"
            }
        }

        // Starts at the root, where depth 0 makes the first saved segment the checked entry.
        findLocalFiles(rootPath)
    }

    override fun initListener() {
        //路径
        filePathAdapter.setOnItemClickListener { adapter, view, position ->
            if(position < localPaths.size-1){
                selectPath = localPaths[position].path

                //移除上一级后面的路径
                for(i in localPaths.size-1 downTo (position+1) step 1){
                    localPaths.remove(localPaths[i])
                }
                // Reloads after trimming so the depth used for the check matches the new stack
                // size.
                findLocalFiles(localPaths[position].path)
                filePathAdapter.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.rv_path).scrollToPosition(filePathAdapter.data.size-1)
            }
        }
        //文件
        selectFileAdapter.setOnClickItemListener(object : SelectFileAdapter3.OnClickItemListener{
            override fun clickItem(contentInfo: FileUpBean, position: Int) {
                addPath(contentInfo.path,contentInfo.displayname)
            }
        })

        findViewById<TextView>(R.id.tv_right).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //测试文件是否允许保存文件
                val newPath = "$selectPath/"
                if(!TextUtils.isEmpty(newPath) && newPath != "/"){
                    val f = File("$selectPath/a.t")
                    try {
                        // Deletes the probe only if this call created it, so an existing "a.t" is
                        // left alone; on an IOException nothing is saved and the screen stays open.
                        if(f.createNewFile()){
                            f.delete()
                        }
                    }catch (e:IOException){
                        return
                    }
                }

                //通知修改
                userSaveInfo.downloadPath = newPath
                UserHelper.getInstance().updateUserInfo(userSaveInfo)

                setResult(Activity.RESULT_OK)
                ToastUtils.toast(getString(R.string.FAMILY0367))
                finish()
            }

        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }


    /**
     * Pushes the crumb before loading, so findLocalFiles compares against the next depth of
     * displayName.
     */
    private fun addPath(path: String, displayname: String) {
        selectPath = path
        localPaths.add(DisplayPath(path,displayname))
        findLocalFiles(path)
        filePathAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rv_path).scrollToPosition(filePathAdapter.data.size-1)
    }

    override fun onBackPressed() {
        // Pops one level and shows the parent; at the root the screen closes instead.
        val pathNum = filePathAdapter.data.size
        if(pathNum>1){
            val fromPath = filePathAdapter.data[pathNum-2].path

            selectPath = filePathAdapter.data[pathNum-2].path

            filePathAdapter.data.removeAt(pathNum-1)
            findLocalFiles(fromPath)
            filePathAdapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.rv_path).scrollToPosition(filePathAdapter.data.size-1)
        }else{
            finish()
        }
    }


    private fun findLocalFiles(path: String) {
        fileUpBeans.clear()
        // Clears the previous check before any entry of the new folder can be marked.
        selectFileAdapter.setCheckBox("")

        var filePath = path
        // E.g. "/a/b/" becomes "/a/b" before listing.
        if (path.endsWith("/")) {
            //去掉末尾的"/"
            filePath = path.substring(0, path.lastIndexOf("/"))
        }
        // listFiles gives null when the path is not a listable directory, and then the adapter
        // gets no new data.
        val filelist = File(filePath).listFiles()
        if (null != filelist) {
            //按首字母排序
            Arrays.sort(filelist)

            filelist.forEach {
                if (!it.isHidden) {
                    // Plain files are skipped; only folders can be chosen.
                    if(it.isDirectory){
                        fileUpBeans.add(FileUpBean(it.path, it.name, true))
                        // Depth is localPaths.size-1, e.g. at the root with saved
                        // "/com/cyretix/anybox/" the folder named "com" gets checked; the guard
                        // keeps the index inside displayName.
                        if(localPaths.size-1<displayName.size && localPaths.size>0){   //选中上一次的位置
                            if(displayName[localPaths.size-1] == it.name){
                                selectFileAdapter.setCheckBox(it.name)  //单选
                            }
                        }
                    }
                }
            }
            // Resets selection state so nothing from the previous folder carries over.
            selectFileAdapter.mSelectedPositions = SparseBooleanArray()
            selectFileAdapter.selectNum = 0
            selectFileAdapter.setNewData(fileUpBeans)
        }
    }
}
