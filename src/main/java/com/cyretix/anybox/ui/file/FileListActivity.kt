/*
 * Shows one folder of a private or public disk as a paged, sortable list with a breadcrumb bar,
 * and runs file operations on the current multi-selection. initView reads the disk uuid, name and
 * start path, builds the breadcrumb, and calls notifyFileData, which asks the presenter for one
 * page; the presenter answers through the show* callbacks. Every navigation, sort change or
 * successful operation sets path or fileSort, resets offset to 0 and reloads. Move and copy
 * destinations arrive as a ToFilePath event, and name conflicts come back through showSameFile,
 * where they are answered one dialog at a time using sameIndex and notifyContentInfos. Finished
 * uploads into the shown folder also trigger a reload.
 */
package com.cyretix.anybox.ui.file

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.adapter.PathAdapter
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseMvpActivity
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.DisplayPath
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.bean.FileSameName
import com.cyretix.anybox.db.model.UploadInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.file.adapter.FileListAdapter
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.ui.file.presenter.FileListPresenter
import com.cyretix.anybox.ui.link.CreateLinkActivity
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.filter.ChineseLengthFilter
import com.cyretix.anybox.util.filter.EmojiFilter
import com.cyretix.anybox.util.permission.XXPermissions
import com.cyretix.anybox.view.FileLinearLayout
import com.cyretix.anybox.view.ViewReplacer
import com.cyretix.anybox.view.dialog.FileExistDialog
import com.cyretix.anybox.view.dialog.FileSortDialog
import com.cyretix.anybox.view.popwindow.FilePopMoreWindow
import com.cyretix.anybox.view.popwindow.FileTopPopWindow
import com.cyretix.anybox.view.popwindow.UploadPopWindow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_file_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FileListActivity : BaseMvpActivity<FileContract.IFileListView, FileListPresenter>()
    , FileContract.IFileListView, View.OnClickListener {

    /**
     * List adapter; its selectContentInfos and selectNum are the selection that every bottom-bar
     * and more-window action works on.
     */
    internal lateinit var fileListAdapter: FileListAdapter
    /**
     * Holds the selected items whose name conflicts have been answered, each with its answer
     * stored in flag; it is replaced by a new list after each batch is sent.
     */
    private lateinit var notifyContentInfos: ArrayList<ContentInfo>
    private lateinit var fileSortDialog: FileSortDialog
    private lateinit var fileExistDialog: FileExistDialog
    private var rightTopPopWindow: FileTopPopWindow? = null
    /**
     * Breadcrumb entries from the root to the shown folder, so the last entry is always the
     * current folder. The code uses this list and pathAdapter.data as one list: the breadcrumb
     * click trims filePaths, while back() trims pathAdapter.data.
     */
    private var filePaths = ArrayList<DisplayPath>()
    private var filePopMoreWindow: FilePopMoreWindow? = null
    private lateinit var uuid: String
    private lateinit var name: String
    private lateinit var path: String
    private lateinit var barCode: String
    private lateinit var topAnimIn: Animation
    private lateinit var topAnimOut: Animation
    private lateinit var bottomAnimIn: Animation
    private lateinit var bottomAnimOut: Animation
    private lateinit var toFilePath: ToFilePath
    private lateinit var fileSameName: FileSameName
    private var pathAdapter = PathAdapter()
    /**
     * Index of the first item of the page being requested: 0 for a fresh load, raised by limit for
     * each load-more, and lowered again by limit when a later page fails.
     */
    private var offset = 0
    private var limit = 100
    /**
     * Sort code from 0 to 5, mapped to a field and a flag in notifyFileData; 4 gives "time" with
     * false.
     */
    private var fileSort = 4 //文件排序
    /**
     * Index in fileSameName.contents of the next conflict to show. It is raised right after each
     * dialog is shown, so inside the dialog callback the answered conflict is at sameIndex - 1.
     */
    private var sameIndex:Int=0
    private var isPublic: Boolean = false //是否是公共盘
    private lateinit var viewReplacer: ViewReplacer
    /**
     * Share owner of the folder being shown in public mode; it is taken from breadcrumb entries
     * and folder items, and passed as the upload destination.
     */
    private var shareUserId = 0
    private var uploadPopWindow: UploadPopWindow? = null
    /**
     * Stored user id, passed as the owner when creating a folder on the public disk.
     */
    private var userId = 0
    internal var isWifiOp = false

    override fun createPresenter(): FileListPresenter {
        return FileListPresenter(this, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_file_list
    }

    /**
     * Uses the global Constants for the disk when started with "home" = true, otherwise the intent
     * extras. It then sets up the adapters, dialogs and pop windows before initListener, because
     * initListener attaches listeners to them. After that it builds the breadcrumb and requests
     * the first page behind a progress layout.
     */
    override fun initView(savedInstanceState: Bundle?) {

        notifyContentInfos = ArrayList()

        if (intent.getBooleanExtra("home", false)) {
            LUtil.i("FileListActivity= " + Constants.UUID + "  " + Constants.MOUNT_NAME)
            uuid = Constants.UUID
            name = Constants.MOUNT_NAME
            path = "/"
        } else {
            uuid = intent.getStringExtra("uuid").toString()
            name = intent.getStringExtra("name").toString()
            path = intent.getStringExtra("path").toString()
        }
        // The intent value wins and Constants.IS_PUBLIC is only the fallback; the bottom-bar
        // layout below reads Constants.IS_PUBLIC directly instead.
        isPublic = intent.getBooleanExtra("isPublic", Constants.IS_PUBLIC)

        if (isPublic){
            tv_title.text=(getString(R.string.FAMILY0211))
        }else{
            tv_title.text=(getString(R.string.FAMILY0210))
        }

        userId = SPUtil.getUserId(this)
        barCode = SPUtil.getString(this, "bar_code")
        topAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_top_in)
        topAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_top_out)
        bottomAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_in)
        bottomAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_out)

        if (Constants.IS_PUBLIC) {
            ll_file_bottom.initLayout2()
        } else {
            ll_file_bottom.initLayout()
        }

        rv_path.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pathAdapter.bindToRecyclerView(rv_path)

        fileListAdapter = FileListAdapter()
        rv_file_list.layoutManager = LinearLayoutManager(this)
        fileListAdapter.setEmptyView(R.layout.layout_empty, rv_file_list)
        fileListAdapter.bindToRecyclerView(rv_file_list)

        fileExistDialog = FileExistDialog(this)
        fileSortDialog = FileSortDialog(this)

        filePopMoreWindow = FilePopMoreWindow(this,true)
        // Measures the pop window's content view once, using drop-down specs built from the
        // window's own width and height.
        filePopMoreWindow!!.getContentView().measure(FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow!!.width),
                FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow!!.height))

        val popupListPicture = intArrayOf(R.drawable.ic_file_sort, R.drawable.ic_file_create_dir)
        val popupListName = resources.getStringArray(R.array.file_all_opo)

        rightTopPopWindow = FileTopPopWindow(this, popupListName, popupListPicture)

        initListener()

        // Splits a non-root start path into one breadcrumb entry per level. For "/a/b", split
        // gives ["", "a", "b"]: i=0 adds the root entry labelled with the disk name, i=1 adds
        // ("/a", "a"), and i=2 adds ("/a/b", "b"). The upload button is shown only when the start
        // path is the root.
        if (path == "/") {
            filePaths.add(DisplayPath("/", name))
        } else {
            iv_upload.visibility = View.GONE
            val split = path.split("/")
            var first_path: String
            for (i in split.indices) {
                first_path = ""
                if (1 <= i) {
                    for (j in 1..i) {
                        first_path = "$first_path/${split[j]}"
                    }
                }
                if (i == 0) {
                    filePaths.add(DisplayPath("/", name))
                } else {
                    filePaths.add(DisplayPath(first_path, split[i]))
                }
            }
        }

        srl_file_list.autoLoadMore(0)
        pathAdapter.setNewData(filePaths)
        // The progress layout covers the list until showFile restores it or showFileFail swaps in
        // the error layout.
        viewReplacer = ViewReplacer(srl_file_list)
        viewReplacer.replace(R.layout.layout_progress)
        notifyFileData()
    }

    private fun initListener() {
        iv_right_more.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        iv_search.setOnClickListener(this)
        iv_upload.setOnClickListener(this)

        tv_cancel.setOnClickListener(this)
        tv_select.setOnClickListener(this)

        // Pull-to-refresh always starts again from the first page.
        srl_file_list.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                offset = 0
                notifyFileData()
            }
        })

        fileListAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                offset += limit
                notifyFileData()
            }
        }, rv_file_list)

        // A click on the last entry does nothing, since that is the folder already shown. Any
        // other entry becomes the current folder and every entry after it is dropped. For example,
        // with 4 entries, clicking position 1 removes index 3 and then index 2, which leaves
        // entries 0 and 1.
        pathAdapter.setOnItemClickListener { _, _, position ->
            if (position < filePaths.size - 1) {
                path = filePaths[position].path
                shareUserId = filePaths[position].share_user_id
                viewReplacer.replace(R.layout.layout_progress)
                offset = 0
                notifyFileData()
                if (filePaths.size - 1 >= position + 1) {
                    var loop = filePaths.size - 1
                    while (loop >= position + 1) {
                        filePaths.remove(filePaths[loop])
                        if (loop == position + 1) {
                            break
                        }
                        loop--
                    }
                }
                pathAdapter.notifyDataSetChanged()
            }
        }

        fileSortDialog.setOnSelectItemListener(object : FileSortDialog.OnClickItemListener {
            override fun clickItem(sortType: Int) {
                fileSort = sortType
                offset = 0
                notifyFileData()
            }
        })

        // A long press opens details for that single item, whatever the selection is.
        fileListAdapter.setOnItemLongClickListener { adapter, _, position ->
            val contentInfo = adapter.data[position] as ContentInfo
            getSize(contentInfo)
            true
        }

        fileListAdapter.setOnClickItemListener(object : FileListAdapter.OnClickItemListener {
            // Called with the new selection count. When the count goes from 0 to a positive
            // number, the top and bottom selection bars slide in, and they slide out again when it
            // returns to 0. The select-all label switches to FAMILY0189 once every loaded item is
            // selected, and onClick reads that label to decide whether to select or clear all.
            override fun selectNum(num: Int) {
                if (num > 0) {

                    // In private mode the bottom bar shows the favourite state only when every
                    // selected item is already a favourite.
                    if (!Constants.IS_PUBLIC) {
                        var isFavorite = true
                        for (contentInfo in fileListAdapter.selectContentInfos) {
                            if (!contentInfo.isIs_favorite) {
                                isFavorite = false
                            }
                        }
                        ll_file_bottom.isFavorites(isFavorite)
                    }

                    if (rl_select.visibility != View.VISIBLE) {
                        rl_select.visibility = View.VISIBLE
                        ll_file_bottom.visibility = View.VISIBLE
                        rl_select.startAnimation(topAnimIn)
                        ll_file_bottom.startAnimation(bottomAnimIn)
                    }
                    if (num == fileListAdapter.data.size) {
                        tv_select.text = getString(R.string.FAMILY0189)
                    } else {
                        tv_select.text = getString(R.string.FAMILY0188)
                    }
                    tv_select_num.text = String.format(getString(R.string.FAMILY0241), num)
                } else {
                    if (rl_select.visibility == View.VISIBLE) {
                        rl_select.startAnimation(topAnimOut)
                        ll_file_bottom.startAnimation(bottomAnimOut)
                        rl_select.visibility = View.GONE
                        ll_file_bottom.visibility = View.GONE
                    }
                }
            }

            override fun clickItem(contentInfo: ContentInfo, position: Int) {
                // Opening a folder reloads the list at that path and pushes a breadcrumb entry. In
                // public mode the entry also stores the folder's share owner, so breadcrumb clicks
                // and back() can restore it. Files are handed to FileOpUtil together with the
                // whole loaded list.
                if (contentInfo.isIs_dir) {
                    path = contentInfo.path
                    viewReplacer.replace(R.layout.layout_progress)
                    offset = 0
                    notifyFileData()
                    if (isPublic) {
                        shareUserId = contentInfo.share_user_id
                        filePaths.add(DisplayPath(contentInfo.path, contentInfo.fileName,contentInfo.share_user_id))
                    } else {
                        filePaths.add(DisplayPath(contentInfo.path, contentInfo.fileName))
                    }
                    pathAdapter.notifyDataSetChanged()
                    rv_path.scrollToPosition(pathAdapter.data.size - 1)
                } else {
                    FileOpUtil.playFile(this@FileListActivity, contentInfo, fileListAdapter.data, isPublic)
                }
            }
        })

        ll_file_bottom.setOnSelectItemListener(object : FileLinearLayout.OnClickItemListener {
            override fun clickItem(type: Int) {
                when (type) {
                    1 -> favoriteFile()
                    2 -> {
                        // On Android 11 and later, if the app lacks all-files access, this only
                        // opens the system settings page with request code 1156, and the download
                        // does not start from this click.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                            intent.data = Uri.parse("package:$packageName")
                            startActivityForResult(intent, 1156)
                        } else {
                            downloadFile()
                        }
                    }
                    3 -> linkFile()
                    4 -> deleteYunFile()
                    5 -> filePopMoreWindow!!.showWindow(ll_file_bottom)
                }
            }
        })

        filePopMoreWindow!!.setOnSelectItemListener(object : FilePopMoreWindow.OnClickItemListener {
            override fun clickItem(type: Int) {
                when (type) {
                    // Codes 3 and 4 become select types 2 (move) and 3 (copy), the same values
                    // onEvent(ToFilePath) branches on.
                    2 -> renameYunFile()
                    3 -> moveCopyFile(2)
                    4 -> moveCopyFile(3)
                    5 -> detailFile()
                }
            }
        })

        rightTopPopWindow!!.setOnSelectItemListener(object : FileTopPopWindow.OnClickItemListener {
            override fun clickItem(type: Int) {
                when (type) {
                    1 -> sortFile()
                    2 -> addDirFile()
                }
            }
        })

        fileExistDialog.setOnSelectItemListener(object : FileExistDialog.OnClickItemListener {
            // Stores the answer for the conflict just shown. When sameIndex equals the number of
            // conflicts, that was the last one, so the collected items are sent as one move or
            // copy batch and the state is reset. For example, with 3 conflicts the dialogs raise
            // sameIndex to 1, 2 and then 3, and the third answer sends the batch.
            override fun clickItem(contentInfo: ContentInfo, type: Int, cType: Int, isAll: Boolean) {
                contentInfo.flag = cType
                notifyContentInfos.add(contentInfo)
                if (sameIndex==fileSameName.contents.size){
                    if (type==2) {
                        mPresenter!!.moveFileOrFolderInBatch(toFilePath, notifyContentInfos)
                    } else {
                        // A copy goes ahead if the first answer's flag is -1. Otherwise it is
                        // refused with FAMILY0424 when the destination is the folder already
                        // shown.
                        if (notifyContentInfos[0].flag==-1){
                            mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                        }else{
                            if (!isOneself(toFilePath,3)){
                                mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                            }else{
                                ToastUtils.toast(getString(R.string.FAMILY0424))
                            }
                        }

                    }
                    sameIndex=0
                    fileExistDialog.dismiss()
                    notifyContentInfos=ArrayList()
                    return
                }
                // "Apply to all": the same answer is copied to every remaining conflict from
                // sameIndex on, with sameIndex raised for each matching selected item, and then
                // the batch is sent exactly as in the last-conflict case above.
                if (isAll){
                    for (i in sameIndex until fileSameName.contents.size){
                        val curExistFile = getCurrentExistFile()
                        if (curExistFile!=null){
                            curExistFile.flag=cType
                            notifyContentInfos.add(curExistFile)
                            sameIndex=sameIndex+1
                        }
                    }
                    if (type==2) {
                        mPresenter!!.moveFileOrFolderInBatch(toFilePath, notifyContentInfos)
                    } else {
                        if (notifyContentInfos[0].flag==-1){
                            mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                        }else{
                            if (!isOneself(toFilePath,3)){
                                mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                            }else{
                                ToastUtils.toast(getString(R.string.FAMILY0424))
                            }
                        }

                    }
                    sameIndex=0
                    fileExistDialog.dismiss()
                    notifyContentInfos=ArrayList()
                }else{
                    // Otherwise the next conflict is shown, with the count still left after it.
                    // For example, with 3 conflicts and sameIndex 1, the dialog reports 1 more.
                    // All three cType branches do the same thing.
                    val curExistFile = getCurrentExistFile()
                    if (curExistFile!=null){
                        when(cType){
                            1 ->{
                                fileExistDialog.showDialog(fileSameName.contents[sameIndex], curExistFile, type,fileSameName.contents.size-sameIndex-1)
                                sameIndex=sameIndex+1
                            }
                            -1 ->{
                                fileExistDialog.showDialog(fileSameName.contents[sameIndex], curExistFile, type,fileSameName.contents.size-sameIndex-1)
                                sameIndex=sameIndex+1
                            }
                            else ->{
                                fileExistDialog.showDialog(fileSameName.contents[sameIndex], curExistFile, type,fileSameName.contents.size-sameIndex-1)
                                sameIndex=sameIndex+1
                            }
                        }
                    }

                }
            }
        })
    }

    /**
     * Returns the selected item whose path equals the from_path of the conflict at sameIndex, or
     * null if none matches. Callers must keep sameIndex below fileSameName.contents.size, or the
     * index lookup throws.
     */
    private fun getCurrentExistFile():ContentInfo?{
        for (contentInfo in fileListAdapter.selectContentInfos) {
            LUtil.i("contentInfo=1="+contentInfo.path+"   from_path="+fileSameName.contents[sameIndex].from_path)
            if (contentInfo.path==fileSameName.contents[sameIndex].from_path){
                LUtil.i("contentInfo=2="+contentInfo.path+"   sameIndex="+sameIndex)
                return contentInfo
            }
        }
        return null
    }

    /**
     * Folders go to the presenter's size request together with the public flag. Files open
     * FileDetailActivity1 directly with the item.
     */
    private fun getSize(contentInfo: ContentInfo) {
        if (contentInfo.isIs_dir) {
            mPresenter!!.getFileSize(contentInfo, isPublic, this)
        } else {
                ActivityUtils.nextCP(this, FileDetailActivity1::class.java, "content", contentInfo)
        }
    }

    /**
     * Input that is empty, or that fails StringUtil.isWriting with rule 31, only shows a toast.
     * Otherwise the name is joined to the current path without a double slash at the root: "x"
     * becomes "/x" at "/" and "/a/x" at "/a". Public folders are created with userId as the owner,
     * private ones with 0.
     */
    private fun addDirFile() {
        val dialog = MaterialDialog.Builder(this)
                .title(R.string.FAMILY0120)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.FAMILY0129), "", object : MaterialDialog.InputCallback {
                    override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
                        if (TextUtils.isEmpty(input)) {
                            Toast.makeText(this@FileListActivity,
                                    getString(R.string.FAMILY0365), Toast.LENGTH_SHORT).show()
                        } else {
                            val toString = input.toString()
                            if (StringUtil.isWriting(toString,31)){
                                if (path == "/") {
                                    if (isPublic) {
                                        mPresenter!!.createFolder(uuid, "/$toString",userId)
                                    } else {
                                        mPresenter!!.createFolder(uuid, "/$toString",0)
                                    }
                                } else {
                                    if (isPublic){
                                        mPresenter!!.createFolder(uuid, "$path/$toString", userId)
                                    }else{
                                        mPresenter!!.createFolder(uuid, "$path/$toString", 0)
                                    }
                                }
                            }else{
                                ToastUtils.toast(getString(R.string.FAMILY0587))
                            }

                        }
                    }
                })
                .negativeText(R.string.FAMILY0070).show()
        // The filters and the watcher can only be attached after show(), because that is when the
        // input field exists.
        dialog.inputEditText!!.filters= arrayOf<InputFilter>(ChineseLengthFilter(20),EmojiFilter())
        dialog.inputEditText!!.addTextChangedListener(FileListAddDirTextWatcher(dialog))
    }

    private fun sortFile() {
        // Marks the current sort code in the dialog once it is showing.
        fileSortDialog.show()
        fileSortDialog.setStatus(fileSort)
    }

    /**
     * Works only on exactly one selected item, and clears the selection after opening its details.
     */
    private fun detailFile() {
        if (fileListAdapter.selectNum!=1){
            (Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT)).show()
            return
        }
        getSize(fileListAdapter.selectContentInfos[0])
        fileListAdapter.cancelAll()
    }

    /**
     * Refuses selections of more than 100 items; otherwise it opens the destination picker with
     * the select type.
     */
    private fun moveCopyFile(type: Int) {
        if (fileListAdapter.selectNum > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158))
            return
        }
        ActivityUtils.nextCI(this, DiskListSelectActivity::class.java, "selectType", type)
    }

    private fun linkFile() {
        if (fileListAdapter.selectNum!=1){
            (Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT)).show()
            return
        }
        val contentInfo = fileListAdapter.selectContentInfos[0]
        ActivityUtils.nextCP(this, CreateLinkActivity::class.java, "content",contentInfo)
        fileListAdapter.cancelAll()
    }

    /**
     * Needs exactly one selected item that is neither a folder nor a shared item (share_user_id >
     * 0). It then toggles favourite state depending on the item's current flag.
     */
    private fun favoriteFile() {
        if (fileListAdapter.selectNum!=1){
            (Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT)).show()
            return
        }
        val contentInfo = fileListAdapter.selectContentInfos[0]
        if (contentInfo.isIs_dir){
            (Toast.makeText(this, getString(R.string.FAMILY0269), Toast.LENGTH_SHORT)).show()
            return
        }
        if (contentInfo.share_user_id>0){
            ToastUtils.toast(getString(R.string.FAMILY0376))
            return
        }
        if (contentInfo.isIs_favorite) {
            mPresenter!!.removeFavorite(contentInfo.uuid, contentInfo.path)
        } else {
            mPresenter!!.setFavoriteFile(contentInfo.uuid, contentInfo.path, "?")
        }
    }

    /**
     * Only the base name is edited; the text from the last dot onward is kept and added back.
     * "report.v2.pdf" is offered as "report.v2" with suffix ".pdf". The new full path keeps the
     * parent folder up to the last slash, so entering "final" for "/docs/report.pdf" renames it to
     * "/docs/final.pdf".
     */
    private fun renameYunFile() {
        if (fileListAdapter.selectNum != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157))
            return
        }
        val contentInfo = fileListAdapter.selectContentInfos[0]
        var suffix = ""
        val oldName: String = if (contentInfo.fileName.indexOf(".") != -1) {
            suffix = contentInfo.fileName.substring(contentInfo.fileName.lastIndexOf("."), contentInfo.fileName.length)
            contentInfo.fileName.substring(0, contentInfo.fileName.lastIndexOf("."))
        } else {
            contentInfo.fileName
        }
        // The prefilled text is the base name as reformatted by StringUtil with rule 31, not
        // always the raw name.
        val newOldName=StringUtil.formatName(oldName, StringUtil.getRule(31))
        LUtil.i("oldName=="+newOldName.length)
        val dialog = MaterialDialog.Builder(this)
                .title(R.string.FAMILY0155)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.FAMILY0156), newOldName, object : MaterialDialog.InputCallback {
                    override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.toast(getString(R.string.FAMILY0365))
                        } else {
                            val toString = input.toString()
                            val lastIndex = contentInfo.path.lastIndexOf("/")
                            val substring = contentInfo.path.substring(0, lastIndex + 1)
                            mPresenter!!.reFilename(contentInfo, substring + toString + suffix)
                        }
                    }
                })
                .negativeText(R.string.FAMILY0070).show()
        dialog.inputEditText!!.filters= arrayOf<InputFilter>(ChineseLengthFilter(20),EmojiFilter())
        dialog.inputEditText!!.addTextChangedListener(FileListRenameTextWatcher(dialog))
    }

    /**
     * After confirmation, every selected item is sent as one delete batch.
     */
    private fun deleteYunFile() {
        MaterialDialog.Builder(this)
                .title(R.string.FAMILY0121)
                .positiveText(R.string.FAMILY0069)
                .negativeText(R.string.FAMILY0070)
                .content(R.string.FAMILY0122)
                .onPositive { _, _ -> mPresenter!!.deleteFileOrFolderInBatch(fileListAdapter.selectContentInfos) }
                .build()
                .show()
    }

    /**
     * The whole download is refused if any selected item is a folder. Otherwise it asks for the
     * storage permissions, and FileListDownloadPermission handles the outcome.
     */
    private fun downloadFile() {
        for (contentInfo in fileListAdapter.selectContentInfos) {
            if (contentInfo.isIs_dir) {
                (Toast.makeText(this, getString(R.string.FAMILY0315), Toast.LENGTH_SHORT)).show()
                return
            }
        }
        XXPermissions.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(FileListDownloadPermission(this))
    }

    /**
     * The upload button goes through the same storage permission request, with the clicked view
     * handed to FileListCheckPermission.
     */
    private fun checkPermission(v: View) {
        XXPermissions.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(FileListCheckPermission(this, v))
    }

    /**
     * Turns fileSort into a sort field and flag: 0 and 1 use name, 2 and 3 use size, 4 and 5 use
     * time. A value outside 0 to 5 sends no request.
     */
    private fun notifyFileData() {
        when (fileSort) {
            0 -> mPresenter!!.getFileList(uuid, path, offset, limit, "name", false, isPublic)
            1 -> mPresenter!!.getFileList(uuid, path, offset, limit, "name", true, isPublic)
            2 -> mPresenter!!.getFileList(uuid, path, offset, limit, "size", false, isPublic)
            3 -> mPresenter!!.getFileList(uuid, path, offset, limit, "size", true, isPublic)
            4 -> mPresenter!!.getFileList(uuid, path, offset, limit, "time", false, isPublic)
            5 -> mPresenter!!.getFileList(uuid, path, offset, limit, "time", true, isPublic)
        }
    }

    /**
     * The upload window is destroyed only if showMoreWindow ever created it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (uploadPopWindow!=null){
            uploadPopWindow!!.destroy()
        }
    }

    /**
     * True when the destination has the given type and is the same disk and path as the folder
     * shown, in the same scope: public mode with a share owner above 0, or private mode with none.
     * For example, moving from private "/a" to private "/a" on the same uuid returns true.
     */
    private fun isOneself(toFilePath: ToFilePath,type:Int):Boolean{
        if (toFilePath.type == type
            && toFilePath.path == path
            && toFilePath.uuid==uuid){
            if (toFilePath.share_user_id>0&&isPublic||(toFilePath.share_user_id<=0&&!isPublic)){
                return true
            }
        }
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(toFilePath: ToFilePath) {
        if (isOneself(toFilePath,2)) {
            ToastUtils.toast(getString(R.string.FAMILY0424))
            return
        }
        this.toFilePath = toFilePath
        if (toFilePath.type == 2) {
            if (toFilePath.isEx) {
                mPresenter!!.swipExFolderInBatch(toFilePath, fileListAdapter.selectContentInfos, false)
            } else {
                mPresenter!!.moveFileOrFolderInBatch(toFilePath, fileListAdapter.selectContentInfos)
            }
        } else if (toFilePath.type == 3) {
            if (toFilePath.isEx) {
                mPresenter!!.swipExFolderInBatch(toFilePath, fileListAdapter.selectContentInfos, true)
            } else {
                mPresenter!!.copyFileOrFolderInBatch(toFilePath, fileListAdapter.selectContentInfos)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: TabEvent) {
        if (tabEvent.iTab == 4) {
            refreshData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(uploadInfo: UploadInfo) {
        if (uploadInfo.status == 3) {
            if (isPublic) {
                if (uploadInfo.isPublic == 1) {
                    if (uploadInfo.upPath != null) {
                        checkPosition(uploadInfo)
                    }
                }
            } else {
                if (uploadInfo.isPublic == 0) {
                    if (uploadInfo.upPath != null) {
                        checkPosition(uploadInfo)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(connectStatus: ConnectStatus) {
        if (connectStatus.status == 0) {
            finish()
        }
    }

    /**
     * Works out the upload's parent folder by cutting upPath at the file name. "/a/b/x.jpg" with
     * "x.jpg" cuts at index 5 and drops the slash, giving "/a/b". "/x.jpg" cuts at index 1, which
     * is not above 1, so the result stays "/". The list reloads only when this equals the last
     * breadcrumb path.
     */
    private fun checkPosition(uploadInfo: UploadInfo) {
        val lastIndex = uploadInfo.upPath.indexOf(uploadInfo.filename)
        var lastPaths = uploadInfo.upPath.substring(0, lastIndex)
        if (lastIndex > 1) {
            lastPaths = uploadInfo.upPath.substring(0, lastIndex - 1)
        }
        if (filePaths.size > 0) {
            val displayPath = filePaths[filePaths.size - 1]
            if (displayPath.path == lastPaths) {
                refreshData()
            }
        }
    }

    private fun refreshData() {
        offset = 0
        notifyFileData()
    }

    /**
     * Each success callback below shows its toast, closes the window that started the action, and
     * reloads from the first page.
     */
    override fun showCreateFolder() {
        ToastUtils.toast(getString(R.string.FAMILY0144))
        rightTopPopWindow!!.dismiss()
        offset = 0
        notifyFileData()
    }

    override fun showRename() {
        ToastUtils.toast(getString(R.string.FAMILY0147))
        filePopMoreWindow!!.dismiss()
        offset = 0
        notifyFileData()
    }

    override fun showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125))
        filePopMoreWindow!!.dismiss()
        // The deleted items are removed from the adapter at once, so they disappear before the
        // reload returns.
        fileListAdapter.data.removeAll(fileListAdapter.selectContentInfos)
        fileListAdapter.cancelAll()
        offset = 0
        notifyFileData()
    }

    override fun showMove() {
        // Requires toFilePath to be set by onEvent(ToFilePath). The toast is skipped for isEx
        // destinations.
        if (!toFilePath.isEx) {
            ToastUtils.toast(getString(R.string.FAMILY0145))
        }
        filePopMoreWindow!!.dismiss()
        fileListAdapter.data.removeAll(fileListAdapter.selectContentInfos)
        fileListAdapter.cancelAll()
        offset = 0
        notifyFileData()
    }

    /**
     * Unlike a move, a copy leaves the source items in the list and only clears the selection.
     */
    override fun showCopy() {
        if (!toFilePath.isEx) {
            ToastUtils.toast(getString(R.string.FAMILY0146))
        }
        filePopMoreWindow!!.dismiss()
        offset = 0
        fileListAdapter.cancelAll()
        notifyFileData()
    }

    override fun showLoading() {
        showWaitingDialog()
    }

    override fun hideLoading() {
        hideWaitingDialog()
    }

    override fun showSearchFile(fileListInfo: FileListInfo, isPublic: Boolean, type: String) {
    }

    override fun showSearchFail() {
    }

    /**
     * A first page replaces the data and clears the adapter's own selection state, while later
     * pages are appended. A page shorter than limit ends loading; for example, 37 items against a
     * limit of 100 means there is no more to load.
     */
    override fun showFile(fileListInfo: FileListInfo) {
        viewReplacer.restore()
        if (offset == 0) {
            srl_file_list.finishRefresh()
            fileListAdapter.cancelNetAll()
            fileListAdapter.setNewData(fileListInfo.contents)
            if (fileListInfo.contents.size < limit) {
                fileListAdapter.loadMoreEnd()
            }
        } else {
            fileListAdapter.addData(fileListInfo.contents)
            if (fileListInfo.contents.size < limit) {
                fileListAdapter.loadMoreEnd()
            } else {
                fileListAdapter.loadMoreComplete()
            }
        }
    }

    /**
     * A failed first page shows the error layout. A failed later page moves offset back so that
     * the next load-more asks for the same page again.
     */
    override fun showFileFail() {
        if (offset == 0) {
            viewReplacer.replace(R.layout.layout_error)
            srl_file_list.finishRefresh()
        } else {
            offset -= limit
            fileListAdapter.loadMoreFail()
        }
    }

    /**
     * Starts a new conflict chain at index 0 and shows the first conflict, which leaves sameIndex
     * at 1. Answers then continue in the fileExistDialog listener. The only difference between the
     * two branches is the type passed, 2 or 3.
     */
    override fun showSameFile(fileSameName: FileSameName, type: Int) {
        sameIndex = 0
        this.fileSameName = fileSameName
        if (type == 2) {
            val currentExistFile = getCurrentExistFile()
            if (currentExistFile != null) {
                fileExistDialog.showDialog(fileSameName.contents[sameIndex], currentExistFile, 2, fileSameName.contents.size - sameIndex - 1)
                sameIndex++
            }
        } else {
            val currentExistFile = getCurrentExistFile()
            if (currentExistFile != null) {
                fileExistDialog.showDialog(fileSameName.contents[sameIndex], currentExistFile, 3, fileSameName.contents.size - sameIndex - 1)
                sameIndex++
            }
        }
    }

    /**
     * Creates the upload window once and then points it at the folder shown. In public mode, a
     * missing share owner falls back to the account's user id. It also sets the global
     * Constants.UPLOAD_TAB to 2 for public and 1 for private.
     */
    fun showMoreWindow(view: View) {
        if (uploadPopWindow==null){
            uploadPopWindow = UploadPopWindow(this)
            uploadPopWindow!!.init()
        }
        if (isPublic){
            if (shareUserId==0){
                shareUserId=AccountManager.userId
            }
            Constants.UPLOAD_TAB = 2
            uploadPopWindow!!.mToFilePath=ToFilePath(uuid,path,0,shareUserId)
        }else{
            Constants.UPLOAD_TAB = 1
            uploadPopWindow!!.mToFilePath=ToFilePath(uuid,path,0)
        }
        uploadPopWindow!!.showMoreWindow(view)
    }

    override fun showFavoriteSet(type: String) {
        ToastUtils.toast(getString(R.string.FAMILY0128))
        offset = 0
        notifyFileData()
    }

    override fun showFavoriteRemove() {
        ToastUtils.toast(getString(R.string.FAMILY0127))
        offset = 0
        notifyFileData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_upload -> this.checkPermission(v!!)
            R.id.iv_right_more -> rightTopPopWindow!!.showWindow(iv_right_more)
            R.id.iv_back -> back()
            R.id.iv_search -> ActivityUtils.nextCS(this, FileSearchActivity::class.java, "fileType", "All")
            R.id.tv_cancel -> fileListAdapter.cancelAll()
            R.id.tv_select -> {
                // The label is what decides the action: FAMILY0188 selects all, any other text
                // clears the selection.
                if (tv_select.text == getString(R.string.FAMILY0188)) {
                    fileListAdapter.selectAll()
                    tv_select.text = getString(R.string.FAMILY0189)
                } else {
                    fileListAdapter.cancelAll()
                    tv_select.text = getString(R.string.FAMILY0188)
                }
            }
        }
    }

    override fun onBackPressed() {
        this.back()
    }

    /**
     * Handles back in a fixed order: first close the more window, then clear any selection, then
     * go up one breadcrumb level, and only at the root close the screen. With the breadcrumb
     * [root, a, b], the path becomes a's path, b is removed, and the list reloads.
     */
    private fun back() {
        if (filePopMoreWindow!!.isShowing) {
            filePopMoreWindow!!.dismiss()
            return
        }
        if (fileListAdapter.selectNum > 0) {
            fileListAdapter.cancelAll()
            return
        }
        val pathSize = pathAdapter.data.size
        if (pathSize > 1) {
            path = pathAdapter.data[pathSize - 2].path
            if (isPublic) {
                shareUserId = pathAdapter.data[pathSize - 2].share_user_id
            }
            viewReplacer.replace(R.layout.layout_progress)
            offset = 0
            notifyFileData()
            pathAdapter.data.removeAt(pathSize - 1)
            pathAdapter.notifyDataSetChanged()
        } else {
            finish()
        }
    }

}
