/*
 * Shows image files from the presenter's search as a four-column grid grouped under date header
 * rows, with pull-to-refresh, paging and a multi-select mode. In select mode, the bottom bar and
 * pop-up windows start favorite, download, link, delete, rename, move, copy and detail actions.
 * initView builds the adapter, animations and pop-ups, wires the listeners and asks for the first
 * page. Presenter callbacks then replace or append grouped rows and keep the flat contents list in
 * step. Move and copy go through a picker whose ToFilePath event returns here; name clashes come
 * back through showSameFile and are walked one at a time through FileExistDialog using the shared
 * sameIndex, fileSameName and notifyContentInfos.
 */
package com.cyretix.anybox.ui.file

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.Settings
import android.text.InputType
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.api.Constants.IS_PUBLIC
import com.cyretix.anybox.base.BaseMvpActivity
import com.cyretix.anybox.bean.ContentGroupInfo
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.bean.FileSameName
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.event.ImagePlayEvent
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.file.adapter.FileListImageAdapter
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.ui.file.presenter.FileListPresenter
import com.cyretix.anybox.ui.link.CreateLinkActivity
import com.cyretix.anybox.ui.play.ImagePlayActivity
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.filter.ChineseLengthFilter
import com.cyretix.anybox.util.filter.EmojiFilter
import com.cyretix.anybox.util.permission.OnPermission
import com.cyretix.anybox.util.permission.XXPermissions
import com.cyretix.anybox.view.FileLinearLayout
import com.cyretix.anybox.view.ViewReplacer
import com.cyretix.anybox.view.dialog.FileExistDialog
import com.cyretix.anybox.view.popwindow.FilePopMoreWindow
import com.cyretix.anybox.view.popwindow.FileTopPopWindow

import kotlinx.android.synthetic.main.activity_file_image_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view half of FileListPresenter: requests go out through mPresenter, results come
 * back through the IFileListView callbacks, and header and selection-bar taps arrive in onClick.
 */
