/*
 * Lets the user browse folders on the device named by the uuid extra and pick one as a
 * destination; confirming posts a ToFilePath event with the folder being viewed and closes the
 * screen. The fields path, shareId and offset hold the current folder and paging position, and
 * every navigation step resets offset to 0 before asking the presenter for a page. The presenter
 * answers through showFile or showFileFail, which use offset to tell a fresh load from a load-more
 * page. filePaths feeds the breadcrumb bar through pathAdapter, and back navigation, breadcrumb
 * taps and folder taps all trim or extend it to stay in step with path.
 */
package com.cyretix.anybox.ui.file

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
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
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.file.adapter.ExFileListAdapter
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.ui.file.presenter.FileListSelectPresenter
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.ViewReplacer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus

/**
 * 文件选择动作页面
 */
class ExFileListSelectActivity : BaseMvpActivity<FileContract.IFileListSelectView, FileListSelectPresenter>(), FileContract.IFileListSelectView, View.OnClickListener {
    private lateinit var path: String
    private lateinit var uuid: String
    private lateinit var name: String
    /**
     * Index of the first item to request; 0 marks a fresh load, which makes showFile replace the
     * list and showFileFail show the error layout.
     */
    private var offset: Int = 0
    /**
     * Page size; a reply with fewer than this many items ends load-more.
     */
    private var limit: Int = 100
    private lateinit var viewReplacer: ViewReplacer
    /**
     * Breadcrumb entries from root to the current folder; the last entry is always the folder
     * being shown.
     */
    private var filePaths: ArrayList<DisplayPath> = arrayListOf()
    private var fileListAdapter: ExFileListAdapter = ExFileListAdapter()
    private var pathAdapter: PathAdapter = PathAdapter()
    private var createDialog: MaterialDialog? = null   //创建文件夹对话框
    private var shareId: Int = 0  //用户Id,判断是共享文件夹

    private var userId: Int = 0  //用户Id

