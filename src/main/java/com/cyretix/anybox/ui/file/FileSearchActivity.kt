/*
 * Runs a keyword search over stored files and folders and lets the user act on the results: open,
 * favorite, download, share, delete, rename, move, copy or view details. A search starts from the
 * editor action, the filter button or the filter dialog. It goes through notifyFileList or the
 * refresh and load-more listeners to the presenter's searchFileOrFolder, and comes back through
 * showSearchFile or showSearchFail, which page the adapter using offset and limit. The selection
 * held by fileListAdapter drives the top and bottom bars and is the input to the file operations.
 * Move and copy take their destination from a ToFilePath event; name conflicts then arrive through
 * showSameFile and are answered one at a time in fileExistDialog, with sameIndex, fileSameName and
 * notifyContentInfos carrying the state between dialogs until one batch call is sent.
 */
package com.cyretix.anybox.ui.file

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.InputFilter
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseMvpActivity
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.bean.FileSameName
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.file.adapter.FileListAdapter
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.ui.file.presenter.FileListPresenter
import com.cyretix.anybox.ui.link.CreateLinkActivity
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.FileOpUtil
import com.cyretix.anybox.util.KeyBoardUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.NetUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.filter.ChineseLengthFilter
import com.cyretix.anybox.util.filter.EmojiFilter
import com.cyretix.anybox.util.permission.OnPermission
import com.cyretix.anybox.util.permission.XXPermissions
import com.cyretix.anybox.view.FileLinearLayout
import com.cyretix.anybox.view.MyEditText
import com.cyretix.anybox.view.ViewReplacer
import com.cyretix.anybox.view.dialog.FileExistDialog
import com.cyretix.anybox.view.dialog.FilefiltrateDialog
import com.cyretix.anybox.view.popwindow.FilePopMoreWindow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Serves both as the view the presenter reports to and as the click listener for the header and
 * selection buttons; createPresenter hands this activity to both presenter constructor arguments.
 */