class FileImageListActivity : BaseMvpActivity<FileContract.IFileListView, FileListPresenter>(),
        FileContract.IFileListView, View.OnClickListener {
    /**
     * 分组数据列表
     */
    private lateinit var contentGroupInfos: ArrayList<ContentGroupInfo>
    /**
     * Flat list of every loaded item in load order, with no header rows. It is cleared on a
     * first-page result and extended on every result. It is the list handed to ImagePlayEvent, and
     * selectNum compares its size against the selection count.
     */
    private lateinit var contents: ArrayList<ContentInfo>
    /**
     * Holds the grouped rows and the selection state (isSelect, selectNum, selectContentInfos,
     * mSelectedPositions) that every file action reads.
     */
    internal lateinit var fileListAdapter: FileListImageAdapter
    /**
     * Index of the first item requested. Load-more moves it forward by limit and refresh sets it
     * back to 0; for example, the third page asks from offset 200.
     */
    private var offset = 0
    /**
     * Page size. A page shorter than this ends paging, and moveCopyFile refuses a selection larger
     * than this.
     */
    private var limit = 100
    /**
     * Type filter passed to the search and to setFavoriteFile; initView sets it to "image".
     */
    private lateinit var strType: String
    /**
     * Index into fileSameName.contents of the next clash to handle. It goes up after each dialog
     * is shown and returns to 0 once a batch is sent.
     */
    private var sameIndex = 0
    /**
     * Date label of the last header made by getContentGroups. It is kept across pages so a page
     * that continues the previous date adds no new header.
     */
    private lateinit var oldTime: String
    internal var isWifiOp = false

    private lateinit var filePopAddMoreWindow: FileTopPopWindow
    private lateinit var filePopMoreWindow: FilePopMoreWindow

    private lateinit var topAnimIn: Animation
    private lateinit var topAnimOut: Animation
    private lateinit var bottomAnimIn: Animation
    private lateinit var bottomAnimOut: Animation

    private var deleteDialog: MaterialDialog? = null
    private var userId = 0

    /**
     * Last destination from the picker. showMove and showCopy read isEx from it, so they depend on
     * onEvent having stored it first.
     */
    private lateinit var toFilePath: ToFilePath
    /**
     * Clash list from the latest showSameFile call; the dialog listener and getCurrentExistFile
     * index into it with sameIndex.
     */
    private lateinit var fileSameName: FileSameName
    private lateinit var fileExistDialog: FileExistDialog
    /**
     * Items collected during one clash sequence, each carrying the flag the user chose. It is
     * replaced with a fresh list after the batch is sent.
     */
    private lateinit var notifyContentInfos: ArrayList<ContentInfo>
    /**
     * Swaps the refresh layout for a progress or error layout and puts it back when a page
     * arrives.
     */
    private lateinit var viewReplace: ViewReplacer

    private lateinit var barCode: String

    override fun initView(savedInstanceState: Bundle?) {
        barCode = SPUtil.getString(this, Constants.SP_BAR_CODE)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.FAMILY0073)
        strType = "image"
        oldTime = ""
        contents = ArrayList()
        contentGroupInfos = ArrayList()
        notifyContentInfos = ArrayList()
        userId = SPUtil.getUserId(this)
        fileListAdapter = FileListImageAdapter(contentGroupInfos)
        fileListAdapter.setHasStableIds(true)

        // The default RecyclerView animator is a DefaultItemAnimator, which subclasses
        // SimpleItemAnimator, so this cast holds. Turning off change animations stops cells from
        // cross-fading when selection redraws them.
        val animator = rv_file_list.itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false
        // Four cells per row; header rows come from the same adapter list as the items.
        rv_file_list.layoutManager = GridLayoutManager(this, 4)
        fileListAdapter.bindToRecyclerView(rv_file_list)
        // The empty layout is shown by the adapter whenever it holds no rows.
        fileListAdapter.emptyView = View.inflate(this, R.layout.layout_empty, null)

        topAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_top_in)
        topAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_top_out)
        bottomAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_in)
        bottomAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_out)

        fileExistDialog = FileExistDialog(this)
        // IS_PUBLIC selects which of the two bottom-bar layouts is built, and later also which
        // actions and item keys apply.
        if (IS_PUBLIC) {
            ll_file_bottom.initLayout2()
        } else {
            ll_file_bottom.initLayout()
        }
        filePopMoreWindow = FilePopMoreWindow(this, true)
        // Measures the pop-up content up front so its size is known before the first showWindow
        // positions it.
        filePopMoreWindow.contentView.measure(FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.width), FilePopMoreWindow.makeDropDownMeasureSpec(filePopMoreWindow.height))
        // The icons pair with the title array by index; the listener below treats type 1 as edit
        // and type 2 as search.
        val popIcons = intArrayOf(R.drawable.ic_file_edit, R.drawable.ic_file_search)
        val popTitles = resources.getStringArray(R.array.file_image_opo)
        filePopAddMoreWindow = FileTopPopWindow(this, popTitles, popIcons)
        initListener()
        srl_file_list.autoLoadMore(0)
        // The progress layout covers the list until showSearchFile restores it or a failure swaps
        // in the error layout. getFileList then asks for page one, since offset is still 0.
        viewReplace = ViewReplacer(srl_file_list)
        viewReplace.replace(R.layout.layout_progress)
        getFileList()
    }

    override fun createPresenter(): FileListPresenter {
        return FileListPresenter(this, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_file_image_list
    }

    /**
     * Requests limit items of strType, ordered by the "time" key and starting at offset. The
     * answer arrives in showSearchFile or showSearchFail.
     */
    private fun getFileList() {
        mPresenter!!.searchFileOrFolder(strType, "", offset, limit, "time", false, IS_PUBLIC)
    }

    private fun initListener() {
        iv_right_more.setOnClickListener(this)
        iv_edit.setOnClickListener(this)
        iv_search.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        tv_select.setOnClickListener(this)
        srl_file_list.setOnRefreshListener {
            // Refresh always starts again from the first page; showSearchFile then replaces all
            // rows and clears the selection.
            offset = 0
            getFileList()
        }
        fileListAdapter.setOnLoadMoreListener({
            // Offset moves forward before the request. showSearchFail steps it back if the load
            // fails, so a retry asks for the same page again (0 → 100, fail → 0).
            offset += limit
            getFileList()

        }, rv_file_list)

        val dm = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(dm)
        //图片列表选中操作
        fileListAdapter.setOnClickItemListener(object : FileListImageAdapter.OnClickItemListener {
            // Called by the adapter with the current selection count. When IS_PUBLIC is off, the
            // bottom bar's favorite state is true only if every selected item is already a
            // favorite; three selected with one non-favorite gives false.
            override fun selectNum(num: Int) {
                if (num > 0) {
                    if (!IS_PUBLIC) {
                        var isFavorites = true
                        for (contentInfo in fileListAdapter.selectContentInfos) {
                            if (!contentInfo.isIs_favorite) {
                                isFavorites = false
                                break
                            }
                        }
                        ll_file_bottom.isFavorites(isFavorites)
                    }
                    tv_select_num.text = String.format(getString(R.string.FAMILY0241), num)
                    // The bars slide in only on the change from hidden to shown, so further
                    // selections do not replay the animation.
                    if (rl_select.visibility != View.VISIBLE) {
                        rl_select.visibility = View.VISIBLE
                        rl_select.startAnimation(topAnimIn)
                        ll_file_bottom.visibility = View.VISIBLE
                        ll_file_bottom.startAnimation(bottomAnimIn)
                    }

                    // The count equals contents.size only when every loaded item is selected,
                    // because header rows are not in contents. That case sets the label onClick
                    // treats as cancel-all; any other count sets the select-all label.
                    if (num == contents.size) {
                        tv_select.text = getString(R.string.FAMILY0189)
                    } else {
                        tv_select.text = getString(R.string.FAMILY0188)
                    }


                } else {
                    // Clearing the last selection hides both bars, again only if they are showing.
                    if (rl_select.visibility == View.VISIBLE) {
                        rl_select.visibility = View.GONE
                        rl_select.startAnimation(topAnimOut)
                        ll_file_bottom.visibility = View.GONE
                        ll_file_bottom.startAnimation(bottomAnimOut)
                    }
                }

            }

            // Opens the image viewer, then posts a sticky ImagePlayEvent with the whole contents
            // list and the clicked item's index in it. Because the event is sticky, the viewer
            // gets it when it registers, even though it starts after the post. The match key is
            // share_id when IS_PUBLIC is set and file_id otherwise.
            override fun clickItem(contentInfo: ContentInfo, position: Int, view: ImageView) {
                LUtil.i("clickItem=10=" + contents.size)
                // With nothing loaded there is no list to hand to the viewer, so the tap is
                // ignored.
                if (contents.size <= 0) {
                    return
                }
                val intent = Intent(this@FileImageListActivity, ImagePlayActivity::class.java)
                // Passes IS_PUBLIC under the "isFavorites" key.
                intent.putExtra("isFavorites", IS_PUBLIC)
                startActivity(intent)
                overridePendingTransition(R.anim.zoom_enter, 0)
                for (i in contents.indices) {
                    if (IS_PUBLIC) {
                        if (contentInfo.share_id == contents[i].share_id) {
                            LUtil.i("clickItem=11=" + contents.size)
                            EventBus.getDefault().postSticky(ImagePlayEvent(contents, contentInfo.uuid, i))
                        }
                    } else {
                        if (contentInfo.file_id == contents[i].file_id) {
                            LUtil.i("clickItem=12=" + contents.size)
                            EventBus.getDefault().postSticky(ImagePlayEvent(contents, contentInfo.uuid, i))
                        }
                    }
                }

            }
        })
        //文件操作
        ll_file_bottom.setOnSelectItemListener(object : FileLinearLayout.OnClickItemListener {
            override fun clickItem(type: Int) {
                // Every bottom-bar action needs at least one selected item; with none, only a
                // toast is shown.
                if (fileListAdapter.selectNum == 0) {
                    ToastUtils.toast(getString(R.string.FAMILY0384))
                    return
                }
                when (type) {
                    1 -> {
                        favoriteFile()
                    }
                    2 -> {
                        // 下载文件
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) {
                            downloadFile()
                        } else {
                            val intent = Intent()
                            intent.action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                            intent.data = Uri.parse("package:$packageName")
                            startActivityForResult(intent, 1156)
                        }
                    }
                    3 -> {
                        // 链接文件
                        linkFile()
                    }
                    4 -> {
                        //删除文件
                        deleteYunFile()
                    }
                    5 -> {
                        //更多文件
                        filePopMoreWindow.showWindow(ll_file_bottom)
                    }
                }
            }
        })
        //文件操作
        filePopMoreWindow.setOnSelectItemListener(object : FilePopMoreWindow.OnClickItemListener {
            // Types 3 and 4 open the picker with selectType 2 for move and 3 for copy. These match
            // the ToFilePath.type values handled in onEvent.
            override fun clickItem(type: Int) {
                when (type) {
                    2 -> {
                        //重命名
                        renameYunFile()
                    }
                    3 -> {
                        //移动文件
                        moveCopyFile(2)
                    }
                    4 -> {
                        //复制文件
                        moveCopyFile(3)
                    }
                    5 -> {
                        //查看文件详情
                        detailFile()
                    }
                }
            }
        })
        filePopAddMoreWindow.setOnSelectItemListener(object : FileTopPopWindow.OnClickItemListener {
            override fun clickItem(type: Int) {
                when (type) {
                    1 -> {
                        //编辑
                        if (fileListAdapter.data.size > 0) {
                            editImage()
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0381))
                        }
                    }
                    2 -> {//搜索
                        val intent = Intent(this@FileImageListActivity, FileSearchActivity::class.java)
                        intent.putExtra("fileType", "image")
                        startActivity(intent)
                    }
                }
            }
        })
        // Runs each time the user settles one name clash: the item gets the chosen flag and is
        // collected. Once sameIndex equals the clash count, every clash has been answered, and the
        // collected items go out as one batch: move for type 2, copy otherwise.
        fileExistDialog.setOnSelectItemListener(object : FileExistDialog.OnClickItemListener {
            override fun clickItem(contentInfo: ContentInfo, type: Int, flag: Int, isOne: Boolean) {
                contentInfo.flag = flag
                notifyContentInfos.add(contentInfo)
                if (sameIndex == fileSameName.contents.size) {
                    if (type == 2) {
                        mPresenter!!.moveFileOrFolderInBatch(toFilePath, notifyContentInfos)
                    } else {
                        // For a copy, flag -1 sends the batch straight away. Any other flag first
                        // asks isOneself, with type 3, whether the first item would land in its
                        // own folder; if so, the selection is cleared instead.
                        if (notifyContentInfos[0].flag == -1) {
                            mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                        } else {
                            if (isOneself(toFilePath, notifyContentInfos[0], 3)) {
                                ToastUtils.toast(getString(R.string.FAMILY0424))
                                fileListAdapter.cancelAll()
                            } else {
                                mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                            }
                        }
                    }
                    // Clears the clash state so the next move or copy starts from index 0 with an
                    // empty list.
                    sameIndex = 0;
                    fileExistDialog.dismiss()
                    notifyContentInfos = ArrayList()
                } else {
                    // isOne applies the same flag to every remaining clash. The range is fixed
                    // when the loop starts, and sameIndex moves only when a selected item matches.
                    // For example, with 4 clashes and sameIndex 1, indexes 1 to 3 are filled and
                    // the batch is then sent the same way as above.
                    if (isOne) {
                        // 对剩余的同名文件应用相同的处理方式
                        for (j in sameIndex until fileSameName.contents.size) {
                            val contentInfo1 = getCurrentExistFile()
                            if (contentInfo1 != null) {
                                contentInfo1.flag = flag
                                notifyContentInfos.add(contentInfo1)
                                sameIndex++
                            }
                        }
                        if (type == 2) {
                            mPresenter!!.moveFileOrFolderInBatch(toFilePath, notifyContentInfos)
                        } else {
                            if (notifyContentInfos[0].flag == -1) {
                                mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                            } else {
                                if (isOneself(toFilePath, notifyContentInfos[0], 3)) {
                                    ToastUtils.toast(getString(R.string.FAMILY0424))
                                    fileListAdapter.cancelAll()
                                } else {
                                    mPresenter!!.copyFileOrFolderInBatch(toFilePath, notifyContentInfos)
                                }
                            }
                        }
                        sameIndex = 0;
                        fileExistDialog.dismiss()
                        notifyContentInfos = ArrayList()

                    } else {
                        // Not applying to all, so the next clash is shown. All three flag branches
                        // do the same thing. The last argument counts the clashes left after this
                        // one; with 5 clashes and sameIndex 2 it is 2.
                        val contentInfo1 = getCurrentExistFile()

                        if (contentInfo1 != null) {

                            when (flag) {
                                -1 -> {
                                    fileExistDialog.showDialog(fileSameName.contents[sameIndex], contentInfo1, type, fileSameName.contents.size - sameIndex - 1)
                                    sameIndex++
                                }
                                1 -> {
                                    fileExistDialog.showDialog(fileSameName.contents[sameIndex], contentInfo1, type, fileSameName.contents.size - sameIndex - 1)
                                    sameIndex++
                                }
                                else -> {
                                    fileExistDialog.showDialog(fileSameName.contents[sameIndex], contentInfo1, type, fileSameName.contents.size - sameIndex - 1)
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
     * Returns true only when toFilePath has the given operation type and names the folder that
     * already holds contentInfo, on the same uuid. Ownership must also line up: both share_user_id
     * values are positive, or the two are equal, including both zero. It shows its own toast when
     * it returns true.
     */
    private fun isOneself(toFilePath: ToFilePath, contentInfo: ContentInfo, type: Int): Boolean {
        if (toFilePath.type == type) {
            var path = contentInfo.path
            // The parent folder is the path with its last segment removed. "/a.jpg" splits into
            // two parts, so its parent is "/". "/photos/a.jpg" gives "/photos".
            path = if (path.split("/").size == 2) {
                "/"
            } else {
                path.substring(0, path.lastIndexOf("/"))
            }
            if (toFilePath.path == path && contentInfo.uuid == toFilePath.uuid && ((contentInfo.share_user_id > 0 && toFilePath.share_user_id > 0) || (contentInfo.share_user_id == toFilePath.share_user_id))) {
                ToastUtils.toast(getString(R.string.FAMILY0424))
                return true
            }
        }
        return false
    }

    /**
     * 文件多选
     */
    private fun editImage() {
        // Enters select mode without selecting anything. It shows the bars if they are hidden,
        // sets the select-all label and the count text, and redraws every cell so each shows its
        // selection state.
        if (rl_select.visibility != View.VISIBLE) {
            rl_select.visibility = View.VISIBLE
            rl_select.startAnimation(topAnimIn)
            tv_select.text = getString(R.string.FAMILY0188)
            ll_file_bottom.visibility = View.VISIBLE
            ll_file_bottom.startAnimation(bottomAnimIn)
        }
        tv_select_num.text = getString(R.string.FAMILY0142)
        fileListAdapter.isSelect = true
        fileListAdapter.notifyDataSetChanged()
    }

    /**
     * 查看文件详情
     */
    private fun detailFile() {
        // Details, like link, favorite and rename, works on exactly one selected item.
        if (fileListAdapter.selectNum != 1) {
            val toast = Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        val contentInfo = getContentInfo()

        val intent = Intent(this, FileDetailActivity1::class.java)
        // The cast picks the Parcelable overload of putExtra. getContentInfo returns the first
        // selected item, or null if no position is marked.
        intent.putExtra("content", contentInfo as Parcelable?)
        startActivity(intent)
        // The selection is cleared once the detail screen has been launched.
        fileListAdapter.cancelAll()
    }

    /**
     * 移动复制
     */
    private fun moveCopyFile(type: Int) {
        //跳到选择窗口
        if (fileListAdapter.selectNum > limit) {
            // Refuses selections larger than one page (limit items).
            ToastUtils.toast(getString(R.string.FAMILY0158))
            return
        } else {
            // The picker's choice comes back as a ToFilePath event, which onEvent handles.
            ActivityUtils.nextCI(this, DiskListSelectActivity::class.java, "selectType", type)
        }
    }


    /**
     * 链接文件
     */
    private fun linkFile() {
        // Hands the single selected item to the link-creation screen, then clears the selection.
        if (fileListAdapter.selectNum != 1) {
            val toast = Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        val contentInfo = getContentInfo()

        val intent = Intent(this@FileImageListActivity, CreateLinkActivity::class.java)
        intent.putExtra("content", contentInfo as Parcelable?)
        startActivity(intent)
        fileListAdapter.cancelAll()
    }

    /**
     * 收藏文件
     */
    private fun favoriteFile() {
        // Only one item can be toggled. Folders and items with share_user_id above 0 are refused.
        // Otherwise the item's current is_favorite decides between removing and adding, and
        // showFavoriteSet or showFavoriteRemove then reloads page one.
        if (fileListAdapter.selectNum != 1) {
            val toast = Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        val contentInfo = getContentInfo()!!
        if (contentInfo.isIs_dir) {
            val toast = Toast.makeText(this, getString(R.string.FAMILY0269), Toast.LENGTH_SHORT)
            toast.show()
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
     * 重命名
     */
    private fun renameYunFile() {
        if (fileListAdapter.selectNum != 1) {
            val toast = Toast.makeText(this, getString(R.string.FAMILY0157), Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        val contentInfo = getContentInfo()!!
        var suffix = ""
        // The extension, from the last dot onward, is set aside and added back after editing.
        // "cat.v2.jpg" shows "cat.v2" and keeps ".jpg"; a name with no dot has no suffix.
        val oldName = if (contentInfo.fileName.indexOf(".") != -1) {
            suffix = contentInfo.fileName.substring(contentInfo.fileName.lastIndexOf("."), contentInfo.fileName.length)
            contentInfo.fileName.substring(0, contentInfo.fileName.lastIndexOf("."))
        } else {
            contentInfo.fileName
        }
        // The pre-filled text goes through StringUtil.formatName with rule 31, the same number
        // passed to isWriting below.
        val fileName = StringUtil.formatName(oldName, StringUtil.getRule(31))
        LUtil.i("oldName==" + fileName.length)
        MaterialDialog.Builder(this)
                .title(R.string.FAMILY0155)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.FAMILY0156), fileName) { _, input ->
                    if (TextUtils.isEmpty(input)) {
                        ToastUtils.toast(R.string.FAMILY0365)
                    } else {
                        val newName = input.toString()

                        // The new path is the old path up to and including its last slash, plus
                        // the typed name and the saved suffix. "/photos/cat.jpg" renamed to "dog"
                        // becomes "/photos/dog.jpg".
                        if (StringUtil.isWriting(newName, 31)) {
                            var path = contentInfo.path
                            val nameStart = path.lastIndexOf("/") + 1
                            path = path.substring(0, nameStart)
                            mPresenter!!.reFilename(contentInfo, path + newName + suffix)
                        } else {
                            ToastUtils.toast(getString(R.string.FAMILY0587))
                        }


                    }
                }.negativeText(R.string.FAMILY0070)
                .show().apply {
                    // The input field exists only after show() builds the dialog, so the length
                    // and emoji filters and the watcher are attached to the shown dialog.
                    inputEditText!!.filters = arrayOf(ChineseLengthFilter(20), EmojiFilter())
                    inputEditText!!.addTextChangedListener(FileImageRenameTextWatcher(this))
                }


    }

    /**
     * 删除文件
     */

    private fun deleteYunFile() {
        // Asks for confirmation, then deletes every selected item in one batch call; showDelete
        // handles the result.
        deleteDialog = MaterialDialog.Builder(this)
                .title(R.string.FAMILY0121)
                .positiveText(R.string.FAMILY0069)
                .negativeText(R.string.FAMILY0070)
                .content(R.string.FAMILY0122)
                .onPositive { dialog, which -> mPresenter!!.deleteFileOrFolderInBatch(fileListAdapter.selectContentInfos) }
                .build()
        deleteDialog!!.show()

    }

    /**
     * 下载文件
     */
    private fun downloadFile() {
        // Asks XXPermissions for read and write storage access. FileImageListDownloadPermission
        // receives the outcome.
        XXPermissions.with(this)
                // 申请多个权限
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(FileImageListDownloadPermission(this))
    }

    /**
     * 获取选中的文件
     */
    private fun getContentInfo(): ContentInfo? {
        // Walks the adapter's sparse map of selected positions and returns the item of the first
        // entry marked true. Its keys are adapter data indices, so the row is cast to
        // ContentGroupInfo and its t taken. Returns null when no entry is true.
        val size = fileListAdapter.mSelectedPositions.size()
        for (i in 0 until size) {
            val key = fileListAdapter.mSelectedPositions.keyAt(i)
            if (fileListAdapter.mSelectedPositions[key]) {
                return (fileListAdapter.getData()[key] as ContentGroupInfo).t
            }
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus so the subscriber methods below stop getting events after
        // destruction.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives the picker's destination: type 2 moves and type 3 copies. When isEx is set, both go
     * through swipExFolderInBatch, whose flag is true for copy. isOneself is called with type 2,
     * so it can return true only for a move; a copy always skips the check here. It reads the
     * first selected item, so a selection must exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(toFilePath: ToFilePath) {
        this.toFilePath = toFilePath
        if (isOneself(toFilePath, fileListAdapter.selectContentInfos[0], 2)) {
            ToastUtils.toast(getString(R.string.FAMILY0424))
            fileListAdapter.cancelAll()
            return
        }
        when (toFilePath.type) {
            2 -> if (toFilePath.isEx) {
                mPresenter!!.swipExFolderInBatch(toFilePath, fileListAdapter.selectContentInfos, false)
            } else {
                mPresenter!!.moveFileOrFolderInBatch(toFilePath, fileListAdapter.selectContentInfos)
            }
            3 -> if (toFilePath.isEx) {
                mPresenter!!.swipExFolderInBatch(toFilePath, fileListAdapter.selectContentInfos, true)
            } else {
                mPresenter!!.copyFileOrFolderInBatch(toFilePath, fileListAdapter.selectContentInfos)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(connectStatus: ConnectStatus) {
        // Status 0 closes this screen.
        if (connectStatus.status == 0) {
            finish()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: TabEvent) {
        // Only tab 4 reloads page one; other tabs are ignored.
        if (tabEvent.iTab == 4) {
            offset = 0
            getFileList()
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.iv_back -> finish()
            R.id.iv_right_more -> {
                //更多操作
                filePopAddMoreWindow.showWindow(iv_right_more)
            }
            R.id.tv_cancel -> {
                //取消编辑
                fileListAdapter.cancelAll()
            }
            R.id.iv_edit -> {
                if (fileListAdapter.data.size > 0) {
                    editImage()
                } else {
                    ToastUtils.toast(getString(R.string.FAMILY0381))
                }
            }
            R.id.iv_search -> {
                ActivityUtils.nextCS(this, FileSearchActivity::class.java, "fileType", "image")
            }
            // The label records which action comes next. Select-all switches it to the cancel
            // label, and cancel switches it back.
            R.id.tv_select -> if (tv_select.text == getString(R.string.FAMILY0188)) {
                fileListAdapter.selectAll()
                tv_select.text = getString(R.string.FAMILY0189)
            } else {
                fileListAdapter.cancelAll()
                tv_select.text = getString(R.string.FAMILY0188)
            }
        }
    }


    /**
     * Turns one page of items into rows and adds a header row whenever TimeUtil.getStringTime
     * gives a label different from oldTime. Items dated Mon, Mon, Tue give header Mon, item, item,
     * header Tue, item. If the next page starts on Tue, it gets no new header.
     */
    private fun getContentGroups(newContents: ArrayList<ContentInfo>): ArrayList<ContentGroupInfo> {
        val contentGroupInfos = ArrayList<ContentGroupInfo>()
        for (contentInfo in newContents) {
            if (TimeUtil.getStringTime(contentInfo.update_time) == oldTime) {
                contentGroupInfos.add(ContentGroupInfo(contentInfo))
            } else {
                oldTime = TimeUtil.getStringTime(contentInfo.update_time)
                contentGroupInfos.add(ContentGroupInfo(true, oldTime))
                contentGroupInfos.add(ContentGroupInfo(contentInfo))
            }
        }
        return contentGroupInfos
    }

    /**
     * After a rename, closes the pop-up and reloads page one.
     */
    override fun showRename() {
        ToastUtils.toast(getString(R.string.FAMILY0147))
        filePopMoreWindow.dismiss()
        offset = 0
        getFileList()
    }

    /**
     * 返回键事件
     */
    override fun onBackPressed() {
        // In select mode, Back leaves that mode and clears the selection instead of closing the
        // screen.
        if (fileListAdapter.isSelect) { //判断是否是选择状态
            fileListAdapter.isSelect = false
            fileListAdapter.cancelAll()
            return
        }
        finish()
    }

    /**
     * After a delete, reloads page one and clears the selection.
     */
    override fun showDelete() {
        ToastUtils.toast(getString(R.string.FAMILY0125))
        filePopMoreWindow.dismiss()
        offset = 0
        getFileList()
        fileListAdapter.cancelAll()
    }

    override fun showMove() {
        // The toast is shown only when isEx is off, and this reads toFilePath as stored by
        // onEvent.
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

    override fun showCreateFolder() {}
    override fun showLoading() {
        showWaitingDialog()
    }

    override fun hideLoading() {
        hideWaitingDialog()
    }

    /**
     * Both favorite results reload page one, so the is_favorite flags on items match the new
     * state.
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
     * Stores the clash list and shows the first clash for which a selected item matches. sameIndex
     * starts at its current value, which is 0 after a finished batch. Type 2 is passed on as a
     * move; every other type is passed on as a copy (3).
     */
    override fun showSameFile(fileSameName: FileSameName, type: Int) {
        this.fileSameName = fileSameName
        if (type == 2) {
            val contentInfo1 = getCurrentExistFile()
            if (contentInfo1 != null) {
                fileExistDialog.showDialog(fileSameName.contents[sameIndex], contentInfo1, 2, fileSameName.contents.size - sameIndex - 1)
                sameIndex++
            }
        } else {
            val contentInfo1 = getCurrentExistFile()
            if (contentInfo1 != null) {
                fileExistDialog.showDialog(fileSameName.contents[sameIndex], contentInfo1, 3, fileSameName.contents.size - sameIndex - 1)
                sameIndex++
            }
        }
    }

    /**
     * Returns the selected item whose path equals the from_path of the clash at sameIndex, or null
     * if no selected item matches.
     */
    private fun getCurrentExistFile(): ContentInfo? {
        for (contentInfo in fileListAdapter.selectContentInfos) {
            if (contentInfo.path == fileSameName.contents[sameIndex].from_path) {
                LUtil.i("contentInfo=2=" + contentInfo.path + "   sameIndex=" + sameIndex)
                return contentInfo
            }
        }
        return null
    }

    override fun showSearchFail() {
        // On page one, the error layout replaces the list. On a later page, the offset steps back
        // one page so a retry asks for the same items.
        if (offset == 0) {
            viewReplace.replace(R.layout.layout_error)
            srl_file_list.finishRefresh()
        } else {
            offset -= limit
            fileListAdapter.loadMoreFail()
        }
    }

    /**
     * Page one, from refresh, startup or any reload after an action, replaces every row, clears
     * the selection and clears oldTime before grouping. Later pages append rows. A page shorter
     * than limit ends paging; for example, 37 items is fewer than 100. contents is extended on
     * every result so it keeps matching the loaded items.
     */
    override fun showSearchFile(fileListInfo: FileListInfo, isPublic: Boolean, type: String) {
        viewReplace.restore()
        if (offset == 0) {
            srl_file_list.finishRefresh()
            contents.clear()
            fileListAdapter.cancelAll()
            oldTime = ""
            fileListAdapter.setNewData(getContentGroups(fileListInfo.contents as ArrayList<ContentInfo>))
            if (fileListInfo.contents.size < limit) {
                fileListAdapter.loadMoreEnd()
            }
        } else {
            fileListAdapter.addData(getContentGroups(fileListInfo.contents as ArrayList<ContentInfo>))
            if (fileListInfo.contents.size < limit) {
                fileListAdapter.loadMoreEnd()
            } else {
                fileListAdapter.loadMoreComplete()
            }
        }
        contents.addAll(fileListInfo.contents)
    }

    override fun showFile(fileListInfo: FileListInfo) {}
    /**
     * Same handling as showSearchFail, except that the offset is left as it is on a later-page
     * failure.
     */
    override fun showFileFail() {
        if (offset == 0) {
            viewReplace.replace(R.layout.layout_error)
            srl_file_list.finishRefresh()
        } else {
            fileListAdapter.loadMoreFail()
        }
    }
}
