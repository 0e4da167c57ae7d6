/*
 * Browses the folders of one external storage volume page by page and lets the user select entries
 * to download, inspect, move or copy. The launching intent supplies four strings that fix the
 * volume, the root title, the starting folder and a name handed to downloads. Every listing
 * request goes through notifyFileData, which reads the shared selectName, offset and limit.
 * Replies arrive in showFile or showFileFail, which use offset to tell a fresh first page from an
 * appended one. filePaths is the breadcrumb trail: opening a folder pushes onto it, and back or a
 * breadcrumb tap pops from it. Move and copy are finished by MoveSpaceStatus and ToFilePath events
 * received over EventBus on the main thread.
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
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.BaseMvpActivity
import com.cyretix.anybox.bean.DeviceDiskInfo
import com.cyretix.anybox.bean.DeviceUsbDiskInfo
import com.cyretix.anybox.bean.DiskInfo
import com.cyretix.anybox.bean.DisplayPath
import com.cyretix.anybox.bean.ExternalStorageFileListInfo
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.bean.FileSameName
import com.cyretix.anybox.event.MoveSpaceStatus
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.file.adapter.ExFileListAdapter1
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.ui.file.presenter.DiskListPresenter
import com.cyretix.anybox.ui.file.presenter.ExFileListPresenter
import com.cyretix.anybox.ui.file.serach.activity.MineSpaceActivity
import com.cyretix.anybox.ui.main.listener.CallbackListener
import com.cyretix.anybox.ui.main.listener.PublicCallbackListener
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.filter.ChineseLengthFilter
import com.cyretix.anybox.util.filter.EmojiFilter
import com.cyretix.anybox.view.FileLinearLayout
import com.cyretix.anybox.view.ViewReplacer
import com.cyretix.anybox.view.dialog.DeviceDirListDialog
import com.cyretix.anybox.view.dialog.DeviceMoveUsbListDialog
import com.cyretix.anybox.view.dialog.DeviceSpaceListDialog
import com.cyretix.anybox.view.dialog.SelectBottomTypeDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.Objects

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Acts as the view for two presenters: ExFileListPresenter handles listing, folder creation and
 * batch transfers, and DiskListPresenter handles target-space lookups for move and copy.
 */
