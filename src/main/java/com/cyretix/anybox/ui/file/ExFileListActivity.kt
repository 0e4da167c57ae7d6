/*
 * Shows the contents of one external storage device as a paged file list with a breadcrumb bar.
 * The device comes from the "ExFile" extra. Every navigation (opening a folder, tapping a
 * breadcrumb, going back, pulling to refresh) sets path, resets offset to 0 and calls
 * notifyFileData. The presenter answers through showFile or showFileFail, and offset decides
 * whether the result replaces the list or is appended to it. Selecting items slides in top and
 * bottom bars whose actions call the presenter, and its success callbacks reload or trim the list.
 * Move and copy destinations arrive later as ToFilePath events.
 */
package com.cyretix.anybox.ui.file

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.adapter.PathAdapter
import com.cyretix.anybox.base.BaseMvpActivity
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.DisplayPath
import com.cyretix.anybox.bean.ExternalStorageFileListInfo
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.bean.FileSameName
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.file.adapter.ExFileListAdapter
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.ui.file.presenter.ExFileListPresenter
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.filter.ChineseLengthFilter
import com.cyretix.anybox.util.filter.EmojiFilter
import com.cyretix.anybox.view.FileLinearLayout
import com.cyretix.anybox.view.ViewReplacer
import com.cyretix.anybox.view.popwindow.FilePopMoreWindow
import com.cyretix.anybox.view.popwindow.FileTopPopWindow
import com.cyretix.anybox.view.popwindow.UploadPopWindow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Acts as both the MVP view for ExFileListPresenter and the single click listener for the title
 * bar and selection bar, so onClick dispatches on the view id.
 */
