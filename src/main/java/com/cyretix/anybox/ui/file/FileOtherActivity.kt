/*
 * Shows one category of the user's files (video, music, documents or archives, chosen by the
 * "type" intent extra) or, for type 8, the favourites listing of the root folder, as a paged,
 * sortable list with multi-select actions. initView wires the adapter, dialogs and popups and
 * calls getFileList; the presenter answers through the show* callbacks, which replace the list
 * when offset is 0 and append otherwise. Selection changes from the adapter drive the top and
 * bottom bars, whose items lead to favourite, download, share, rename, details, move and copy.
 * Move and copy run as a chain: a space request, then a MoveSpaceStatus event, then destination
 * dialogs, then a ToFilePath event and a batch call, with name conflicts resolved one at a time
 * through fileExistDialog. Sharing runs as two requests in sequence and ends in a WeChat message
 * or the clipboard.
 */
package com.cyretix.anybox.ui.file

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseMvpActivity
import com.cyretix.anybox.base.MyApplication
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.DeviceDiskInfo
import com.cyretix.anybox.bean.DeviceUsbDiskInfo
import com.cyretix.anybox.bean.DiskInfo
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.bean.FileSameName
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.event.MoveSpaceStatus
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.file.adapter.FileListAdapter
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.ui.file.inter.CallbackListenerValue
import com.cyretix.anybox.ui.file.presenter.DiskListPresenter
import com.cyretix.anybox.ui.file.presenter.FileListPresenter
import com.cyretix.anybox.ui.main.listener.CallbackListener
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.BitmapUtil
import com.cyretix.anybox.util.DESUtil
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.util.permission.OnPermission
import com.cyretix.anybox.util.permission.XXPermissions
import com.cyretix.anybox.view.FileLinearLayout
import com.cyretix.anybox.view.ViewReplacer
import com.cyretix.anybox.view.dialog.CollectionMoreTypeDialog
import com.cyretix.anybox.view.dialog.DeviceDirListDialog
import com.cyretix.anybox.view.dialog.DeviceMoveUsbListDialog
import com.cyretix.anybox.view.dialog.DeviceSpaceListDialog
import com.cyretix.anybox.view.dialog.FileAddDialog
import com.cyretix.anybox.view.dialog.FileExistDialog
import com.cyretix.anybox.view.dialog.FileShareDialog1
import com.cyretix.anybox.view.dialog.FileSortDialog
import com.cyretix.anybox.view.dialog.SelectBottomTypeDialog
import com.cyretix.anybox.view.popwindow.FilePopMoreWindow
import com.cyretix.anybox.view.popwindow.FileTopPopWindow
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import kotlinx.android.synthetic.main.activity_file_list_other.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements both the file-list view and the disk-list view, so the same activity receives results
 * from FileListPresenter and from the DiskListPresenter created in initView.
 */
class FileOtherActivity : BaseMvpActivity<FileContract.IFileListView, FileListPresenter>(), FileContract.IFileListView, FileContract.IDiskListView, View.OnClickListener {
    override fun createPresenter(): FileListPresenter {
        // The activity is passed as both constructor arguments.
        return FileListPresenter(this, this)
    }