class ExFileListActivity1 : BaseMvpActivity<FileContract.IExFileListView, ExFileListPresenter>(),
    FileContract.IExFileListView, View.OnClickListener, FileContract.IDiskListView {
    /**
     * First intent string, sent as the uuid to the adapter, to the detail screen and to
     * createFolder, and compared with ToFilePath.uuid.
     */
    private lateinit var pathName: String
    /**
     * Title shown when the first breadcrumb is on screen, both in initView and when back() or a
     * breadcrumb tap returns to the root.
     */
    private lateinit var conversionName: String
    /**
     * Folder being listed. It must be updated before notifyFileData runs, because the request
     * reads it at call time. It is also the base path for new folders and downloads.
     */
    lateinit var selectName: String
    /**
     * Used only as an argument to FileOpUtil.downLoadExFile1.
     */
    lateinit var diskConversionName: String
    lateinit var fileListAdapter: ExFileListAdapter1
    /**
     * Breadcrumb entries, from the start folder at index 0 to the folder currently on screen at
     * the end.
     */
    private var filePaths = arrayListOf<DisplayPath>()
    private var pathAdapter = PathAdapter()

    /**
     * The page asked for. It also tells showFile and showFileFail whether the reply is a first
     * page (0) or a further page.
     */
    private var offset = 0
    /**
     * Page size. A reply with fewer than limit entries ends load-more. With 100, successive
     * load-more calls request offsets 0, 100, 200 and so on.
     */
    private var limit = 100

    private lateinit var topAnimIn: Animation
    private lateinit var topAnimOut: Animation
    private lateinit var bottomAnimIn: Animation
    private lateinit var bottomAnimOut: Animation
    private lateinit var viewReplacer: ViewReplacer
    /**
     * Last destination event that went past the same-folder check in onEvent(ToFilePath).
     */
    private var toFilePath: ToFilePath? = null
    /**
     * Set to 2 or 3 by moveCopyFile from bottom-bar actions 3 and 4, and later read by the target
     * dialogs built in onEvent and showCloud.
     */
    private var selectType = 0
    /**
     * Set to 0 or 1 by the choice in the SelectBottomTypeDialog and passed to the batch transfer
     * calls.
     */
    private var isPublic = 0
    /**
     * Selection count captured when move or copy starts, so the dialogs opened later by events get
     * the count from that moment.
     */
    private var selectNum = 0
    private var isWifiOp = false
    /**
     * Created in initView with MineSpaceActivity's class name, and only used by moveCopyFile to
     * request target space.
     */
    private var diskListPresenter: DiskListPresenter? = null

    override fun createPresenter(): ExFileListPresenter {
        return ExFileListPresenter(this, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_file_list1
    }

    /**
     * Order matters here: the intent strings must be read before the adapter gets its uuid and the
     * title is set, the adapter must exist before initListener attaches to it, and the progress
     * placeholder must be in place before the first request.
     */
    override fun initView(savedInstanceState: Bundle?) {
        diskListPresenter = DiskListPresenter(
            MineSpaceActivity::class.java.name,
            this
        )
        findViewById<ImageView>(R.id.iv_search).visibility = View.GONE
        // Only an array of exactly four strings is read, in the order volume, root title, start
        // folder and download name.
        val stringArrayExtra = intent.getStringArrayExtra("ExFile")
        if (stringArrayExtra != null && stringArrayExtra.size == 4) {
            pathName = stringArrayExtra[0]
            conversionName = stringArrayExtra[1]
            selectName = stringArrayExtra[2]
            diskConversionName = stringArrayExtra[3]
        }
        findViewById<TextView>(R.id.tv_title).text = conversionName
        findViewById<ImageView>(R.id.iv_upload).visibility = View.GONE

        topAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_top_in)
        topAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_top_out)
        bottomAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_in)
        bottomAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_out)

        findViewById<RecyclerView>(R.id.rv_path).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pathAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_path))

        fileListAdapter = ExFileListAdapter1()
        fileListAdapter.setUuid(pathName)
        findViewById<RecyclerView>(R.id.rv_file_list).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        fileListAdapter.setEmptyView(
            R.layout.layout_empty,
            findViewById<RecyclerView>(R.id.rv_file_list)
        )
        fileListAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_file_list))
        findViewById<FileLinearLayout>(R.id.ll_file_bottom).initLayout3()

        // Attaches to fileListAdapter and pathAdapter, so it has to run after both are set up
        // above.
        initListener()
        if (selectName == "/") {
            filePaths.add(DisplayPath(selectName, conversionName))
        } else {
            filePaths.add(DisplayPath(selectName, conversionName))
        }
        // The breadcrumb starts with a single entry for the start folder, labelled with the root
        // title.
        pathAdapter.setNewData(filePaths)
        viewReplacer = ViewReplacer(findViewById<SmartRefreshLayout>(R.id.srl_file_list))
        // Covers the refresh layout with a progress view. A first-page showFile restores it, and
        // showFileFail swaps in the error layout instead.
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
            // Pull-to-refresh always reloads from the first page, so showFile replaces the list
            // instead of appending to it.
            override fun onRefresh(it: RefreshLayout) {
                offset = 0
                notifyFileData()
            }
        })


        fileListAdapter.setOnLoadMoreListener(
            BaseQuickAdapter.RequestLoadMoreListener {
                // Advances by one page before requesting. With limit 100, a second load-more asks
                // for offset 200.
                offset += limit
                notifyFileData()
            }, findViewById<RecyclerView>(R.id.rv_file_list)
        )

        // A tap on the last crumb does nothing, since that folder is already shown. Example: with
        // crumbs [root, a, b], tapping position 1 lists a, sets the title to the text after a's
        // last slash, then drops b.
        pathAdapter.setOnItemClickListener { adapter, view, position ->
            if (position < filePaths.size - 1) {
                selectName = filePaths[position].path
                findViewById<TextView>(R.id.tv_title).text =
                    if (position == 0) conversionName else selectName.substring(selectName.lastIndexOf(
                        "/"
                    ) + 1)
                viewReplacer.replace(R.layout.layout_progress)
                offset = 0
                notifyFileData()
                // Removes entries from the end down to position + 1, so the indexes still to be
                // removed stay valid.
                for (i in filePaths.size - 1 downTo position+1) {
                    filePaths.remove(filePaths[i])
                }
                pathAdapter.notifyDataSetChanged()
            }
        }

        // A long press opens the detail screen for that single entry without touching the current
        // selection.
        fileListAdapter?.setOnItemLongClickListener { adapter, view, position ->
            val contentInfo = adapter.data[position] as ExternalStorageFileListInfo.CurrentInfo
            val intent =
                Intent(this@ExFileListActivity1, FileDetailActivity2::class.java)
            intent.putExtra("content", contentInfo)
            intent.putExtra("uuid", pathName)
            startActivity(intent)
            true
        }

        fileListAdapter.setOnClickItemListener(object : ExFileListAdapter1.OnClickItemListener {
            // Called by the adapter with the new selection count. The top and bottom bars are
            // animated in or out only when their visibility actually changes, so repeated counts
            // do not replay the animation.
            override fun selectNum(num: Int) {
                if (num > 0) {
                    if (findViewById<RelativeLayout>(R.id.rl_select).visibility != View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rl_select).visibility = View.VISIBLE
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom).visibility = View.VISIBLE

                        findViewById<RelativeLayout>(R.id.rl_select).startAnimation(topAnimIn)
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom).startAnimation(
                            bottomAnimIn
                        )
                    }
                    // When every loaded entry is selected, the label switches to FAMILY0189.
                    // onClick compares the label with FAMILY0188 to decide between select-all and
                    // cancel-all, so the label and the selection state must stay in step.
                    if (num == fileListAdapter.data.size) {
                        findViewById<TextView>(R.id.tv_select).text = getString(R.string.FAMILY0189)
                    } else {
                        findViewById<TextView>(R.id.tv_select).text = getString(R.string.FAMILY0188)
                    }
                    findViewById<TextView>(R.id.tv_select_num).text =
                        String.format(getString(R.string.FAMILY0241), num)
                    // download is only offered when no folder is selected
                    var isPublic = true
                    for (fileContentInfo in fileListAdapter.selectContentInfos) {
                        if (fileContentInfo?.is_dir == 1) {
                            isPublic = false
                            break
                        }
                    }
                    findViewById<FileLinearLayout>(R.id.ll_file_bottom).setPublicDownload(isPublic)
                    // The info icon state depends on whether exactly one entry is selected, which
                    // is the same rule detailFile enforces.
                    if (num > 1) {
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom).setInfoIcon(false, 1)
                    } else {
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom).setInfoIcon(true, 1)
                    }
                } else {
                    // A count of zero hides both bars, but only if they are showing.
                    if (findViewById<RelativeLayout>(R.id.rl_select).visibility == View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rl_select).startAnimation(topAnimOut)
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom).startAnimation(
                            bottomAnimOut
                        )
                        findViewById<RelativeLayout>(R.id.rl_select).visibility = View.GONE
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom).visibility = View.GONE
                    }
                }
            }

            override fun clickItem(
                contentInfo: ExternalStorageFileListInfo.CurrentInfo,
                position: Int
            ) {
                // Only folders navigate: the folder's path becomes selectName, its name is pushed
                // as a crumb, and the breadcrumb bar scrolls to the new last entry. Taps on files
                // do nothing here.
                if (contentInfo.is_dir == 1) {
                    selectName = contentInfo.file_path
                    val substring = selectName.substring(selectName.lastIndexOf("/") + 1)
                    findViewById<TextView>(R.id.tv_title).text = substring
                    viewReplacer.replace(R.layout.layout_progress)
                    offset = 0
                    notifyFileData()
                    filePaths.add(
                        DisplayPath(
                            contentInfo.file_path,
                            contentInfo.name
                        )
                    )
                    pathAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.rv_path).scrollToPosition(pathAdapter.data.size - 1)
                }
            }
        })

        findViewById<FileLinearLayout>(R.id.ll_file_bottom).setOnSelectItemListener(object :
    FileLinearLayout.OnClickItemListener {
            override fun clickItem(type: Int) {
                // Maps bottom-bar codes to actions: 1 downloads, 2 opens details, and 3 and 4
                // start moveCopyFile with selectType 2 and 3.
                when (type) {
                    1 -> {
                        downloadFile()
                    }
                    2 -> {
                        detailFile()
                    }
                    3 -> {
                        moveCopyFile(2)
                    }
                    4 -> {
                        moveCopyFile(3)
                    }
                }
            }

        })
    }

    /**
     * Asks for a folder name and builds the new path under selectName. The root is handled apart
     * to avoid a double slash: input x gives /x under /, and /a/x under /a. Success comes back
     * through showCreateFolder.
     */
    private fun addDirFile() {
        val dialog = MaterialDialog.Builder(this)
            .title(R.string.FAMILY0120)
            .inputType(InputType.TYPE_CLASS_TEXT)
            .input(getString(R.string.FAMILY0129),
                "",
                object : MaterialDialog.InputCallback {
                    override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
                        if (TextUtils.isEmpty(input)) {
                            Toast.makeText(
                                this@ExFileListActivity1,
                                getString(R.string.FAMILY0365),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            val dir = input.toString()
                            // Names for which StringUtil.isWriting(dir, 31) is false get a toast
                            // and no request.
                            if (StringUtil.isWriting(
                                    dir,
                                    31
                                )
                            ) {
                                if (selectName == "/") {
                                    mPresenter!!.createFolder(pathName, "/$dir")
                                } else {
                                    mPresenter!!.createFolder(
                                        pathName,
                                        "$selectName/$dir"
                                    )
                                }
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0587))
                            }
                        }
                    }
                })
            .negativeText(R.string.FAMILY0070)
            .show()
        // Set after show() so the filters apply to the dialog's own edit field. They cap length
        // through ChineseLengthFilter(20) and drop emoji.
        dialog.inputEditText!!.filters =
            arrayOf<InputFilter>(ChineseLengthFilter(20), EmojiFilter())

        dialog.inputEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Replaces the text whenever StringUtil.restrictedText changes it. The setText call
            // fires this watcher again, but the second pass finds typed and restricted text equal,
            // so it stops there.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = dialog.inputEditText!!.text
                Objects.requireNonNull<Editable?>(text)
                val typedText = text.toString()
                val restrictedText = StringUtil.restrictedText(typedText, StringUtil.getRule(3))
                if (typedText != restrictedText) {
                    dialog.inputEditText!!.setText(restrictedText)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }


    /**
     * Needs exactly one selected entry. That entry opens the detail screen with the volume uuid,
     * and the selection is cleared afterwards.
     */
    private fun detailFile() {
        if (fileListAdapter.selectNum != 1) {
            Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT).show()
            return
        }
        val contentInfo = fileListAdapter.selectContentInfos[0] as ExternalStorageFileListInfo.CurrentInfo
        val intent = Intent(this, FileDetailActivity2::class.java)
        intent.putExtra("content", contentInfo)
        intent.putExtra("uuid", pathName)
        startActivity(intent)


        fileListAdapter.cancelAll()
    }


    /**
     * Stores the operation type and the current count first, because the event handlers that open
     * the target dialogs read them later. A selection of 100 or more is refused.
     */
    private fun moveCopyFile(selectType: Int) {
        this.selectType = selectType
        if (fileListAdapter.selectNum >= 100) {
            ToastUtils.toast(getString(R.string.FAMILY0158))
            return
        }
        selectNum = fileListAdapter.selectNum

        diskListPresenter?.getMoveSpace("mnt")
    }

    /**
     * Checks run in order: any selected folder blocks the download, then more than 100 entries,
     * then the stored wifi_op preference. A selection of exactly 100 can be downloaded.
     */
    private fun downloadFile() {
        for (contentInfo in fileListAdapter.selectContentInfos) {
            if (contentInfo?.is_dir == 1) {
                Toast.makeText(this, getString(R.string.FAMILY0315), Toast.LENGTH_SHORT).show()
                return
            }
        }
        if (fileListAdapter.selectNum > 100) {
            Toast.makeText(this, getString(R.string.FAMILY1198), Toast.LENGTH_SHORT).show()
            return
        }
        isWifiOp = SPUtil.get(this, "wifi_op", false) as Boolean
        // With the wifi_op preference on and NetUtil reporting network type 2, the download is
        // refused with a toast.
        if (isWifiOp && NetUtil.getCurrentNetType(this) == 2
        ) {
            ToastUtils.toast(getString(R.string.FAMILY0567))
        } else {
            showWaitingDialog()
            // The download runs off the main thread. The toast, clearing the selection and hiding
            // the waiting dialog happen back on the UI thread after FileOpUtil.downLoadExFile1
            // returns.
            doAsync {
                FileOpUtil.downLoadExFile1(
                    fileListAdapter.selectContentInfos,
                    selectName,
                    diskConversionName
                )
                uiThread {
                    ToastUtils.toast(getString(R.string.FAMILY0137))
                    fileListAdapter.cancelAll()
                    hideWaitingDialog()
                }
            }

        }
    }

    /**
     * Single entry point for listing requests. It reads selectName, offset and limit at the moment
     * it is called.
     */
    private fun notifyFileData() {
        mPresenter!!.getFileList(selectName, offset, limit)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus so events stop reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Status 0 offers two targets. Choice 0 sets isPublic to 0 and choice 1 sets it to 1, and
     * either way a DeviceSpaceListDialog opens with the stored type and count. Status 1 opens the
     * USB list dialog with Constants.IS_PUBLIC mapped to 1 or 0. Any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(status: MoveSpaceStatus) {
        if (status.status == 0) {
            val list = ArrayList<String>()
            list.add(getString(R.string.FAMILY0843))
            list.add(getString(R.string.FAMILY0211))
            val dialog = SelectBottomTypeDialog(this, list,
                object : CallbackListener {
                    override fun callBackCid(cid: Int) {
                        if (cid == 0) {
                            isPublic = 0
                            val spaceListDialog = DeviceSpaceListDialog(
                                0,
                                this@ExFileListActivity1,
                                "",
                                selectType,
                                isPublic,
                                selectNum
                            )
                            spaceListDialog.show()
                        } else if (cid == 1) {
                            isPublic = 1
                            val spaceListDialog = DeviceSpaceListDialog(
                                0,
                                this@ExFileListActivity1,
                                "",
                                selectType,
                                isPublic,
                                selectNum
                            )
                            spaceListDialog.show()
                        }
                    }
                }, object : PublicCallbackListener {
                    override fun callBackCid(pathName: String?) {}
                })
            dialog.show()
        } else if (status.status == 1) {
            val dialog = DeviceMoveUsbListDialog(
                this, if (Constants.IS_PUBLIC) 1 else 0, selectType, selectNum, status.status
            )
            dialog.show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(toFilePath: ToFilePath) {
        // A type 2 event aimed at the folder and volume already on screen is refused with a toast,
        // the selection is cleared, and no request is made.
        if (toFilePath.type == 2) {
            if (toFilePath.path == selectName &&
                toFilePath.uuid == pathName
            ) {
                ToastUtils.toast(getString(R.string.FAMILY0424))
                fileListAdapter.cancelAll()
                return
            }
        }
        this.toFilePath = toFilePath
        // isEx picks moveOrCopyFolderInBatch or moveFileExStorageInternalInBatch. The last
        // argument is 1 for type 2 and 0 for type 3. Other types are only stored.
        if (toFilePath.type == 2) {
            if (toFilePath.isEx)
                mPresenter!!.moveOrCopyFolderInBatch(
                    toFilePath,
                    fileListAdapter.selectContentInfos, isPublic, 1
                )
            else
            mPresenter!!.moveFileExStorageInternalInBatch(
                toFilePath,
                fileListAdapter.selectContentInfos, isPublic, 1
            )
        } else if (toFilePath.type == 3) {

            if (toFilePath.isEx) {
                mPresenter!!.moveOrCopyFolderInBatch(
                    toFilePath,
                    fileListAdapter.selectContentInfos, isPublic, 0
                )
            } else {
                mPresenter!!.moveFileExStorageInternalInBatch(
                    toFilePath,
                    fileListAdapter.selectContentInfos, isPublic, 0
                )
            }


        }
    }


    /**
     * Reloads the first page so the new folder shows up in the fetched listing.
     */
    override fun showCreateFolder() {
        ToastUtils.toast(getString(R.string.FAMILY0144))
        offset = 0
        notifyFileData()
    }

    /**
     * tv_select toggles between select-all and cancel-all based on the label currently shown.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.iv_back -> {
                back()
            }
            R.id.tv_cancel -> {
                fileListAdapter.cancelAll()
            }
            R.id.tv_select -> {
                if (findViewById<TextView>(R.id.tv_select).text == getString(R.string.FAMILY0188)) {
                    fileListAdapter.selectAll()
                    findViewById<TextView>(R.id.tv_select).text = getString(R.string.FAMILY0189)
                } else {
                    fileListAdapter.cancelAll()
                    findViewById<TextView>(R.id.tv_select).text = getString(R.string.FAMILY0188)
                }
            }
               }
    }

    override fun onBackPressed() {
        back()
    }

    /**
     * Back first clears any selection, then steps up one crumb, and only finishes the activity
     * from the root. Example: with 3 crumbs it lists crumb 1 and titles it by its last path
     * segment, while with 2 crumbs it returns to the root and shows conversionName.
     */
    private fun back() {
        if (fileListAdapter.selectNum > 0) {
            fileListAdapter.cancelAll()
            return
        }
        val size = pathAdapter.data.size
        if (size > 1) {
            selectName = (pathAdapter.data[size - 2] as DisplayPath).path
            findViewById<TextView>(R.id.tv_title).text =
                if (size == 2) conversionName else selectName.substring(selectName.lastIndexOf("/") + 1)
            viewReplacer.replace(R.layout.layout_progress)
            offset = 0
            notifyFileData()
            // Edits pathAdapter.data directly, which is the list the breadcrumb bar displays.
            pathAdapter.data.removeAt(size - 1)
            pathAdapter.notifyDataSetChanged()
        } else {
            finish()
        }
    }

    /**
     * Reloads the first page so the renamed entry shows up as stored.
     */
    override fun showRename() {
        ToastUtils.toast(getString(R.string.FAMILY0147))
        offset = 0
        notifyFileData()
    }

    /**
     * Removes the selected entries from the loaded list locally, with no refetch, and then clears
     * the selection.
     */
    override fun showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125))
        fileListAdapter.data.removeAll(fileListAdapter.selectContentInfos)
        fileListAdapter.cancelAll()
    }

    /**
     * Like showDelete but without a toast: moved entries leave this folder, so they are removed
     * locally.
     */
    override fun showMove() {
        fileListAdapter.data.removeAll(fileListAdapter.selectContentInfos)
        fileListAdapter.cancelAll()
    }

    /**
     * After a copy the source entries stay, so the first page is fetched again instead of editing
     * the list.
     */
    override fun showCopy() {
        offset = 0
        notifyFileData()
    }

    override fun showLoading() {
        showWaitingDialog()
    }

    override fun hideLoading() {
        hideWaitingDialog()
    }

    /**
     * On the first page (offset 0), refresh ends, the placeholder is removed, adapter state is
     * reset with cancelNetAll, and the data is replaced. Later pages are appended. A short page
     * ends load-more and a full one allows another: with limit 100, 37 entries end it and 100
     * entries complete it.
     */
    override fun showFile(externalStorageFileListInfo: ExternalStorageFileListInfo, isPublic: Boolean) {
        if (offset == 0) {
            findViewById<SmartRefreshLayout>(R.id.srl_file_list).finishRefresh()
            viewReplacer.restore()
            fileListAdapter.cancelNetAll()
            fileListAdapter.data.clear()
            fileListAdapter.data.addAll(externalStorageFileListInfo.current_info)
            fileListAdapter.notifyDataSetChanged()
            if (externalStorageFileListInfo.current_info.size < limit) {
                fileListAdapter.loadMoreEnd()
            }
        } else {
            fileListAdapter.addData(externalStorageFileListInfo.current_info)
            if (externalStorageFileListInfo.current_info.size < limit) {
                fileListAdapter.loadMoreEnd()
            } else {
                fileListAdapter.loadMoreComplete()
            }
        }
    }

    override fun showFile(fileListInfo: FileListInfo) {
    }

    override fun showSearchFile(fileListInfo: FileListInfo, isPublic: Boolean) {
    }

    override fun showSearchFail() {
    }

    /**
     * A failed first page swaps in the error layout. A failed later page marks load-more as
     * failed, and the already loaded entries stay in the list.
     */
    override fun showFileFail() {
        if (offset == 0) {
            viewReplacer.replace(R.layout.layout_error)
            findViewById<SmartRefreshLayout>(R.id.srl_file_list).finishRefresh()
        } else {
            fileListAdapter.loadMoreFail()
        }
    }

    override fun showSameFile(fileSameName: FileSameName, type: Int) {
    }

    override fun showFavoriteSet() {
    }

    override fun showFavoriteRemove() {
    }

    /**
     * Opens the directory list dialog for the returned disk with the stored selectType and the
     * "usb" tag.
     */
    override fun showCloud(diskInfo: DeviceDiskInfo) {
        DeviceDirListDialog(0, this, diskInfo, selectType, "usb").show()
    }

    override fun showCloud(diskInfo: DeviceUsbDiskInfo) {
    }

    override fun showCloud(diskInfo: DiskInfo) {
    }

    override fun showUpdateCloud() {
    }

    override fun showCloudFail() {
    }

    override fun showUnMount() {
    }

    override fun showFormatStorage() {
    }
}