class ExFileListActivity : BaseMvpActivity<FileContract.IExFileListView,
        ExFileListPresenter>(), FileContract.IExFileListView, View.OnClickListener {

    /**
     * Last destination event received by onEvent, kept after the move or copy request is sent.
     */
    private var toFilePath: ToFilePath? = null
    /**
     * Breadcrumb stack. Entry 0 is the device root, labelled with the device name. The last entry
     * is the folder being shown. clickItem appends to it, and breadcrumb taps trim it back.
     */
    private var filePaths: ArrayList<DisplayPath> = arrayListOf()
    private var pathAdapter = PathAdapter()
    /**
     * Created in initView before initListener runs, because initListener registers callbacks on
     * it.
     */
    private lateinit var fileListAdapter: ExFileListAdapter

    override fun createPresenter(): ExFileListPresenter {
        return ExFileListPresenter(this, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_file_list
    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.iv_search).visibility = View.GONE

        // The extra must hold exactly uuid, display name and path in that order. With any other
        // size the lateinit fields stay unset, and the first read of name two lines down throws
        // UninitializedPropertyAccessException.
        intent.getStringArrayExtra("ExFile")?.let {
            if (it.size == 3) {
                uuid = it[0]
                name = it[1]
                path = it[2]
            }
        }
        userId = SPUtil.getUserId(this)
        barCode = SPUtil.getString(this, "bar_code")
        findViewById<TextView>(R.id.tv_title).text = name

        findViewById<ImageView>(R.id.iv_upload).visibility = View.GONE

        // Loaded once here and reused by the selection callback each time the selection bars
        // appear or disappear.
        topAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_top_in)
        topAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_top_out)
        bottomAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_in)
        bottomAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_out)

        findViewById<RecyclerView>(R.id.rv_path).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pathAdapter.bindToRecyclerView(findViewById(R.id.rv_path))

        fileListAdapter = ExFileListAdapter()
        // The adapter gets the device uuid before it is bound, so rows can refer to the same
        // device as the activity.
        fileListAdapter.setUuid(uuid)
        findViewById<RecyclerView>(R.id.rv_file_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The empty layout is attached before binding, so a folder with no entries shows it
        // instead of a blank list.
        fileListAdapter.setEmptyView(R.layout.layout_empty, findViewById(R.id.rv_file_list))
        fileListAdapter.bindToRecyclerView(findViewById(R.id.rv_file_list))

        findViewById<FileLinearLayout>(R.id.ll_file_bottom).initLayout1()

        // The popup's content view is measured up front so it already has a width and height
        // before its first showWindow call from the bottom bar.
        filePopMoreWindow = FilePopMoreWindow(this, false)
        filePopMoreWindow!!.contentView.measure(
            FilePopMoreWindow.makeDropDownMeasureSpec(
                filePopMoreWindow!!.width
            ), FilePopMoreWindow.makeDropDownMeasureSpec(
                filePopMoreWindow!!.height
            )
        )

        // One icon pairs with the file_create string array. The popup reports item 1, which
        // initListener routes to addDirFile.
        val icons = intArrayOf(R.drawable.ic_file_create_dir)
        val items = resources.getStringArray(R.array.file_create)
        rightTopPopWindow = FileTopPopWindow(this, items, icons)

        initListener()

        // The root path gets a single breadcrumb. Any other starting path is split so that every
        // ancestor folder gets its own tappable entry.
        if (path == "/") {
            filePaths.add(DisplayPath(path, name))
        } else {
            findViewById<ImageView>(R.id.iv_upload).visibility = View.GONE
            // Example: "/a/b" splits into ["", "a", "b"]. The entries become ("/", device name),
            // ("/a", "a") and ("/a/b", "b"). The leading empty segment is why index 0 is replaced
            // by the root entry and why the inner loop starts at 1.
            val paths = path.split("/")
            LUtil.i(paths.toString())
            var i = 0
            // Each breadcrumb entry gets the path made of all segments up to its own
            for (item in paths) {
                var strPath = ""
                if (1 <= i) {
                    for (j in 1..i) {
                        strPath = "$strPath/${paths[j]}"
                    }
                }
                if (i == 0) {
                    filePaths.add(DisplayPath("/", name))
                } else {
                    filePaths.add(DisplayPath(strPath, item))
                }
                i++
            }
        }

        pathAdapter.setNewData(filePaths)

        // The progress layout covers the refresh area until the first page arrives, where showFile
        // restores it or showFileFail swaps in the error layout.
        viewReplacer = ViewReplacer(findViewById<SmartRefreshLayout>(R.id.srl_file_list))
        viewReplacer.replace(R.layout.layout_progress)

        notifyFileData()

    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_right_more).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_upload).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select).setOnClickListener(this)

        findViewById<SmartRefreshLayout>(R.id.srl_file_list).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Pull-to-refresh always reloads from the first page, so showFile takes its
                // replace branch.
                offset = 0
                notifyFileData()
            }
        })

        fileListAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Advances one page before requesting. showFileFail undoes this step on failure.
                // For example, offset 100 becomes 200, and a failed request puts it back to 100,
                // so a retry asks for the same page.
                offset += limit
                notifyFileData()
            }
        }, findViewById(R.id.rv_file_list))

        pathAdapter.setOnItemClickListener { _, _, position ->
            if (position < filePaths.size - 1) {
                path = filePaths[position].path
                shareUserId = filePaths[position].share_user_id
                viewReplacer.replace(R.layout.layout_progress)
                offset = 0
                notifyFileData()
                for (i in filePaths.size - 1 downTo position + 1) {
                    filePaths.remove(filePaths[i])
                }
                pathAdapter.notifyDataSetChanged()
            }
        }

        fileListAdapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int): Boolean {
                // Rows are assumed to be ContentInfo. A long press opens the detail screen for
                // that single row without touching the selection, and returning true consumes the
                // gesture.
                val contentInfo = adapter.data[position] as ContentInfo
                val intent = Intent(this@ExFileListActivity, FileDetailActivity1::class.java)
                intent.putExtra("content", contentInfo)
                intent.putExtra("uuid", uuid)
                startActivity(intent)
                return true
            }
        })

        fileListAdapter.setOnClickItemListener(object : ExFileListAdapter.OnClickItemListener {
            // Called with the current selection count. A positive count shows the bars with their
            // slide-in animation only when they are hidden, then updates the count text. The
            // select-all label switches when every loaded row is selected. A count of 0 slides the
            // bars out and hides them.
            override fun selectNum(i: Int) {
                if (i > 0) {
                    if (findViewById<RelativeLayout>(R.id.rl_select).visibility != View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rl_select).visibility = View.VISIBLE
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_select)
                            .startAnimation(topAnimIn)
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom)
                            .startAnimation(bottomAnimIn)
                    }
                    // The label text set here is also the state that onClick reads for tv_select,
                    // so the two string resources must stay distinct.
                    if (i == fileListAdapter.data.size) {
                        findViewById<TextView>(R.id.tv_select).text = getString(R.string.FAMILY0189)
                    } else {
                        findViewById<TextView>(R.id.tv_select).text = getString(R.string.FAMILY0188)
                    }
                    findViewById<TextView>(R.id.tv_select_num).text =
                        String.format(getString(R.string.FAMILY0241), i)
                } else {
                    if (findViewById<RelativeLayout>(R.id.rl_select).visibility == View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rl_select)
                            .startAnimation(topAnimOut)
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom)
                            .startAnimation(bottomAnimOut)
                        findViewById<RelativeLayout>(R.id.rl_select).visibility = View.GONE
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom).visibility =
                            View.GONE
                    }
                }
            }

            override fun clickItem(contentInfo: ContentInfo, position: Int) {
                // A folder row descends into it: it loads page 0 of the new path, pushes a
                // breadcrumb and scrolls the bar so the new last entry is visible. A file row is
                // stamped with the device uuid and handed to playFile together with the whole
                // loaded list.
                if (contentInfo.isIs_dir) {
                    path = contentInfo.file_path
                    viewReplacer.replace(R.layout.layout_progress)
                    offset = 0
                    notifyFileData()
                    filePaths.add(DisplayPath(contentInfo.file_path, contentInfo.file_name))
                    pathAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.rv_path)
                        .scrollToPosition(pathAdapter.data.size - 1)
                } else {
                    contentInfo.uuid = uuid
                    FileOpUtil.playFile(this@ExFileListActivity, contentInfo, fileListAdapter.data, true)
                }
            }
        })

        findViewById<FileLinearLayout>(R.id.ll_file_bottom).setOnSelectItemListener(object :
            FileLinearLayout.OnClickItemListener {
            override fun clickItem(i: Int) {
                // Bottom bar actions: 1 download, 2 rename, 3 delete, 4 opens the "more" popup
                // anchored to the bar itself.
                when (i) {
                    1 -> downloadFile()

                    2 -> renameYunFile()

                    3 -> deleteYunFile()

                    4 -> filePopMoreWindow!!.showWindow(findViewById(R.id.ll_file_bottom))
                }
            }
        })

        filePopMoreWindow!!.setOnSelectItemListener(object : FilePopMoreWindow.OnClickItemListener {
            override fun clickItem(i: Int) {
                // Popup item 3 requests a move and item 4 a copy. The values 2 and 3 passed on are
                // the same ToFilePath.type values that onEvent treats as move and copy.
                when (i) {
                    3 -> moveCopyFile(2)

                    4 -> moveCopyFile(3)

                    5 -> detailFile()
                }
            }
        })

        rightTopPopWindow!!.setOnSelectItemListener(object : FileTopPopWindow.OnClickItemListener {
            override fun clickItem(i: Int) {
                when (i) {
                    1 -> addDirFile()
                }
            }
        })

    }

    private fun addDirFile() {
        val builder = MaterialDialog.Builder(this)
        val dialog = builder.title(R.string.FAMILY0120)
            .inputType(InputType.TYPE_CLASS_TEXT)
            .input(getString(R.string.FAMILY0129), "",
                object : MaterialDialog.InputCallback {
                    override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
                        // An empty name only shows a toast. A name that fails StringUtil.isWriting
                        // with 31 gets a different toast, and only a name that passes reaches the
                        // presenter.
                        if (TextUtils.isEmpty(input)) {
                            val toast = Toast.makeText(this@ExFileListActivity,
                                getString(R.string.FAMILY0365), Toast.LENGTH_SHORT)
                            toast.show()
                        } else {
                            val folderName = input.toString()
                            if (StringUtil.isWriting(folderName, 31)) {
                                // At the root the parent path is used without appending, which
                                // avoids a double slash. For example "/" and "docs" give "/docs",
                                // while "/a" and "docs" give "/a/docs".
                                if (path == "/"){
                                    mPresenter!!.createFolder(uuid,"/$folderName")
                                }else{
                                    mPresenter!!.createFolder(uuid, "$path/$folderName")
                                }
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0587))
                            }
                        }
                    }
                }).negativeText(R.string.FAMILY0070)
            .show()
        // The input filters limit length and block emoji as characters are typed. The watcher
        // below then rewrites the whole text with StringUtil.restrictedText using rule 3.
        dialog.inputEditText!!.filters =
            arrayOf<InputFilter>(ChineseLengthFilter(20), EmojiFilter())
        dialog.inputEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val text = dialog.inputEditText!!.text.toString()
                val restrictedText = StringUtil.restrictedText(text, StringUtil.getRule(3))
                // setText fires this watcher again. Because of the comparison, nothing more is
                // rewritten once the text equals its restricted form, and the caret is moved to
                // the end because setText would otherwise reset it.
                if (text != restrictedText) {
                    dialog.inputEditText!!.setText(restrictedText)
                    dialog.inputEditText!!.setSelection(restrictedText.length)
                }

            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    private fun detailFile() {
        // Details only make sense for exactly one selected item, so a selection of 0 or 2 or more
        // only shows a toast. The selection is cleared after the detail screen is launched.
        if (fileListAdapter.selectNum != 1) {
            val toast = Toast.makeText(
                this, getString(R.string.FAMILY0157),
                Toast.LENGTH_SHORT
            )
            toast.show()
            return
        }
        val contentInfo = fileListAdapter.selectContentInfos[0]
        val intent = Intent(this, FileDetailActivity1::class.java)
        intent.putExtra("content", contentInfo)
        intent.putExtra("uuid", uuid)
        startActivity(intent)
        fileListAdapter.cancelAll()
    }

    private fun moveCopyFile(selectType: Int) {
        // Selections of 100 or more items are refused before opening the destination picker. The
        // chosen destination comes back later through onEvent.
        if (fileListAdapter.selectNum >= 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158))
            return
        }
        ActivityUtils.nextCI(this, DiskListSelectActivity::class.java, "selectType", selectType)

    }

    private fun renameYunFile() {
        if (fileListAdapter.selectNum != 1) {
            ToastUtils.toast(getString(R.string.FAMILY0157))
            return
        }
        val contentInfo = fileListAdapter.selectContentInfos[0]
        var suffix = ""
        // The extension is split off at the last dot, so only the base name is edited and the
        // suffix is appended again on submit. For example "report.final.pdf" gives the base
        // "report.final" and the suffix ".pdf". A name without a dot has an empty suffix.
        val name = if (contentInfo.fileName.indexOf(".") != -1) {
            suffix = contentInfo.fileName.substring(
                contentInfo.fileName.lastIndexOf("."),
                contentInfo.fileName.length)
            contentInfo.fileName.substring(
                0,
                contentInfo.fileName.lastIndexOf("."))
        } else {
            contentInfo.fileName
        }
        // The prefilled text is the base name passed through StringUtil.formatName with rule 31.
        // The typed text then gets the same filters and watcher as the new-folder dialog.
        val oldName = StringUtil.formatName(name, StringUtil.getRule(31))
        LUtil.i("oldName==" + oldName.length)
        val builder = MaterialDialog.Builder(this)

        val dialogs = builder.title(R.string.FAMILY0155).inputType(InputType.TYPE_CLASS_TEXT)
            .input(getString(R.string.FAMILY0156), oldName,
                object : MaterialDialog.InputCallback {
                    override fun onInput(dialog: MaterialDialog, input: CharSequence?) {

                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.toast(getString(R.string.FAMILY0365))
                        } else {
                            val newName = input.toString()
                            if (StringUtil.isWriting(newName, 31)) {
                                // Keeps the parent directory including its trailing slash. For
                                // example "/docs/report.pdf" gives "/docs/", and the new path
                                // becomes "/docs/" + newName + ".pdf".
                                val dir =
                                    contentInfo.file_path.substring(
                                        0,
                                        contentInfo.file_path.lastIndexOf(
                                            "/"
                                        ) + 1
                                    )
                                mPresenter!!.reFilename(
                                    uuid, contentInfo.file_path,
                                    dir + newName + suffix
                                )
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0587))
                            }
                        }
                    }
                }).negativeText(R.string.FAMILY0070)
            .show()

        dialogs.inputEditText!!.filters =
            arrayOf<InputFilter>(ChineseLengthFilter(20), EmojiFilter())
        dialogs.inputEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val text = dialogs.inputEditText!!.text.toString()

                val restrictedText =
                    StringUtil.restrictedText(text, StringUtil.getRule(3))
                if (text != restrictedText) {
                    dialogs.inputEditText!!.setText(restrictedText)
                    dialogs.inputEditText!!.setSelection(restrictedText.length)
                }

            }

            override fun afterTextChanged(editable: Editable) {}
        })

    }

    private fun deleteYunFile() {
        // Asks for confirmation first. The presenter receives the whole current selection, and
        // showDelete later drops those items from the loaded list.
        MaterialDialog.Builder(this)
            .title(R.string.FAMILY0121)
            .positiveText(R.string.FAMILY0069)
            .negativeText(R.string.FAMILY0070)
            .content(R.string.FAMILY0122)
            .onPositive { _, _ ->
                mPresenter!!.deleteFileOrFolderInBatch(uuid, fileListAdapter.selectContentInfos)
            }
            .build().show()
    }

    /**
     * Stored "wifi_op" preference, read again on every download request.
     */
    private var isWifiOp = false
    private fun downloadFile() {
        // A single folder in the selection cancels the whole download, because only files can be
        // downloaded here.
        for (contentInfo in fileListAdapter.selectContentInfos) {
            if (contentInfo.isIs_dir) {
                val toast = Toast.makeText(
                    this, getString(R.string.FAMILY0315),
                    Toast.LENGTH_SHORT
                )
                toast.show()
                return
            }
        }
        isWifiOp = SPUtil.get(this, "wifi_op", false) as Boolean

        // When the "wifi_op" preference is on and NetUtil.getCurrentNetType returns 2, the
        // download is refused with a toast before any dialog is shown.
        if (isWifiOp && NetUtil.getCurrentNetType(this) == 2) {
            ToastUtils.toast(getString(R.string.FAMILY0567))
            return
        }
        showWaitingDialog()
        // The transfer runs off the main thread while the waiting dialog blocks the screen. The
        // toast, clearing of the selection and hiding of the dialog happen back on the UI thread
        // once downLoadExFile returns.
        doAsync {
            FileOpUtil.downLoadExFile(
                fileListAdapter.selectContentInfos,
                uuid
            )
            uiThread {
                ToastUtils.toast(getString(R.string.FAMILY0137))
                fileListAdapter.cancelAll()
                hideWaitingDialog()
            }
        }
    }

    /**
     * Paging state: offset is the index of the first entry requested, and limit is the page size.
     * offset 0 marks a fresh load throughout the view callbacks.
     */
    private var offset = 0
    private var limit = 100

    private lateinit var viewReplacer: ViewReplacer

    /**
     * Every list load goes through here and always uses the current path and offset. The answer
     * arrives in showFile or showFileFail.
     */
    private fun notifyFileData() {
        mPresenter!!.getFileList(uuid, path, offset, limit, "time", false)
    }

    override fun showFile(fileListInfo: FileListInfo) {
        // A first page replaces everything: it ends the refresh spinner, removes the progress or
        // error layout, clears any selection and swaps in the new contents.
        if (offset == 0) {
            findViewById<SmartRefreshLayout>(R.id.srl_file_list).finishRefresh()
            viewReplacer.restore()
            fileListAdapter.cancelNetAll()
            fileListAdapter.data.clear()
            fileListAdapter.data.addAll(fileListInfo.contents)
            fileListAdapter.setNewData(fileListAdapter.data)
            fileListAdapter.notifyDataSetChanged()

            // A page shorter than limit means no more entries. For example, 37 entries with a
            // limit of 100 turns load-more off. A full page leaves load-more enabled.
            if (fileListInfo.contents.size < limit) {
                fileListAdapter.loadMoreEnd()
            }
        } else {
            // Later pages are appended. A short page ends load-more, and a full page marks this
            // load as complete so the next scroll can ask again.
            fileListAdapter.addData(fileListInfo.contents)
            if (fileListInfo.contents.size < limit) {
                fileListAdapter.loadMoreEnd()
            } else {
                fileListAdapter.loadMoreComplete()
            }
        }
    }

    /**
     * No-op: this screen hides its search button and only uses the FileListInfo version of
     * showFile.
     */
    override fun showSearchFile(fileListInfo: FileListInfo, isPublic: Boolean) {

    }

    override fun showFile(info: ExternalStorageFileListInfo, isPublic: Boolean) {

    }


    /**
     * A failed first page replaces the list area with the error layout. A failed later page rolls
     * offset back by one page, so the same page is requested on retry.
     */
    override fun showFileFail() {
        if (offset == 0) {
            viewReplacer.replace(R.layout.layout_error)
            findViewById<SmartRefreshLayout>(R.id.srl_file_list).finishRefresh()
        } else {
            offset -= limit
            fileListAdapter.loadMoreFail()
        }
    }

    override fun showSearchFail() {}

    override fun showLoading() {
        showWaitingDialog()
    }

    override fun hideLoading() {
        hideWaitingDialog()
    }

    /**
     * Upload popup, created lazily by showMoreWindow and destroyed in onDestroy.
     */
    private var uploadPopWindow: UploadPopWindow? = null
    private var userId = 0
    private var shareUserId = 0
    /**
     * Device uuid from the "ExFile" extra. It is internal, so other classes in the module can read
     * it, and it is sent with every presenter call and detail launch.
     */
    internal lateinit var uuid: String
    private lateinit var name: String
    /**
     * Current folder on the device. "/" is the root, and every navigation path reassigns it before
     * calling notifyFileData.
     */
    private lateinit var path: String
    private lateinit var barCode: String
    private var rightTopPopWindow: FileTopPopWindow? = null
    private var filePopMoreWindow: FilePopMoreWindow? = null

    /**
     * Unregisters this activity from the default EventBus so that ToFilePath events stop reaching
     * it after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (uploadPopWindow != null && uploadPopWindow != null) {
            uploadPopWindow!!.destroy()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(toFilePath: ToFilePath) {
        // Moving into the folder that is already shown on the same device is refused, and the
        // selection is cleared. Copy requests (type 3) do not go through this check.
        if (toFilePath.type == 2){
            if (toFilePath.path == path && toFilePath.uuid == uuid){
                ToastUtils.toast(getString(R.string.FAMILY0424))
                fileListAdapter.cancelAll()
                return
            }
        }
        this.toFilePath = toFilePath
        // Type 2 is a move and type 3 is a copy. When the destination is on this same device (isEx
        // with a matching uuid), the in-device batch call is used. Any other destination goes
        // through swipExFolderInBatch, with false for move, true for copy, and this device's uuid
        // as the source. Other types are only stored.
        if (toFilePath.type == 2) {
            if (toFilePath.isEx) {
                if (toFilePath.uuid == uuid) {
                    mPresenter!!.moveFileOrFolderInBatch(toFilePath, fileListAdapter.selectContentInfos)
                } else {
                    mPresenter!!.swipExFolderInBatch(
                        toFilePath,
                        fileListAdapter.selectContentInfos,
                        false,
                        uuid
                    )
                }
            } else {
                mPresenter!!.swipExFolderInBatch(
                    toFilePath,
                    fileListAdapter.selectContentInfos,
                    false,
                    uuid
                )
            }
        } else if (toFilePath.type == 3) {
            if (toFilePath.isEx) {
                if (toFilePath.uuid == uuid) {
                    mPresenter!!.copyFileOrFolderInBatch(toFilePath, fileListAdapter.selectContentInfos)
                } else {
                    mPresenter!!.swipExFolderInBatch(
                        toFilePath,
                        fileListAdapter.selectContentInfos,
                        true,
                        uuid
                    )
                }

            } else {
                mPresenter!!.swipExFolderInBatch(
                    toFilePath,
                    fileListAdapter.selectContentInfos,
                    true,
                    uuid
                )
            }

        }
    }

    /**
     * After a folder is created, the top popup is closed and the list reloads from the first page
     * so the new folder appears.
     */
    override fun showCreateFolder() {
        ToastUtils.toast(getString(R.string.FAMILY0144))
        rightTopPopWindow!!.dismiss()
        offset = 0
        notifyFileData()
    }

    private lateinit var topAnimIn: Animation
    private lateinit var topAnimOut: Animation
    private lateinit var bottomAnimIn: Animation
    private lateinit var bottomAnimOut: Animation

    private fun showMoreWindow(view: View?) {
        if (uploadPopWindow == null) {
            uploadPopWindow = UploadPopWindow(this@ExFileListActivity)
            uploadPopWindow!!.init()
        }
        // The target is rebuilt on every show so the popup always points at the folder currently
        // displayed, even though the popup itself is created only once.
        uploadPopWindow!!.mToFilePath = ToFilePath(uuid, path, 0)
        uploadPopWindow!!.showMoreWindow(view)

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> back()

            R.id.iv_upload -> showMoreWindow(view)

            R.id.iv_right_more -> rightTopPopWindow!!.showWindow(findViewById(R.id.iv_right_more))

            R.id.tv_cancel -> fileListAdapter.cancelAll()

            R.id.tv_select -> {
                // The button's own text decides the action: the select-all label selects every
                // loaded row, and the other label clears the selection. The text is switched
                // immediately, ahead of the selection callback.
                if (findViewById<TextView>(R.id.tv_select).text == getString(R.string.FAMILY0188)) {
                    fileListAdapter.selectAll()
                    findViewById<TextView>(R.id.tv_select).text = getString(R.string.FAMILY0189)
                } else {
                    fileListAdapter.cancelAll()
                    findViewById<TextView>(R.id.tv_select).text = getString(R.string.FAMILY0188)
                }

            }

            else -> {
            }
        }
    }

    /**
     * The system back key follows the same steps as the title bar's back arrow.
     */
    override fun onBackPressed() {
        back()
    }

    /**
     * Back unwinds one layer at a time, in this order: first it closes the open "more" popup, then
     * it clears a selection, then it returns to the parent breadcrumb. It only finishes the
     * activity when the root is the only breadcrumb left.
     */
    private fun back() {
        if (filePopMoreWindow!!.isShowing) {
            filePopMoreWindow!!.dismiss()
            return
        }
        if (fileListAdapter.selectNum > 0) {
            fileListAdapter.cancelAll()
        } else {
            val size = pathAdapter.data.size
            if (size > 1) {
                // The second-to-last breadcrumb becomes the current folder. The last entry is
                // removed only after the reload has been requested.
                path = pathAdapter.getItem(size - 2)!!.path
                viewReplacer.replace(R.layout.layout_progress)
                offset = 0
                notifyFileData()
                pathAdapter.data.removeAt(size - 1)
                pathAdapter.notifyDataSetChanged()
            } else {
                finish()
            }
        }
    }

    /**
     * After a rename, the list is reloaded from the first page so the renamed entry shows its new
     * name.
     */
    override fun showRename() {
        ToastUtils.toast(getString(R.string.FAMILY0147))
        filePopMoreWindow!!.dismiss()
        offset = 0
        notifyFileData()
    }

    /**
     * Deleted items are removed from the loaded data directly instead of reloading. This relies on
     * the selection still holding the same ContentInfo objects that are in the list.
     */
    override fun showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125))
        filePopMoreWindow!!.dismiss()
        fileListAdapter.data.removeAll(fileListAdapter.selectContentInfos)
        fileListAdapter.cancelAll()

    }

    /**
     * A move takes the items out of this folder, so they are dropped from the loaded list the same
     * way as after a delete.
     */
    override fun showMove() {
        filePopMoreWindow!!.dismiss()
        fileListAdapter.data.removeAll(fileListAdapter.selectContentInfos)
        fileListAdapter.cancelAll()

    }

    /**
     * A copy can land in the folder being shown, so the list is reloaded from the first page
     * instead of being edited in place.
     */
    override fun showCopy() {
        filePopMoreWindow!!.dismiss()
        offset = 0
        notifyFileData()
    }

    override fun showFavoriteSet() {

    }

    override fun showFavoriteRemove() {

    }

    override fun showSameFile(fileSameName: FileSameName, type: Int) {
    }

}