class FileSearchActivity : BaseMvpActivity<FileContract.IFileListView, FileListPresenter>(), View.OnClickListener,
    FileContract.IFileListView {

    /**
     * Holds the result rows and the current selection; selectNum and selectContentInfos read from
     * it decide whether an operation runs and what it acts on.
     */
    internal var fileListAdapter = FileListAdapter()
    /**
     * Swaps the refresh layout for a progress or error layout and back: replace is called before a
     * first-page request or on its failure, and restore when a first page arrives.
     */
    private lateinit var viewReplace: ViewReplacer
    /**
     * Last submitted keyword, read from the search box only on the editor action, the filter
     * button or a filter dialog choice; while it is empty, notifyFileList and pull-to-refresh send
     * nothing.
     */
    private lateinit var searchWord: String
    /**
     * Type filter first taken from the launching intent and later replaced by the filter dialog;
     * when it is empty, the filter button searches directly and the follow-up query for
     * filePosition 0 is never started.
     */
    private lateinit var fileType: String
    private lateinit var barCode: String
    private var userId: Int = 0
    /**
     * Filter position chosen in the filter dialog, 0 at start: 2 always searches with the last
     * flag true, 1 always with it false, and 0 starts false and may switch to true through
     * isSearchMine.
     */
    private var filePosition: Int = 0
    /**
     * Start index of the latest page request; 0 means the reply replaces the list, and any other
     * value means it is appended. Load-more raises it by limit, and showSearchFail takes that
     * back.
     */
    private var offset: Int = 0
    /**
     * Page size sent with each request; a reply with fewer rows than this is treated as the last
     * page of its query.
     */
    private var limit: Int = 100
    /**
     * Destination from the last ToFilePath event; onEvent must set it before the conflict dialog
     * callback reuses it for the batch move or copy.
     */
    private lateinit var toFilePath: ToFilePath
    private var filePopMoreWindow: FilePopMoreWindow? = null

    private lateinit var topAnimIn: Animation
    private lateinit var topAnimOut: Animation
    private lateinit var bottomAnimIn: Animation
    private lateinit var bottomAnimOut: Animation
    private lateinit var filefiltrateDialog: FilefiltrateDialog
    /**
     * Conflict list from the last showSameFile call; sameIndex indexes its contents.
     */
    private lateinit var fileSameName: FileSameName
    /**
     * Index of the next conflict to show. It is raised right after each dialog is shown, so when
     * it equals contents.size every conflict has been shown and the next answer sends the batch;
     * it is reset to 0 after each batch call.
     */
    private var sameIndex: Int = 0
    private lateinit var fileExistDialog: FileExistDialog
    /**
     * Answers collected for the current conflict run, each ContentInfo carrying its chosen flag;
     * replaced with a new list after every batch call.
     */
    private lateinit var notifyContentInfos: ArrayList<ContentInfo>
    /**
     * Read from the wifi_op preference just before a download; when true and the network type is
     * 2, the download is refused.
     */
    internal var isWifiOp: Boolean = false

    override fun createPresenter(): FileListPresenter {
        return FileListPresenter(this, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_file_search
    }

    /**
     * Reads the saved bar_code and user id, then sets up the list, animations, dialogs and popup,
     * and wires the search box. initListener runs last because it attaches listeners to
     * filePopMoreWindow, filefiltrateDialog and fileExistDialog, which must already exist.
     */
    override fun initView(savedInstanceState: Bundle?) {
        viewReplace = ViewReplacer(findViewById(R.id.srl_file_list))
        searchWord = ""
        fileType = intent.getStringExtra("fileType").toString()
        notifyContentInfos = java.util.ArrayList()
        barCode = SPUtil.getString(this, "bar_code")
        userId = SPUtil.getUserId(this)
        findViewById<RecyclerView>(R.id.rv_file_list).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        fileListAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_file_list))
        // Shown by the adapter whenever its data list is empty, such as after a search with no
        // hits.
        fileListAdapter.setEmptyView(View.inflate(this, R.layout.layout_empty, null))
        fileListAdapter.isSearch = true

        topAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_top_in)
        topAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_top_out)
        bottomAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_in)
        bottomAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_out)

        //文件重名弹框
        fileExistDialog = FileExistDialog(this)

        //筛选dialog
        filefiltrateDialog = FilefiltrateDialog(this)

        //底部功能按钮
        findViewById<FileLinearLayout>(R.id.ll_file_bottom).initLayout()

        //三点菜单
        filePopMoreWindow = FilePopMoreWindow(this, true)
        // The popup content is measured with the popup's own width and height specs here, so its
        // size is known before the first showWindow call.
        val contentView = filePopMoreWindow!!.contentView
        contentView.measure(FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow!!.width), FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow!!.height))

        // Shows the clear button when the reported size is above 0 and hides it at 0 or below.
        findViewById<MyEditText>(R.id.et_search).setSizeListener(object : MyEditText.OnSizeListener {
            override fun textSize(size: Int) {
                if (size > 0) {
                    findViewById<ImageView>(R.id.iv_clean).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_clean).visibility = View.GONE
                }
            }

        })
        findViewById<MyEditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Both the search and send IME actions submit the keyword; any other action
                // returns false, so the editor handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
                    KeyBoardUtils.closeKeybord(findViewById<MyEditText>(R.id.et_search), this@FileSearchActivity)
                    // The keyword is captured only here and in the filter paths, so typing alone
                    // never changes searchWord.
                    searchWord = findViewById<MyEditText>(R.id.et_search).text.toString()
                    fileListAdapter.searchKey = searchWord
                    notifyFileList()
                    return true
                }
                return false
            }
        })

        initListener()

    }

    /**
     * Starts a first-page search for searchWord under the current filter. It resets offset to 0 so
     * that showSearchFile replaces the list instead of appending. The progress layout set here
     * stays until showSearchFile restores the list or showSearchFail shows the error layout.
     */
    private fun notifyFileList() {
        // An empty keyword sends nothing and leaves the current list and layout as they are.
        if (searchWord.isEmpty()) {
            return
        }
        viewReplace.replace(R.layout.layout_progress)
        if (filePosition == 2) {
            offset = 0
            mPresenter!!.searchFileOrFolder(
                fileType,
                searchWord,
                0,
                limit,
                "time",
                false,
                true
            )
        } else {
            offset = 0
            // Positions other than 2 begin with the last flag false, so the follow-up state left
            // by a previous search is cleared first.
            isSearchMine = false
            mPresenter!!.searchFileOrFolder(
                fileType,
                searchWord,
                0,
                limit,
                "time",
                false,
                false
            )
        }

    }


    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_filt).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_clean).setOnClickListener(this)
        // Pull-to-refresh repeats the first-page request by the same rules as notifyFileList, but
        // without the progress layout. With no keyword the header is closed at once, since no
        // reply would arrive to close it.
        findViewById<SmartRefreshLayout>(R.id.srl_file_list).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                if (searchWord.isEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.srl_file_list).finishRefresh()
                    return
                }
                offset = 0
                if (filePosition == 2) {
                    mPresenter!!.searchFileOrFolder(
                        fileType,
                        searchWord,
                        0,
                        limit,
                        "time",
                        false,
                        true
                    )
                } else {
                    isSearchMine = false
                    mPresenter!!.searchFileOrFolder(
                        fileType,
                        searchWord,
                        0,
                        limit,
                        "time",
                        false,
                        false
                    )
                }

            }
        })
        // Asks for the next page of whichever query is active. Outside the follow-up state, offset
        // is raised before the call: after a first page of 100 rows, the request asks from 100. In
        // the follow-up state the call uses offset as it stands and raises it afterwards. Right
        // after the switch offset is 0, so the follow-up query is fetched from 0 and offset
        // becomes 100. As a result, showSearchFile appends that reply instead of replacing the
        // list.
        fileListAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                if (filePosition == 0) {
                    if (isSearchMine) {
                        // With an empty fileType no follow-up request is made.
                        if (fileType != "") {
                            mPresenter!!.searchFileOrFolder(
                                fileType,
                                searchWord,
                                offset,
                                limit,
                                "time",
                                false,
                                true
                            )
                            offset += limit
                        }
                    } else {
                        offset += limit
                        mPresenter!!.searchFileOrFolder(
                            fileType,
                            searchWord,
                            offset,
                            limit,
                            "time",
                            false,
                            false
                        )
                    }
                } else if (filePosition == 1) {
                    offset += limit
                    mPresenter!!.searchFileOrFolder(
                        fileType,
                        searchWord,
                        offset,
                        limit,
                        "time",
                        false,
                        false
                    )
                } else if (filePosition == 2) {
                    offset += limit
                    mPresenter!!.searchFileOrFolder(
                        fileType,
                        searchWord,
                        offset,
                        limit,
                        "time",
                        false,
                        true
                    )
                }

            }
        }, findViewById<RecyclerView>(R.id.rv_file_list))

        // Tapping a file plays it with the whole result list passed along. Tapping a folder opens
        // FileListActivity at that folder, marked public when share_user_id is above 0.
        fileListAdapter.setOnClickItemListener(object : FileListAdapter.OnClickItemListener {
            override fun clickItem(contentInfo: ContentInfo, position: Int) {
                if (!contentInfo.isIs_dir) {
                    FileOpUtil.playFile(this@FileSearchActivity, contentInfo, fileListAdapter.data, true)
                } else {
                    val intent = Intent(this@FileSearchActivity, FileListActivity::class.java)
                    if (contentInfo.share_user_id > 0) {
                        intent.putExtra("isPublic", true)
                    } else {
                        intent.putExtra("isPublic", false)
                    }
                    intent.putExtra("uuid", contentInfo.uuid)
                    intent.putExtra("name", "主页")
                    intent.putExtra("path", contentInfo.path)

                    startActivity(intent)
                }

            }

            // Keeps the selection bars in step with the selection count: the first selection
            // slides both bars in, a count equal to the row count switches the select button to
            // its other label, and a count of 0 slides both bars out.
            override fun selectNum(num: Int) {
                if (num > 0) {
                    // The visibility check keeps the enter animation from replaying on every
                    // further selection.
                    if (findViewById<RelativeLayout>(R.id.rl_select).visibility != View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rl_select).visibility = View.VISIBLE
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom).visibility = View.VISIBLE
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom).startAnimation(bottomAnimIn)
                        findViewById<RelativeLayout>(R.id.rl_select).startAnimation(topAnimIn)
                    }
                    // This label is the select-all state that onClick reads when tv_select is
                    // tapped.
                    if (num == fileListAdapter.data.size) {
                        findViewById<TextView>(R.id.tv_select).text = getString(R.string.FAMILY0189)
                    } else {
                        findViewById<TextView>(R.id.tv_select).text = getString(R.string.FAMILY0188)
                    }
                    findViewById<TextView>(R.id.tv_select_num).text = String.format(getString(R.string.FAMILY0241), num)

                } else {
                    if (findViewById<RelativeLayout>(R.id.rl_select).visibility == View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rl_select).startAnimation(topAnimOut)
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom).startAnimation(bottomAnimOut)
                        findViewById<RelativeLayout>(R.id.rl_select).visibility = View.GONE
                        findViewById<FileLinearLayout>(R.id.ll_file_bottom).visibility = View.GONE
                    }
                }

            }
        })

        // A filter choice stores the new fileType and filePosition and re-reads the search box
        // before searching again.
        filefiltrateDialog.setOnSelectItemListener(object : FilefiltrateDialog.OnClickItemListener {
            override fun clickItem(fileType: String, filePosition: Int) {
                this@FileSearchActivity.fileType = fileType
                this@FileSearchActivity.filePosition = filePosition
                searchWord = findViewById<MyEditText>(R.id.et_search).text.toString()
                fileListAdapter.searchKey = searchWord
                notifyFileList()
            }
        })

        // Bottom bar codes: 1 favorite, 2 download, 3 share link, 4 delete, 5 opens the popup
        // holding the other actions.
        findViewById<FileLinearLayout>(R.id.ll_file_bottom).setOnSelectItemListener(object :
            FileLinearLayout.OnClickItemListener {
            override fun clickItem(num: Int) {
                when (num) {
                    1 -> favoriteFile()
                    2 -> {
                        // On Android 11 and above, a download needs all-files access. Without it,
                        // the user is sent to this package's access settings with request code
                        // 1156, and no download starts here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (!Environment.isExternalStorageManager()) {
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data = Uri.parse("package:$packageName")
                                startActivityForResult(intent, 1156)
                            } else {
                                //Android 11 及以上，已授权
                                downloadFile()
                            }
                        } else {
                            downloadFile()
                        }
                    }
                    3 -> linkFile()
                    4 -> deleteYunFile()
                    5 -> {
                        filePopMoreWindow!!.showWindow(findViewById<FileLinearLayout>(R.id.ll_file_bottom))
                    }
                }
            }

        })

        // Popup codes: 2 rename, 3 move, 4 copy, 5 details; the selectType passed to moveCopyFile
        // matches the type values onEvent checks.
        filePopMoreWindow!!.setOnSelectItemListener(object : FilePopMoreWindow.OnClickItemListener {
            override fun clickItem(num: Int) {
                when (num) {
                    2 -> renameYunFile()
                    3 -> moveCopyFile(2)
                    4 -> moveCopyFile(3)
                    5 -> detailFile()
                }
            }

        })

        // Runs each time the user answers one conflict. The answered item gets its flag and joins
        // notifyContentInfos. If every conflict has been shown, the batch goes out; otherwise
        // isAll applies the same flag to all remaining conflicts and sends the batch, and without
        // isAll the next conflict is shown. Example with three conflicts: showSameFile shows index
        // 0 and sets sameIndex to 1, the next two answers show indexes 1 and 2, and the third
        // answer finds sameIndex equal to 3 and sends all three items.
        fileExistDialog.setOnSelectItemListener(object : FileExistDialog.OnClickItemListener {
            override fun clickItem(oldContentInfo: ContentInfo, selectType: Int, flag: Int, isAll: Boolean) {
                oldContentInfo.flag = flag
                notifyContentInfos.add(oldContentInfo)
                if (sameIndex == fileSameName.contents.size) {
                    // selectType 2 sends a batch move; any other value sends a batch copy.
                    if (selectType == 2) {
                        mPresenter!!.moveFileOrFolderInBatch(toFilePath, notifyContentInfos)
                    } else {
                        mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                    }
                    sameIndex = 0
                    fileExistDialog.dismiss()
                    notifyContentInfos = ArrayList()
                } else {
                    if (isAll) {
                        // Example: answering the first of three conflicts with isAll adds that
                        // item, then visits indexes 1 and 2, giving three items in all. Each
                        // visited index is matched to a selected item, and the result is unwrapped
                        // with !!.
                        for (i in sameIndex until fileSameName.contents.size) {
                            sameIndex = i
                            val contentInfo = getCurrentExistFile()!!
                            contentInfo.flag = flag
                            notifyContentInfos.add(contentInfo)
                        }
                        if (selectType == 2) {
                            mPresenter!!.moveFileOrFolderInBatch(toFilePath, notifyContentInfos)
                        } else {
                            mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                        }
                        sameIndex = 0
                        fileExistDialog.dismiss()
                        notifyContentInfos = ArrayList()
                    } else {
                        val currentExistFile = getCurrentExistFile()
                        if (currentExistFile != null) {
                            // Each flag value takes the same step: show the conflict at sameIndex
                            // with the count left after it, then move sameIndex on.
                            when (flag) {
                                -1 -> {
                                    fileExistDialog.showDialog(
                                        fileSameName.contents[sameIndex], currentExistFile,
                                        selectType, fileSameName.contents.size - sameIndex - 1
                                    )
                                    sameIndex++
                                }
                                1 -> {
                                    fileExistDialog.showDialog(
                                        fileSameName.contents[sameIndex], currentExistFile,
                                        selectType, fileSameName.contents.size - sameIndex - 1
                                    )
                                    sameIndex++
                                }
                                else -> {
                                    fileExistDialog.showDialog(
                                        fileSameName.contents[sameIndex], currentExistFile,
                                        selectType, fileSameName.contents.size - sameIndex - 1
                                    )
                                    sameIndex++
                                }
                            }
                        }
                    }

                }
            }
        })

        // Hides the keyboard whenever the list is touched; returning false leaves the touch to the
        // list for scrolling and taps.
        findViewById<RecyclerView>(R.id.rv_file_list).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (currentFocus != null) {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                }
                return false
            }
        })
    }

    /**
     * 文件详情
     */
    private fun detailFile() {
        // Details, share, favorite, rename, move/copy and delete each require exactly one selected
        // item and show the same toast otherwise.
        if (fileListAdapter.selectNum != 1) {
            Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT).show()
            return
        }
        // The selected ContentInfo is passed on as an intent extra, and the selection is cleared
        // once the screen has been started.
        val contentInfo = fileListAdapter.selectContentInfos[0]
        val intent = Intent(this, FileDetailActivity1::class.java)
        intent.putExtra("content", contentInfo)
        startActivity(intent)
        fileListAdapter.cancelAll()
    }

    /**
     * 移动,复制选中文件
     */
    private fun moveCopyFile(selectType: Int) {
        if (fileListAdapter.selectNum != 1) {
            Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT).show()
            return
        }

        // Opens the destination picker with selectType 2 for a move or 3 for a copy. The operation
        // itself starts in onEvent, which reads the selection again, so the selection is not
        // cleared here.
        ActivityUtils.nextCI(
            this,
            DiskListSelectActivity::class.java,
            "selectType",
            selectType
        )
    }

    /**
     * 分享选中的文件
     */
    private fun linkFile() {
        if (fileListAdapter.selectNum != 1) {
            Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT).show()
            return
        }
        val contentInfo = fileListAdapter.selectContentInfos[0]
        val intent = Intent(this, CreateLinkActivity::class.java)
        intent.putExtra("content", contentInfo)
        startActivity(intent)
        fileListAdapter.cancelAll()
    }

    /**
     * 收藏选中的文件
     *
     */
    private fun favoriteFile() {
        if (fileListAdapter.selectNum != 1) {
            Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT).show()
            return
        }
        val contentInfo = fileListAdapter.selectContentInfos[0]
        // Folders, and items whose share_user_id is above 0, are refused with their own toasts.
        // Otherwise the favorite state is toggled through the presenter, and its reply reloads the
        // search.
        when {
            contentInfo.isIs_dir -> Toast.makeText(this, getString(R.string.FAMILY0269), Toast.LENGTH_SHORT).show()
            contentInfo.share_user_id > 0 -> ToastUtils.toast(getString(R.string.FAMILY0376))
            contentInfo.isIs_favorite -> {
                mPresenter!!.removeFavorite(contentInfo.uuid, contentInfo.path)
            }
            else -> {
                mPresenter!!.setFavoriteFile(contentInfo.uuid, contentInfo.path, "?")
            }
        }
    }

    /**
     * 重命名选中的文件
     *
     */
    private fun renameYunFile() {
        if (fileListAdapter.selectNum != 1) {
            Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT).show()
            return
        }

        val contentInfo = fileListAdapter.selectContentInfos[0]
        var fileName: String = ""
        var oldName: String = contentInfo.fileName

        // The name is split at its last dot, so only the base is edited and the extension is kept.
        // For example, report.final.pdf gives base report.final and extension .pdf, a name with no
        // dot keeps an empty extension, and .bashrc gives an empty base with extension .bashrc.
        if (oldName.indexOf(".") != -1) {
            fileName = oldName.substring(oldName.lastIndexOf("."), oldName.length)
            oldName = oldName.substring(0, oldName.lastIndexOf("."))
        } else {
            oldName = contentInfo.fileName
        }

        // The base is passed through StringUtil.formatName with rule 31 before it is shown as the
        // prefilled text.
        oldName = StringUtil.formatName(oldName, StringUtil.getRule(31))
        val finalFileName = fileName
        val finalOldName = oldName
        LUtil.i("oldName==" + finalOldName.length)
        val dialog = MaterialDialog.Builder(this)
            .title(R.string.FAMILY0155)
            .inputType(InputType.TYPE_CLASS_TEXT)
            .input(getString(R.string.FAMILY0156), oldName, object : MaterialDialog.InputCallback {
                override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
                    // An empty input and an input failing the rule 31 check each show a toast and
                    // send nothing.
                    if (TextUtils.isEmpty(input)) {
                        ToastUtils.toast(R.string.FAMILY0365)
                    } else {
                        val string = input.toString()
                        if (StringUtil.isWriting(string, 31)) {
                            // The new path keeps the directory part up to and including the last
                            // slash, then adds the typed name and the saved extension:
                            // /docs/report.pdf renamed to plan becomes /docs/plan.pdf.
                            val substring = contentInfo.path.substring(0, contentInfo.path.lastIndexOf("/") + 1)
                            mPresenter!!.reFilename(contentInfo, substring + string + finalFileName)
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0587))
                        }
                    }
                }

            }).negativeText(R.string.FAMILY0070).show()

        // The input filters and the watcher are attached after show, to the EditText the dialog
        // created.
        dialog.inputEditText!!.setFilters(arrayOf<InputFilter>(ChineseLengthFilter(20), EmojiFilter()))
        dialog.inputEditText!!.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val typedText = dialog.inputEditText!!.text.toString()
                // The text is cleaned with rule 3 on every change. setText calls this method
                // again, and the inequality check ends the cycle once cleaning leaves the text
                // unchanged. The cursor is moved to the end because setText does not keep the
                // typing position.
                val restrictedText = StringUtil.restrictedText(typedText, StringUtil.getRule(3))
                if (typedText != restrictedText) {
                    dialog.inputEditText!!.setText(restrictedText)
                    dialog.inputEditText!!.setSelection(restrictedText.length)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

    }


    /**
     * 删除选中的文件
     */
    private fun deleteYunFile() {
        if (fileListAdapter.selectNum != 1) {
            Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT).show()
            return
        }

        // Only the confirm button deletes; the whole selection list goes to the presenter, and
        // showDelete removes the same items from the list on success.
        MaterialDialog.Builder(this)
            .title(R.string.FAMILY0121)
            .positiveText(R.string.FAMILY0069)
            .negativeText(R.string.FAMILY0070)
            .content(R.string.FAMILY0122)
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    mPresenter!!.deleteFileOrFolderInBatch(fileListAdapter.selectContentInfos)
                }
            })
            .build().show()

    }

    /**
     * 下载选中的文件
     */
    private fun downloadFile() {
        // A single folder in the selection stops the whole download with a toast, so only all-file
        // selections are downloaded.
        for (contentInfo in fileListAdapter.selectContentInfos) {
            if (contentInfo.isIs_dir) {
                Toast.makeText(this, getString(R.string.FAMILY0315), Toast.LENGTH_SHORT).show()
                return
            }
        }

        // Requests both the read and write storage permissions; the download goes ahead only when
        // all of them are granted.
        XXPermissions.with(this@FileSearchActivity)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request(object : OnPermission {
                override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                    if (isAll) {
                        isWifiOp = SPUtil.get(this@FileSearchActivity, "wifi_op", false) as Boolean
                        // With the wifi_op preference on and a network type of 2, the download is
                        // refused before the waiting dialog appears.
                        if (isWifiOp && NetUtil.getCurrentNetType(this@FileSearchActivity) == 2) {
                            ToastUtils.toast(getString(R.string.FAMILY0567))
                            return
                        }
                        showWaitingDialog()
                        // The download runs off the main thread behind the waiting dialog. The
                        // dialog is hidden, the done toast shown and the selection cleared only
                        // after downLoadFile returns.
                        doAsync {
                            FileOpUtil.downLoadFile(fileListAdapter.selectContentInfos)

                            uiThread {
                                hideWaitingDialog()
                                Toast.makeText(this@FileSearchActivity, getString(R.string.FAMILY0137), Toast.LENGTH_SHORT).show()
                                fileListAdapter.cancelAll()
                            }
                        }
                    }
                }

                // When permission is refused, a dialog appears whose confirm button opens the
                // app's permission settings; its cancel button just closes it.
                override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                    MaterialDialog.Builder(this@FileSearchActivity)
                        .title(R.string.FAMILY0307)
                        .positiveText(R.string.FAMILY0069)
                        .negativeText(R.string.FAMILY0070)
                        .content(R.string.FAMILY1209)
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()
                                XXPermissions.gotoPermissionSettings(this@FileSearchActivity)
                            }
                        })
                        .onNegative(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()
                            }
                        })
                        .build().show()
                }

            })

    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives the destination chosen for a move or copy and starts the operation on the main
     * thread with the current selection: type 2 moves, type 3 copies, and any other type is only
     * stored. The stored destination is reused by the conflict dialog for the later batch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(toFilePath: ToFilePath) {
        LUtil.i("选择移动路径" + toFilePath.type)
        this.toFilePath = toFilePath
        if (toFilePath.type == 2) {
            mPresenter!!.moveFileOrFolderInBatch(toFilePath, fileListAdapter.selectContentInfos)
        } else if (toFilePath.type == 3) {
            mPresenter!!.copyFileOrFolderInBatch(toFilePath, fileListAdapter.selectContentInfos)
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // With an empty box this does nothing. With no fileType it searches at once; otherwise
            // the filter dialog opens with the current fileType and position, and the choice made
            // there starts the search.
            R.id.tv_filt -> {
                if (findViewById<MyEditText>(R.id.et_search).text.toString().isEmpty()) {
                    return
                }
                if (fileType == "") {
                    searchWord = findViewById<MyEditText>(R.id.et_search).text.toString()
                    fileListAdapter.searchKey = searchWord
                    notifyFileList()
                } else {
                    filefiltrateDialog.showDialog(fileType, filePosition)
                }
            }
            R.id.iv_back -> finish()
            // Clearing the box leaves searchWord and the list unchanged; the next search replaces
            // them.
            R.id.iv_clean -> findViewById<MyEditText>(R.id.et_search).setText("")

            R.id.tv_cancel -> {
                fileListAdapter.cancelAll()
            }
            // The button's own label tells which action is due. With the select-all label every
            // row is selected; otherwise the selection is cancelled. The label flips in both
            // cases.
            R.id.tv_select -> if (findViewById<TextView>(R.id.tv_select).text == getString(R.string.FAMILY0188)) {
                fileListAdapter.selectAll()
                findViewById<TextView>(R.id.tv_select).text = getString(R.string.FAMILY0189)
            } else {
                fileListAdapter.cancelAll()
                findViewById<TextView>(R.id.tv_select).text = getString(R.string.FAMILY0188)
            }
        }
    }


    /**
     * Back closes the popup first, then clears any selection, and only after that leaves the
     * screen.
     */
    override fun onBackPressed() {
        if (filePopMoreWindow!!.isShowing) {
            filePopMoreWindow!!.dismiss()
        } else {
            if (fileListAdapter.selectNum > 0) {
                fileListAdapter.cancelAll()
            } else {
                finish()
            }
        }
    }

    /**
     * Rename, move, copy and both favorite replies reload the first page of the current search, so
     * the list reflects the completed change; with an empty searchWord, notifyFileList sends
     * nothing.
     */
    override fun showRename() {
        ToastUtils.toast(getString(R.string.FAMILY0147))
        filePopMoreWindow!!.dismiss()
        offset = 0
        notifyFileList()
    }

    override fun showCreateFolder() {
    }

    override fun showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125))
        filePopMoreWindow!!.dismiss()
        // Delete updates the list in place instead: the deleted items are removed from the
        // adapter's data before cancelAll runs, using the selection as it stood, and then the
        // selection is cleared.
        fileListAdapter.data.removeAll(fileListAdapter.selectContentInfos)
        fileListAdapter.cancelAll()
    }

    override fun showMove() {
        ToastUtils.toast(getString(R.string.FAMILY0145))
        filePopMoreWindow!!.dismiss()
        offset = 0
        notifyFileList()
    }

    override fun showCopy() {
        ToastUtils.toast(getString(R.string.FAMILY0146))
        filePopMoreWindow!!.dismiss()
        offset = 0
        notifyFileList()
    }

    override fun showLoading() {
        showWaitingDialog()
    }

    override fun hideLoading() {
        hideWaitingDialog()
    }

    override fun showFavoriteSet(type: String) {
        ToastUtils.toast(getString(R.string.FAMILY0128))
        offset = 0
        notifyFileList()

    }

    override fun showFavoriteRemove() {
        ToastUtils.toast(getString(R.string.FAMILY0127))
        offset = 0
        notifyFileList()
    }

    override fun showFileFail() {
    }

    override fun showFile(fileListInfo: FileListInfo) {
    }

    /**
     * Starts a conflict run: it stores the list and shows the conflict at sameIndex with the
     * number left after it, passing 2 for a move and 3 for anything else. Each finished run resets
     * sameIndex to 0, so a new run starts from the first conflict. If no selected item matches, no
     * dialog appears and sameIndex stays where it is.
     */
    override fun showSameFile(fileSameName: FileSameName, selectType: Int) {
        this.fileSameName = fileSameName
        if (selectType == 2) {
            val currentExistFile = getCurrentExistFile()
            if (currentExistFile != null) {
                fileExistDialog.showDialog(
                    fileSameName.contents[sameIndex], currentExistFile,
                    2, fileSameName.contents.size - sameIndex - 1
                )
                sameIndex++
            }
        } else {
            val currentExistFile = getCurrentExistFile()
            if (currentExistFile != null) {
                fileExistDialog.showDialog(
                    fileSameName.contents[sameIndex], currentExistFile,
                    3, fileSameName.contents.size - sameIndex - 1
                )
                sameIndex++
            }
        }
    }

    /**
     * Returns the first selected item whose path equals the from_path of the conflict at
     * sameIndex, or null when none matches; sameIndex must be a valid index into
     * fileSameName.contents.
     */
    private fun getCurrentExistFile(): ContentInfo? {
        for (selectContent in fileListAdapter.selectContentInfos) {
            if (selectContent.path == fileSameName.contents[sameIndex].from_path) {
                LUtil.i("contentInfo" + selectContent)
                return selectContent
            }
        }
        return null
    }

    /**
     * A failed first page shows the error layout and closes the refresh header. A failed later
     * page takes back one limit, for example from 200 to 100, and tells the adapter the load
     * failed. Outside the follow-up state, the next load-more then asks for the same page again.
     */
    override fun showSearchFail() {
        if (offset == 0) {
            viewReplace.replace(R.layout.layout_error)
            findViewById<SmartRefreshLayout>(R.id.srl_file_list).finishRefresh()
        } else {
            offset -= limit
            fileListAdapter.loadMoreFail()
        }
    }

    /**
     * True once a filePosition 0 search has switched to the follow-up query (last argument true);
     * notifyFileList and pull-to-refresh clear it.
     */
    private var isSearchMine: Boolean = false
    /**
     * Handles every search reply. With offset 0 the reply is a first page: the layout is restored,
     * the refresh header closed, the selection cleared and the rows replace the list. Any other
     * offset appends the rows instead.
     */
    override fun showSearchFile(fileListInfo: FileListInfo, isPublic: Boolean, type: String) {
        if (offset == 0) {
            viewReplace.restore()
            findViewById<SmartRefreshLayout>(R.id.srl_file_list).finishRefresh()
            fileListAdapter.cancelAll()
            fileListAdapter.setNewData(fileListInfo.contents)

            // No hits at filePosition 0, in a non-public reply, with a fileType set: the follow-up
            // query is sent at once from 0. offset stays 0, so its reply replaces the list again.
            if (fileListInfo.contents.isEmpty()) {
                if (filePosition == 0 && !isPublic) {
                    if (fileType != "") {
                        isSearchMine = true
                        mPresenter!!.searchFileOrFolder(
                            fileType,
                            searchWord,
                            0,
                            limit,
                            "time",
                            false,
                            true
                        )
                    }
                }
            } else {
                // A short first page, for example 40 rows under a limit of 100, ends paging. The
                // exception is filePosition 0 with a non-public reply and a fileType set: there
                // the follow-up state is set instead, loadMoreEnd is not called, and the next
                // load-more fetches the follow-up query from 0.
                if (fileListInfo.contents.size < limit) {
                    if (filePosition == 0) {
                        if (!isPublic) {
                            if (fileType != "") {
                                offset = 0
                                isSearchMine = true
                            } else {
                                fileListAdapter.loadMoreEnd()
                            }
                        } else {
                            fileListAdapter.loadMoreEnd()
                        }
                    } else {
                        fileListAdapter.loadMoreEnd()
                    }
                }

            }
        } else {
            // For later pages, a full page keeps load-more open. A short page ends paging, except
            // in that same filePosition 0 case: there offset goes back to 0, the follow-up state
            // is set, and loadMoreComplete lets the next load-more start the follow-up query.
            fileListAdapter.addData(fileListInfo.contents)

            if (fileListInfo.contents.size < limit) {
                if (filePosition == 0) {
                    if (!isPublic && fileType != "") {
                        offset = 0
                        isSearchMine = true
                        fileListAdapter.loadMoreComplete()
                    } else {
                        fileListAdapter.loadMoreEnd()
                    }
                } else {
                    fileListAdapter.loadMoreEnd()

                }
            } else {
                fileListAdapter.loadMoreComplete()

            }
        }
    }
}