    /**
     * Read from the intent (default 1) and only passed back unchanged in the ToFilePath event.
     */
    private var selectType: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_file_list_select
    }


    override fun createPresenter(): FileListSelectPresenter {
        mPresenter = FileListSelectPresenter(this, this)
        return mPresenter as FileListSelectPresenter
    }

    override fun initView(savedInstanceState: Bundle?) {
        uuid = intent.getStringExtra("uuid").toString()
        name = "全部"
        selectType = intent.getIntExtra("selectType", 1)
        userId = SPUtil.getUserId(this)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.FAMILY0414)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<Button>(R.id.bt_confirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_add_dirs).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_path).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        pathAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_path))
        findViewById<RecyclerView>(R.id.rv_file_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        fileListAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_file_list))
        fileListAdapter.setEmptyView(
            R.layout.layout_empty,
            findViewById<RecyclerView>(R.id.rv_file_list)
        )
        fileListAdapter.isSelectPath = true
        // Browsing starts at root with a single breadcrumb, and the first page is requested right
        // away.
        path = "/"
        filePaths.add(DisplayPath("/", name))
        pathAdapter.setNewData(filePaths)
        mPresenter!!.getFileList(uuid, path, 2, offset, limit)
        initListener()
        val content = findViewById<SmartRefreshLayout>(R.id.srl_file_list)
        // The progress layout covers the list until the first showFile calls restore or
        // showFileFail swaps in the error layout.
        viewReplacer = ViewReplacer(content)
        viewReplacer.replace(R.layout.layout_progress)
    }

    /**
     * Called after the presenter reports a created folder; reloading from offset 0 makes the new
     * folder appear in the current listing.
     */
    override fun showCreateFolder() {
        ToastUtils.toast(getString(R.string.FAMILY0144))
        createDialog!!.dismiss()
        offset = 0
        mPresenter!!.getFileList(uuid, path, 2, offset, limit)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                back()
            }
            R.id.iv_add_dirs -> {
                addDirFile()
            }
            // The event carries the folder currently open, not a tapped item, so the user must
            // navigate into the target folder before confirming.
            R.id.bt_confirm -> {

                EventBus.getDefault().post(
                    ToFilePath(
                        uuid,
                        path,
                        selectType, true
                    )
                )

                finish()
            }
        }
    }

    override fun onBackPressed() {
        back()
    }

    /**
     * 返回
     */
    private fun back() {
        // Steps up one level: with breadcrumbs [/, /a, /a/b], count is 3, so "/a" at index 1 is
        // loaded and index 2 is removed; with only the root crumb the screen closes.
        val count = pathAdapter.data.size
        if (count > 1) {
            path = pathAdapter.data[count - 2].path
            shareId = pathAdapter.data[count - 2].share_user_id
            offset = 0
            mPresenter!!.getFileList(
                uuid,
                path,
                2,
                offset,
                limit
            )
            pathAdapter.data.removeAt(count - 1)
            pathAdapter.notifyDataSetChanged()
        } else {
            finish()
        }
    }

    /**
     * 创建文件夹
     */
    private fun addDirFile() {
        // Kept in a field so showCreateFolder can dismiss it once the folder exists; an empty name
        // only shows a toast and leaves the dialog open.
        createDialog = MaterialDialog.Builder(this)
            .title(R.string.FAMILY0120)
            .inputType(InputType.TYPE_CLASS_TEXT)
            .input(getString(R.string.FAMILY0097), "") { _, input ->
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(this, getString(R.string.FAMILY0365), Toast.LENGTH_SHORT)
                        .show()
                } else {
                    val text = input.toString()
                    // Root needs special joining: "/" with "x" gives "/x", while "/a" with "x"
                    // gives "/a/x", avoiding a double slash.
                    if (path == "/") {
                        mPresenter!!.createFolder(uuid, "/$text", 2, userId)
                    } else {
                        mPresenter!!.createFolder(
                            uuid,
                            "$path/$text",
                            2, userId
                        )
                    }
                }
            }.show()
    }

    private fun initListener() {
        // Pull-to-refresh reloads the current folder from its first page.
        findViewById<SmartRefreshLayout>(R.id.srl_file_list).setOnRefreshListener {
            offset = 0
            mPresenter!!.getFileList(
                uuid, path, 2, offset, limit
            )
        }
        fileListAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The next page starts after the items already shown, e.g. 100 loaded items give
            // offset 100.
            offset = fileListAdapter.data.size
            mPresenter!!.getFileList(
                uuid, path, 2, offset, limit
            )
        }, findViewById(R.id.rv_file_list))
        fileListAdapter.setOnItemClickListener { adapter, _, position ->
            val content = adapter.data[position] as ContentInfo
            // Only directories are navigable; tapping a file does nothing.
            if (content.isIs_dir) {
                path = content.file_path
                shareId = content.share_user_id
                offset = 0
                mPresenter!!.getFileList(uuid, path, 2, offset, limit)
                // filePaths is the list handed to pathAdapter, so notifying the adapter is enough
                // to show the new crumb.
                filePaths.add(DisplayPath(content.file_path, content.file_name))
                pathAdapter.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.rv_path).scrollToPosition(pathAdapter.data.size - 1)
            }
        }
        // Tapping the last crumb is ignored because it is already the current folder.
        pathAdapter.setOnItemClickListener { _, _, position ->
            if (position < filePaths.size - 1) {
                path = filePaths[position].path
                shareId = filePaths[position].share_user_id
                offset = 0
                mPresenter!!.getFileList(
                    uuid,
                    path,
                    2,
                    offset,
                    limit
                )
                // Drops every crumb after the tapped one from the end backwards: with 4 crumbs and
                // position 1, indices 3 and 2 are removed, leaving 0 and 1.
                var i = filePaths.size - 1
                val end = position + 1
                while (i >= end) {
                    filePaths.remove(filePaths[i])
                    i--
                }
                pathAdapter.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.rv_path).scrollToPosition(pathAdapter.data.size - 1)
            }
        }
    }

    /**
     * Loading feedback is delegated to the base activity's waiting dialog.
     */
    override fun showLoading() {
        showWaitingDialog()
    }

    override fun hideLoading() {
        hideWaitingDialog()
    }

    override fun showFile(fileListInfo: FileListInfo) {
        // A first page replaces the list and ends the refresh; a short page (fewer than limit
        // items) disables load-more, while a full page leaves it enabled.
        if (offset == 0) {
            findViewById<SmartRefreshLayout>(R.id.srl_file_list).finishRefresh()
            viewReplacer.restore()
            fileListAdapter.setNewData(fileListInfo.contents)
            if (fileListInfo.contents.size < limit) {
                fileListAdapter.loadMoreEnd()
            }
        } else {
            // Later pages are appended; a full page means more may exist, so load-more stays
            // active.
            fileListAdapter.addData(fileListInfo.contents)
            if (fileListInfo.contents.size < limit) {
                fileListAdapter.loadMoreEnd()
            } else {
                fileListAdapter.loadMoreComplete()
            }
        }
    }

    /**
     * A failed first page shows the error layout in place of the list, while a failed later page
     * only marks the load-more attempt as failed and keeps the loaded items.
     */
    override fun showFileFail() {
        if (offset == 0) {
            findViewById<SmartRefreshLayout>(R.id.srl_file_list).finishRefresh()
            viewReplacer.replace(R.layout.layout_error)
        } else {
            fileListAdapter.loadMoreFail()
        }
    }
}