    /**
     * Holds the loaded rows and the selection state (selectNum, selectContentInfos) that almost
     * every action in this class reads.
     */
    var fileListAdapter = FileListAdapter()
    private lateinit var fileExistDialog: FileExistDialog
    private lateinit var filePopAddMoreWindow: FileTopPopWindow
    private lateinit var filePopMoreWindow: FilePopMoreWindow
    private lateinit var viewReplacer: ViewReplacer
    private lateinit var topAnimIn: Animation
    private lateinit var topAnimOut: Animation
    private lateinit var bottomAnimIn: Animation
    private lateinit var bottomAnimOut: Animation
    /**
     * Collects the items whose name clashes have been answered, each carrying its chosen flag,
     * until the batch is sent; it is then replaced by a new empty list.
     */
    private lateinit var notifyContentInfos: ArrayList<ContentInfo>
    /**
     * Read once from SPUtil under "bar_code" and sent in the link-registration body built by
     * linkCreate.
     */
    private lateinit var barCode: String
    /**
     * Set by showSameFile before any fileExistDialog answer arrives; the conflict listener and
     * getCurrentExistFile index into its contents.
     */
    private lateinit var fileSameName: FileSameName
    /**
     * Category code from the intent: 2 to 5 pick a search key, 8 switches to the favourites
     * listing, and any other value searches with an empty key.
     */
    private var type: Int = 0
    /**
     * Position in fileSameName.contents of the conflict now shown; it is incremented after each
     * dialog is shown and reset to 0 when the batch is sent.
     */
    private var sameIndex: Int = 0
    /**
     * Selection count captured when move or copy starts and handed to the destination dialogs.
     */
    private var selectNum: Int = 0
    private var diskListPresenter: DiskListPresenter? = null
    /**
     * Set to 1 or 0 by the space-choice dialog in onEvent(MoveSpaceStatus) before
     * DeviceSpaceListDialog opens.
     */
    private var isPublic = 0
    /**
     * Assigned in onEvent(ToFilePath); showMove, showCopy and the conflict listener read it, so
     * they rely on that event having arrived first.
     */
    private lateinit var toFilePath: ToFilePath
    private var deviceMoveUsbListDialog: DeviceMoveUsbListDialog? = null
    private var deviceDirListDialog: DeviceDirListDialog? = null
    private var dialog: FileShareDialog1? = null
    /**
     * 2 for move and 3 for copy, stored by getMoveSpace so that the dialogs opened later know
     * which operation they serve.
     */
    private var selectType: Int = 0
    private lateinit var fileSortDialog: FileSortDialog
    private var userId: Int = 0
    /**
     * Category key sent to the search and set-favourite calls; it stays empty for type 8 and
     * unknown types.
     */
    private var strType = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_file_list_other
    }

    /**
     * Order matters here: the adapter is bound before the empty view is set, listeners are wired
     * before the first request, and the progress layout covers the list until a result or failure
     * callback swaps it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        diskListPresenter = DiskListPresenter(javaClass.name, this)
        // A missing extra gives 1, which falls into the else branch, so the screen then searches
        // with an empty type key.
        type = intent.getIntExtra("type", 1)
        when(type){
            2 ->{
                strType = "video"
                tv_title.text = getString(R.string.FAMILY0074)
            }
            3 ->{
                strType = "music"
                tv_title.text = getString(R.string.FAMILY0075)
            }
            4 ->{
                strType = "doc"
                tv_title.text = getString(R.string.FAMILY0076)
            }
            5 ->{
                strType = "zip"
                tv_title.text = getString(R.string.FAMILY0078)
            }
            // Favourites mode: the bottom bar is switched to its favourites variant and
            // getFileList lists "/" instead of searching.
            8 -> {
                strType = ""
                ll_file_bottom.setFavorites(true)
                tv_title.text = getString(R.string.FAMILY1176)
            }
            else -> {
                strType = ""
            }
        }
        notifyContentInfos = ArrayList()
        barCode = SPUtil.getString(this, "bar_code")

        userId = SPUtil.getUserId(this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_file_list.layoutManager = layoutManager
        fileListAdapter.bindToRecyclerView(rv_file_list)
        fileListAdapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null))
        topAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_top_in)
        topAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_top_out)
        bottomAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_in)
        bottomAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_out)
        // The bottom bar layout depends on Constants.IS_PUBLIC; the same flag is passed to the
        // list and playback calls below.
        if (Constants.IS_PUBLIC) {
            ll_file_bottom.initLayout2()
        } else {
            ll_file_bottom.initLayout4()
        }
        fileExistDialog = FileExistDialog(this)
        fileSortDialog = FileSortDialog(this)
        filePopMoreWindow = FilePopMoreWindow(this, true)
        val contentView = filePopMoreWindow.contentView
        // Measures the popup's content view up front, using drop-down specs built from the popup's
        // own width and height.
        contentView.measure(FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.width),
            FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.height))
        // The two icons pair by position with the strings of file_other_opo; the listener below
        // maps item 1 to sort and item 2 to search.
        val iconIds = intArrayOf(R.drawable.ic_file_sort, R.drawable.ic_file_search)
        val stringArray = resources.getStringArray(R.array.file_other_opo)
        filePopAddMoreWindow = FileTopPopWindow(this, stringArray, iconIds)
        initListener()
        srl_file_list.autoLoadMore(0)
        // ViewReplacer swaps the refresh layout for the progress layout; it is restored by the
        // success callbacks or replaced by the error layout on a first-page failure.
        viewReplacer = ViewReplacer(srl_file_list)
        viewReplacer.replace(R.layout.layout_progress)
        getFileList()
    }

    /**
     * Paging state: limit is the page size and offset is the start of the page being requested;
     * offset 0 tells the callbacks to replace the list instead of appending.
     */
    private var limit = 100
    private var offset = 0
    private var fileSortStr = "time"
    private var fileSortAes = false
    /**
     * Mirrors the sort dialog index; the default 4 matches "time" with fileSortAes false, the same
     * pair that sort item 4 sets.
     */
    private var fileSort= 4
    /**
     * Type 8 asks the presenter to list the root "/" with getFileList; every other type runs
     * searchFileOrFolder with strType. Both pass the current page, sort field, sort flag and
     * IS_PUBLIC.
     */
    private fun getFileList() {
        if (type == 8) {
            mPresenter!!.getFileList("", "/", offset, limit, fileSortStr, fileSortAes,Constants.IS_PUBLIC)
        }else{
            mPresenter!!.searchFileOrFolder(strType, "", offset, limit, fileSortStr, fileSortAes,Constants.IS_PUBLIC)
        }
    }

    private fun initListener() {
        iv_right_more.setOnClickListener(this)
        iv_sort.setOnClickListener(this)
        iv_search.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        tv_select.setOnClickListener(this)
        srl_file_list.setOnRefreshListener {
            // Pull-to-refresh goes back to the first page so that the callback replaces the data.
            offset = 0
            getFileList()
        }
        fileListAdapter.setOnLoadMoreListener({
            // Advances one page before the request, e.g. offset 0 to 100; the fail callbacks
            // subtract limit again so that a retry asks for the same page.
            offset += limit
            getFileList()
        }, rv_file_list)
        fileListAdapter.setOnClickItemListener(object : FileListAdapter.OnClickItemListener {
            override fun clickItem(contentInfo: ContentInfo, position: Int) {
                // Opens the tapped item together with the whole loaded list, with IS_PUBLIC and a
                // true flag.
                FileOpUtil.playFile(this@FileOtherActivity, contentInfo, fileListAdapter.getData(), Constants.IS_PUBLIC,true)
            }

            // Called by the adapter whenever the selection count changes; the bars animate in only
            // when going from hidden to shown, and animate out only when they were visible.
            override fun selectNum(num: Int) {
                if (num > 0) {
                    if (rl_select.visibility != View.VISIBLE) {
                        rl_select.visibility = View.VISIBLE
                        ll_file_bottom.visibility = View.VISIBLE
                        rl_select.startAnimation(topAnimIn)
                        ll_file_bottom.startAnimation(bottomAnimIn)
                    }
                    // The label shows FAMILY0189 when every loaded row is selected, e.g. 5 rows
                    // and 5 selected; the tv_select click handler compares against these same
                    // strings to choose between select-all and cancel-all.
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
        })
        fileSortDialog.setOnSelectItemListener(object : FileSortDialog.OnClickItemListener {
            // Indices pair up as name, size and time; even indices set fileSortAes false and odd
            // ones set it true, e.g. 3 gives "size" with true.
            override fun clickItem(sortType: Int) {
                when (sortType) {
                    0 -> {
                        fileSort = 0
                        fileSortStr = "name"
                        fileSortAes = false
                    }
                    1 -> {
                        fileSort = 1
                        fileSortStr = "name"
                        fileSortAes = true
                    }
                    2 -> {
                        fileSort = 2
                        fileSortStr = "size"
                        fileSortAes = false
                    }
                    3 -> {
                        fileSort = 3
                        fileSortStr = "size"
                        fileSortAes = true
                    }
                    4 -> {
                        fileSort = 4
                        fileSortStr = "time"
                        fileSortAes = false
                    }
                    5 -> {
                        fileSort = 5
                        fileSortStr = "time"
                        fileSortAes = true
                    }

                }
                // A new sort order always reloads from the first page.
                offset = 0
                getFileList()
            }

        })
        ll_file_bottom.setOnSelectItemListener(object : FileLinearLayout.OnClickItemListener {
            override fun clickItem(itemType: Int) {
                // Bottom bar codes: 1 favourite, 2 download, 3 share, 4 rename, 5 more.
                when (itemType) {
                    1 -> {
                        //收藏
                        favoriteFile()
                    }
                    2 -> {//下载
                        // On Android 11 and later without all-files access, this opens the system
                        // settings screen with request code 1156 instead of downloading; the
                        // download is not started on that path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            //先判断有没有权限
                            if (!Environment.isExternalStorageManager()) {
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data = Uri.parse("package:$packageName")
                                startActivityForResult(intent, 1156)
                            }else{
                                downloadFile()
                            }
                        }else{
                            downloadFile()
                        }

                    }
                    3 -> {//分享
                        linkFile()
                    }
                    4 -> {//重命名
                        renameYunFile()
                    }
                    5 -> {//更多
                        moreTypeDialog()
                    }
                }
            }
        })
        filePopMoreWindow.setOnSelectItemListener(object : FilePopMoreWindow.OnClickItemListener {
            override fun clickItem(itemType: Int) {
                // Popup codes: 2 rename, 3 move (selectType 2), 4 copy (selectType 3), 5 details.
                when (itemType) {
                    2 -> {//重命名
                        renameYunFile()
                    }
                    5 -> {//详情
                        detailFile()
                    }
                    3 -> {//移动
                        moveCopyFile(2)
                    }
                    4 -> {//复制
                        moveCopyFile(3)
                    }
                }
            }
        })
        filePopAddMoreWindow.setOnSelectItemListener(object : FileTopPopWindow.OnClickItemListener {
            override fun clickItem(itemType: Int) {
                if (itemType == 1) {
                    sortFile()
                } else if (itemType == 2) {
                    // Opens search with the current category key, the same as the search icon in
                    // onClick.
                    val intent = Intent(this@FileOtherActivity, FileSearchActivity::class.java)
                    intent.putExtra("fileType", strType)
                    startActivity(intent)
                }
            }
        })
        fileExistDialog.setOnSelectItemListener(object : FileExistDialog.OnClickItemListener {
            // Handles one answer about a name clash. The answer's flag is stored on the item and
            // the item is queued; once sameIndex has reached the number of clashes, the queued
            // list is sent as a move (actionType 2) or a copy. With isCheck, the same flag is
            // applied to all remaining clashes and the batch is sent at once. Otherwise the next
            // clash is shown.
            override fun clickItem(contentInfo: ContentInfo, actionType: Int, flag: Int, isCheck: Boolean) {
                contentInfo.flag = flag
                notifyContentInfos.add(contentInfo)
                // Example with 3 clashes: showSameFile shows clash 0 and sets sameIndex to 1; the
                // first answer shows clash 1 (sameIndex 2), the second shows clash 2 (sameIndex
                // 3), and the third finds 3 == 3 and sends all 3 items.
                if (sameIndex == fileSameName.contents.size) {
                    if (actionType == 2) {
                        mPresenter!!.moveFileOrFolderInBatch(toFilePath, notifyContentInfos)
                    } else {
                        // A copy whose first item has flag -1 is sent directly; any other flag is
                        // first checked with isOneself against a copy destination, and if that
                        // check matches, the batch is dropped and the selection cleared.
                        if (notifyContentInfos[0].flag == -1) {
                            mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                        } else {
                            if (!isOneself(toFilePath, notifyContentInfos[0], 3)) {
                                mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0424))
                                fileListAdapter.cancelAll()
                            }
                        }
                    }
                    // Resets the conflict state so that the next move or copy starts from the
                    // first clash with an empty queue.
                    sameIndex = 0
                    fileExistDialog.dismiss()
                    notifyContentInfos = ArrayList()
                } else {
                    if (isCheck) {
                        // Walks the remaining clashes from sameIndex, giving each matching
                        // selected item the same flag and advancing sameIndex, before the batch is
                        // sent.
                        for (i in sameIndex until fileSameName.contents.size) {
                            val info = getCurrentExistFile()
                            if (info != null) {
                                info.flag = flag
                                notifyContentInfos.add(info)
                                sameIndex++
                            }
                        }
                        if (actionType == 2) {
                            mPresenter!!.moveFileOrFolderInBatch(toFilePath, notifyContentInfos)
                        } else {
                            if (notifyContentInfos[0].flag == -1) {
                                mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                            } else {
                                if (!isOneself(toFilePath, notifyContentInfos[0], 3)) {
                                    mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                                } else {
                                    ToastUtils.toast(getString(R.string.FAMILY0424))
                                    fileListAdapter.cancelAll()
                                }
                            }
                        }
                        sameIndex = 0
                        fileExistDialog.dismiss()
                        notifyContentInfos = ArrayList()
                    } else {
                        var info = getCurrentExistFile()
                        if (info != null) {
                            // All three flag branches do the same thing: show the clash at
                            // sameIndex with the number still left after it, then advance.
                            when (flag) {
                                -1 -> {
                                    fileExistDialog.showDialog(fileSameName.contents[sameIndex], info, actionType, fileSameName.contents.size - sameIndex - 1)
                                    sameIndex++
                                }
                                1->{
                                    fileExistDialog.showDialog(fileSameName.contents[sameIndex], info, actionType, fileSameName.contents.size - sameIndex - 1)
                                    sameIndex++
                                }
                                else ->{
                                    fileExistDialog.showDialog(fileSameName.contents[sameIndex], info, actionType, fileSameName.contents.size - sameIndex - 1)
                                    sameIndex++
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Offers copy (value 0) or details (value 1) and passes the selection count and first selected
     * item, so a selection must exist when it is opened.
     */
    private fun moreTypeDialog( ) {
        CollectionMoreTypeDialog(this, object : CallbackListener {
            override fun callBackCid(value: Int) {
                when (value) {
                    0 -> {
                        moveCopyFile(3)
                    }
                    1->{
                        detailFile()
                    }
                }
            }
        }, fileListAdapter.selectNum, fileListAdapter.selectContentInfos[0]).show()
    }

    /**
     * Returns true, and shows a toast, when a destination of the given type is the item's own
     * parent folder on the same uuid and either both share ids are positive or both are equal. The
     * parent is derived from the path: "/a.txt" splits into 2 parts and gives "/", while
     * "/docs/a.txt" gives "/docs".
     */
    private fun isOneself(toFilePath: ToFilePath, contentInfo: ContentInfo, type: Int): Boolean {
        if (toFilePath.type == type) {
            var cpPath = contentInfo.path
            var parentPath = "/"
            if (cpPath.split("/").size != 2) {
                parentPath = cpPath.substring(0, cpPath.lastIndexOf('/'))
            }
            if (toFilePath.path == parentPath && contentInfo.uuid == toFilePath.uuid) {
                if (contentInfo.share_user_id > 0 && toFilePath.share_user_id > 0) {
                    ToastUtils.toast(getString(R.string.FAMILY0424))
                    return true
                } else if (contentInfo.share_user_id == toFilePath.share_user_id) {
                    ToastUtils.toast(getString(R.string.FAMILY0424))
                    return true
                } else {
                    return false
                }
            } else {
                return false
            }
        }
        return false
    }

    private fun sortFile() {
        // The dialog is shown first and then marked with the current fileSort index.
        fileSortDialog.show()
        fileSortDialog.setStatus(fileSort)
    }

    private fun detailFile() {
        // Details need exactly one selected item; the selection is cleared after the screen is
        // launched.
        if (fileListAdapter.selectNum != 1) {
            Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT).show()
            return
        }
        val contentInfo = fileListAdapter.selectContentInfos[0]
        val intent = Intent(this, FileDetailActivity1::class.java)
        intent.putExtra("content", contentInfo as Parcelable)
        startActivity(intent)
        fileListAdapter.cancelAll()
    }

    private fun moveCopyFile(selectType: Int) {
        // More than 100 selected items are refused before any request is made.
        if (fileListAdapter.selectNum > 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158))
            return
        }
        selectNum = fileListAdapter.selectNum
        // Asks for space at "mnt"; in this class the flow continues in onEvent(MoveSpaceStatus).
        getMoveSpace("mnt", selectType)
    }

    private fun getMoveSpace(path: String, selectType: Int) {
        if (diskListPresenter != null) {
            // selectType is stored before the request so that the dialogs opened by the later
            // event read the right operation; nothing happens if there is no disk presenter.
            this.selectType = selectType
            diskListPresenter!!.getMoveSpace(path)
        }
    }

    private fun linkFile() {
        // Sharing needs exactly one item; the selection is cleared before the dialog opens, and
        // the dialog is kept in a field so that linkCreate can dismiss it after success.
        if (fileListAdapter.selectNum != 1) {
            Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT).show()
            return
        }
        val contentInfo = fileListAdapter.selectContentInfos[0]
        fileListAdapter.cancelAll()
        dialog = FileShareDialog1(this@FileOtherActivity, contentInfo, object :
            CallbackListenerValue {
            override fun callBackVoid(psd: String, date: Int, targetScene: Int) {
                linkDeviceCreate(psd, date, contentInfo, targetScene)
            }

        })
        dialog!!.show()
    }

    /**
     * First share request. Own items (share_user_id 0) send their file_id to createShareLinks;
     * shared items send share_id to createPublicShareLinks. The token, password, expiry and
     * encoded device info go in the query string. On code 0 the response is handed to linkCreate;
     * other codes show ErrorMsg text.
     */
    private fun linkDeviceCreate(psd: String, date: Int, contentInfo: ContentInfo, mTargetScene: Int) {
        val body = JSONObject()
        val array = JSONArray()
        val deviceInfo = DeviceUtil.getDeviceInfo(this)
        val encodeStr = StringUtil.getEncodeStr(deviceInfo)
        // Expiry is the end of the day given by TimeUtil.getTime(date), converted to a long by
        // TimeUtil.getLongTime.
        val expiredTime = TimeUtil.getLongTime(TimeUtil.getTime(date) + " 23:59:59")
        var url = ""
        if (contentInfo.share_user_id == 0) {
            array.put(contentInfo.file_id)
            url = (UrlUtil.getUrl("createShareLinks") + "?access_token="
                + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime + "&device_info=" + encodeStr)
        } else {
            array.put(contentInfo.share_id)
            url = (UrlUtil.getUrl("createPublicShareLinks") + "?access_token="
                + AccountManager.token + "&pwd=" + psd + "&expired_time=" + expiredTime + "&device_info=" + encodeStr)
        }
        try {
            body.put("file_ids", array)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        OkHttpUtils.getInstance().postJson(this, url, body.toString(), object : Callback() {
            override fun onSuccess(response: JSONObject) {
                val code = response.getInt("code")
                if (code == 0) {
                    linkCreate(response, contentInfo, expiredTime, psd, mTargetScene)
                } else {
                    ToastUtils.toast(ErrorMsg.getError(code))
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtils.toast(getString(R.string.error_internet))
            }
        })
    }

    /**
     * Second share request: registers the link with bar_code, link_type "1" for shared items or
     * "0" for own ones, the expiry, and the "files" array from the first response as a string. The
     * JSON body is DES-encrypted, Base64-encoded and trimmed of leading and trailing characters up
     * to space before posting.
     */
    private fun linkCreate(jsonObject: JSONObject, contentInfo: ContentInfo, expiredTime: Long, psd: String, mTargetScene: Int) {
        val linkBody = JsonObject()
        linkBody.addProperty("bar_code", barCode)
        linkBody.addProperty("description", "")
        if (contentInfo.share_user_id > 0) {
            linkBody.addProperty("link_type", "1")
        } else {
            linkBody.addProperty("link_type", "0")
        }
        linkBody.addProperty("expired_time", expiredTime)
        try {
            linkBody.addProperty("file", jsonObject.getJSONArray("files").toString())
            OkHttpUtils.getInstance().postJsonC(this, Constants.BASE_URL + "api/client/create_link?",
                DESUtil.encryptAndBase64(linkBody.toString(), "<DES_KEY>").trim { it <= ' ' }, object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    val code = response.getInt("code")
                    if (code == 0) {
                        if (dialog != null) {
                            dialog!!.dismiss()
                        }
                        val url = response.getString("link_url")
                        val base = getString(R.string.FAMILY0172)
                        val passwordText = base + psd
                        // Chat and timeline scenes go to wxShare with the link followed by the
                        // password text; scene 3 copies that same text to the clipboard. Any other
                        // scene only dismisses the dialog.
                        when (mTargetScene) {
                            SendMessageToWX.Req.WXSceneSession -> {
                                //聊天界面
                                wxShare(url, mTargetScene, contentInfo, "$url $passwordText")
                            }
                            SendMessageToWX.Req.WXSceneTimeline -> {
                                wxShare(url, mTargetScene, contentInfo, "$url $passwordText")
                            }
                            3 -> {
                                val cmb = this@FileOtherActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                cmb.setText("$url $passwordText")
                                ToastUtils.toast(getString(R.string.FAMILY1097))
                            }
                        }
                    } else {
                        ToastUtils.toast(ErrorMsg.getError(code))
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    ToastUtils.toast(getString(R.string.error_internet))
                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a WeChat webpage message titled with the file name. File types 8 and 10 take their
     * thumbnail from the server through getBitmap; others use a local icon, and folders have their
     * icon drawn on a white background first.
     */
    private fun wxShare(url: String, mTargetScene: Int, contentInfo: ContentInfo, description: String) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        //微信多媒体消息封装消息
        val msg = WXMediaMessage(webpage)
        msg.title = contentInfo.fileName
        msg.description = description
        if (FileTypeUtil.getFileType(contentInfo.fileName) == 8 || FileTypeUtil.getFileType(contentInfo.fileName) == 10) {
            getBitmap(msg, mTargetScene, contentInfo, contentInfo.fileName)
        } else {
            var bmp: Bitmap? = null
            if (contentInfo.isIs_dir) {
                bmp = BitmapFactory.decodeResource(resources, R.drawable.ic_type_folder)
                bmp = BitmapUtil.drawableBitmapOnWhiteBg(this@FileOtherActivity, bmp)
            } else {
                bmp = BitmapFactory.decodeResource(resources, FileTypeUtil.getFileTypeSrc(contentInfo.fileName))
            }
            msg.thumbData = BitmapUtil.bitmapBytes(bmp!!)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = msg
            req.scene = mTargetScene
            MyApplication.mWxApi.sendReq(req)
        }
    }

    private fun getBitmap(msg: WXMediaMessage, mTargetScene: Int, mContentInfo: ContentInfo?, title: String) {
        // The thumbnail URL comes from UrlUtil for this item; Glide's submit returns a future, and
        // the blocking get runs in the doAsync block.
        val url = UrlUtil.getThumbnailImageUrl(mContentInfo!!)
        val futureTarget = Glide.with(this)
            .asBitmap()
            .load(url)
            .submit()
        // the thumbnail is loaded off the main thread before the message is sent
        doAsync {
            val bitmap = futureTarget.get()
            // Sets the title again from the passed title, which wxShare supplies as the same file
            // name.
            msg.title = title
            msg.thumbData = BitmapUtil.bitmapBytes(bitmap)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = msg
            req.scene = mTargetScene
            MyApplication.mWxApi.sendReq(req)
        }
    }

    fun buildTransaction(type: String?): String? {
        // Gives the type followed by the current millisecond clock value, e.g. "webpage" plus the
        // timestamp digits; a null type gives the clock value alone.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    private fun favoriteFile() {
        // Favourites accept exactly one selected item, which must be neither a folder nor a shared
        // item; the call then toggles its current favourite state.
        if (fileListAdapter.selectNum != 1) {
            Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT).show()
            return
        }
        val contentInfo = fileListAdapter.selectContentInfos[0]
        if (contentInfo.isIs_dir) {
            Toast.makeText(this, getString(R.string.FAMILY0269), Toast.LENGTH_SHORT).show()
            return
        }
        if (contentInfo.share_user_id > 0) {
            ToastUtils.toast(getString(R.string.FAMILY0376))
            return
        }
        if (contentInfo.isIs_favorite) {
            mPresenter!!.removeFavorite(contentInfo.uuid, contentInfo.path)
        } else {
            mPresenter!!.setFavoriteFile(contentInfo.uuid, contentInfo.path, strType)
        }
    }

    /**
     * Splits the name at its last dot, e.g. "report.final.pdf" gives base "report.final" and
     * extension ".pdf", and "README" has no extension. The dialog edits only the base name, and
     * the new path keeps the old parent and extension: renaming "/docs/report.pdf" to "plan" sends
     * "/docs/plan.pdf".
     */
    private fun renameYunFile() {
        if (fileListAdapter.selectNum != 1) {
            Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT).show()
            return
        }
        val contentInfo = fileListAdapter.selectContentInfos[0]
        var extension = ""
        val name = if (contentInfo.fileName.indexOf(".") != -1) {
            // For a name that starts with its only dot, such as ".profile", the whole name becomes
            // the extension and the base name is empty.
            extension = contentInfo.fileName.substring(contentInfo.fileName.lastIndexOf("."), contentInfo.fileName.length)
            contentInfo.fileName.substring(0, contentInfo.fileName.lastIndexOf(extension))
        } else {
            contentInfo.fileName
        }
        FileAddDialog(this, object : PublicCallbackListener {
            override fun callBackCid(newName: String) {
                var endStr = contentInfo.path.lastIndexOf("/")
                var cpPath = contentInfo.path.substring(0, endStr + 1)
                mPresenter!!.reFilename(contentInfo, cpPath + newName + extension)
            }
        }, StringUtil.formatName(name, StringUtil.getRule(31)), contentInfo).show()
    }

    /**
     * Asks for confirmation, then deletes every selected item in one batch; showDelete then
     * removes them from the loaded list.
     */
    private fun deleteYunFile() {
        MaterialDialog.Builder(this)
            .title(R.string.FAMILY0121)
            .positiveText(R.string.FAMILY0069)
            .negativeText(R.string.FAMILY0070)
            .content(R.string.FAMILY0122)
            .onPositive { dialog, which ->
                mPresenter!!.deleteFileOrFolderInBatch(fileListAdapter.selectContentInfos)
            }
            .build().show()
    }

    /**
     * Requests read and write storage permission; DownloadFileCallback handles the outcome.
     */
    private fun downloadFile() {
        XXPermissions.with(this)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request(DownloadFileCallback(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(toFilePath: ToFilePath) {
        // Only the first selected item is checked, and only against move destinations (type 2).
        if (isOneself(toFilePath, fileListAdapter.selectContentInfos[0], 2)) {
            ToastUtils.toast(getString(R.string.FAMILY0424))
            fileListAdapter.cancelAll()
            return
        }
        this.toFilePath = toFilePath
        if (toFilePath.type == 2) {
            if (toFilePath.isEx || toFilePath.share_user_id > 0) {
                mPresenter!!.moveFileOrFolderInBatch(toFilePath,fileListAdapter.selectContentInfos)
            } else {
                mPresenter!!.swipNewExFolderInBatch(toFilePath, fileListAdapter.selectContentInfos, false,if (Constants.IS_PUBLIC) 1 else 0)
            }
        } else if (toFilePath.type == 3) {
            if (toFilePath.isEx || toFilePath.share_user_id > 0) {
                mPresenter!!.copyFileOrFolderInBatch(toFilePath, fileListAdapter.selectContentInfos)
            } else {
                mPresenter!!.swipNewExFolderInBatch(toFilePath, fileListAdapter.selectContentInfos, true,if (Constants.IS_PUBLIC) 1 else 0)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: TabEvent) {
        // A tab event with iTab 4 reloads this list from the first page.
        if (tabEvent.iTab == 4) {
            offset = 0
            getFileList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(connectStatus: ConnectStatus) {
        // Status 0 closes the screen.
        if (connectStatus.status == 0) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(status: MoveSpaceStatus) {
        if (status.status == 0) {
            val types = ArrayList<String>()
            types.add(getString(R.string.FAMILY0843))
            types.add(getString(R.string.FAMILY0211))
            SelectBottomTypeDialog(this, types, object : CallbackListener {
                override fun callBackCid(value: Int) {
                    if (value == 1) {
                        isPublic = 1
                        DeviceSpaceListDialog(0, this@FileOtherActivity, "", selectType, isPublic, selectNum).show()
                        if (deviceDirListDialog != null) {
                            deviceDirListDialog!!.dismiss()
                        }
                    } else if (value == 0) {
                        isPublic = 0
                        DeviceSpaceListDialog(0, this@FileOtherActivity, "", selectType, isPublic, selectNum).show()
                        if (deviceDirListDialog != null) {
                            deviceDirListDialog!!.dismiss()
                        }
                    }
                }
            }, object : PublicCallbackListener {
                // The second listener of this dialog ignores its value.
                override fun callBackCid(value: String) {
                }
            }).show()
        } else {
            deviceMoveUsbListDialog =
                DeviceMoveUsbListDialog(this, if (Constants.IS_PUBLIC) 1 else 0, selectType, selectNum, status.status)
            deviceMoveUsbListDialog!!.show()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.iv_right_more -> {
                filePopAddMoreWindow.showWindow(iv_right_more)
            }
            R.id.tv_cancel -> {
                fileListAdapter.cancelAll()
            }
            R.id.iv_sort -> {
                sortFile()
            }
            R.id.iv_search -> {
                ActivityUtils.nextCS(this, FileSearchActivity::class.java, "fileType", strType)
            }
            R.id.tv_select -> {
                // Chooses select-all or cancel-all by comparing the label text with FAMILY0188, so
                // the label must stay in step with the selectNum callback.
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

    /**
     * After a rename, the popup is closed and the list is reloaded from the first page.
     */
    override fun showRename() {
        ToastUtils.toast(getString(R.string.FAMILY0147))
        filePopMoreWindow.dismiss()
        offset = 0
        getFileList()
    }

    /**
     * Back first closes the popup, then clears a selection, and only then leaves the screen.
     */
    override fun onBackPressed() {
        if (filePopMoreWindow.isShowing) {
            filePopMoreWindow.dismiss()
            return
        }
        if (fileListAdapter.selectNum > 0) {
            fileListAdapter.cancelAll()
            return
        }
        finish()
    }

    override fun showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125))
        filePopMoreWindow.dismiss()
        // Deleted items are removed from the loaded list in place; there is no reload.
        fileListAdapter.data.removeAll(fileListAdapter.selectContentInfos)
        fileListAdapter.cancelAll()
    }

    override fun showMove() {
        // The success toast is shown only when the destination's isEx flag is not set; the list is
        // then reloaded and the selection cleared.
        if (!toFilePath.isEx) {
            ToastUtils.toast(getString(R.string.FAMILY0145))
        }
        filePopMoreWindow.dismiss()
        offset = 0
        getFileList()
        fileListAdapter.cancelAll()
    }

    override fun showCopy() {
        if (!toFilePath.isEx) {
            ToastUtils.toast(getString(R.string.FAMILY0146))
        }
        filePopMoreWindow.dismiss()
        offset = 0
        getFileList()
        fileListAdapter.cancelAll()
    }

    override fun showCloud(diskInfo: DeviceDiskInfo) {
        // Opens the folder picker for the chosen disk and operation; it is kept in a field so that
        // the space-choice handler can dismiss it.
        deviceDirListDialog = DeviceDirListDialog(0, this@FileOtherActivity, diskInfo, selectType, "NAS")
        deviceDirListDialog!!.show()
    }

    override fun showLoading() {
        showWaitingDialog()
    }

    override fun hideLoading() {
        hideWaitingDialog()
    }

    /**
     * Favourite changes reload from the first page so that the list shows the new state.
     */
    override fun showFavoriteSet(type: String) {
        ToastUtils.toast(getString(R.string.FAMILY0128))
        offset = 0
        getFileList()
    }

    override fun showFavoriteRemove() {
        ToastUtils.toast(getString(R.string.FAMILY0127))
        offset = 0
        getFileList()
    }

    /**
     * Starts conflict resolution with the clash at sameIndex; type 2 opens the dialog as a move
     * and anything else as a copy. The last argument is the number of clashes left after this one,
     * e.g. 3 clashes at index 0 give 2.
     */
    override fun showSameFile(fileSameName: FileSameName, type: Int) {
        this.fileSameName = fileSameName
        if (type == 2) {
            val info = getCurrentExistFile()
            if (info != null) {
                fileExistDialog.showDialog(fileSameName.contents[sameIndex], info, 2, fileSameName.contents.size - sameIndex - 1)
                sameIndex++
            }
        } else {
            val info = getCurrentExistFile()
            if (info != null) {
                fileExistDialog.showDialog(fileSameName.contents[sameIndex], info, 3, fileSameName.contents.size - sameIndex - 1)
                sameIndex++
            }
        }
    }

    /**
     * Finds the selected item whose path equals the current clash's from_path; returns null when
     * none matches, and then the callers neither show a dialog nor advance sameIndex.
     */
    private fun getCurrentExistFile(): ContentInfo? {
        fileListAdapter.selectContentInfos.forEach {
            if (it.path == fileSameName.contents[sameIndex].from_path) {
                LUtil.i("contentInfo$it")
                return it
            }
        }
        return null
    }

    /**
     * A failed first page shows the error layout and ends the refresh; a failed later page steps
     * offset back one page, e.g. from 200 to 100, so that the next load-more request asks for the
     * same page again.
     */
    override fun showSearchFail() {
        if (offset == 0) {
            viewReplacer.replace(R.layout.layout_error)
            srl_file_list.finishRefresh()
        } else {
            offset -= limit
            fileListAdapter.loadMoreFail()
        }
    }

    /**
     * The first page restores the list view, clears selection with cancelNetAll and replaces the
     * data; any page shorter than limit, e.g. 37 rows when limit is 100, ends load-more, while a
     * later full page re-arms it.
     */
    override fun showSearchFile(fileListInfo: FileListInfo, isPublic: Boolean, type: String) {
        if (offset == 0) {
            srl_file_list.finishRefresh()
            viewReplacer.restore()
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
     * These disk-view callbacks have no effect on this screen.
     */
    override fun showFormatStorage() {

    }

    override fun showUnMount() {

    }

    override fun showUpdateCloud() {

    }

    override fun showCloudFail() {

    }

    /**
     * Unlike showSearchFile, this restores the list view for every page and clears selection with
     * cancelAll on the first page; the paging rules are the same.
     */
    override fun showFile(fileListInfo: FileListInfo) {
        viewReplacer.restore()
        if (offset == 0) {
            srl_file_list.finishRefresh()
            fileListAdapter.cancelAll()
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
     * Same rollback rule as showSearchFail: a first-page failure shows the error layout, a later
     * failure undoes the offset step.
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

    override fun showCloud(diskInfo: DeviceUsbDiskInfo) {

    }

    override fun showCreateFolder() {

    }

    override fun showCloud(diskInfo: DiskInfo) {

    }
    var isWifiOp = false
}
