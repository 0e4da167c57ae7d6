/*
 * Lets the user browse the folders of the box identified by the "uuid" extra, in the private or
 * the public space, and pick one as a destination. The current folder is held in `path`, and the
 * trail of folders opened so far is held in `filePaths`, which the horizontal breadcrumb list
 * shows. Every navigation step resets `offset` to 0 and asks the presenter for the first page. The
 * presenter then calls `showFile` or `showFileFail`, which use `offset == 0` to tell a fresh
 * listing from a further page. Confirming posts a `ToFilePath` event on EventBus with the chosen
 * folder and closes the screen.
 */
package com.cyretix.anybox.ui.file

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View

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
import com.cyretix.anybox.ui.file.adapter.FileListAdapter
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.ui.file.presenter.FileListSelectPresenter
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.ViewReplacer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_file_list_select.*

import org.greenrobot.eventbus.EventBus

class FileListSelectActivity : BaseMvpActivity<FileContract.IFileListSelectView, FileListSelectPresenter>(), FileContract.IFileListSelectView, View.OnClickListener {

    /**
     * Stores the new presenter in `mPresenter` as well as returning it, because every request
     * below reads `mPresenter!!`.
     */
    override fun createPresenter(): FileListSelectPresenter = FileListSelectPresenter(this, this).also { mPresenter = it }

    override fun getLayoutId(): Int = R.layout.activity_file_list_select

    private lateinit var uuid: String
    private lateinit var path: String
    private lateinit var name: String
    /**
     * Holds 1 or 0, derived from `publicFlag`, because the presenter calls take the public flag as
     * an Int.
     */
    private var isPublic = 0
    private var publicFlag: Boolean = false
    /**
     * Holds the `share_user_id` of the public folder currently open, or 0 when no such folder has
     * set it.
     */
    private var shareId = 0
    private var filePaths = ArrayList<DisplayPath>()
    private var fileListAdapter = FileListAdapter()
    private var pathAdapter = PathAdapter()
    private var selectType = 1
    private var offset: Int = 0
    /**
     * Page size; `offset` moves in steps of this many items.
     */
    private var limit: Int = 100
    private lateinit var viewReplacer: ViewReplacer
    private var createDialog: MaterialDialog? = null
    private var userId: Int = 0
    override fun initView(savedInstanceState: Bundle?) {
        selectType = intent.getIntExtra("selectType", 1)
        publicFlag = intent.getBooleanExtra("isPublic", false)
        // Maps true to 1 and false to 0.
        isPublic = if (publicFlag) 1 else 0
        uuid = intent.getStringExtra("uuid").toString()
        name = "全部"
        userId = SPUtil.getUserId(this)
        tv_title.text = getString(R.string.FAMILY0414)
        iv_back.setOnClickListener(this)
        bt_confirm.setOnClickListener(this)
        iv_add_dirs.setOnClickListener(this)

        rv_path.layoutManager = LinearLayoutManager(this@FileListSelectActivity, RecyclerView.HORIZONTAL, false)
        pathAdapter.bindToRecyclerView(rv_path)
        rv_file_list.layoutManager = LinearLayoutManager(this@FileListSelectActivity, RecyclerView.VERTICAL, false)
        fileListAdapter.bindToRecyclerView(rv_file_list)
        fileListAdapter.setEmptyView(R.layout.layout_empty,rv_file_list)
        fileListAdapter.isSelectPath = true
        path = "/"
        // Seeds the breadcrumb trail with the root crumb so that index 0 always stands for "/".
        filePaths.add(DisplayPath("/", name))
        pathAdapter.setNewData(filePaths)
        mPresenter!!.getFileList(uuid, path, isPublic, offset, limit)
        initListener()
        srl_file_list.autoLoadMore(0)
        // Covers the file list with a progress layout until the first page arrives; `showFile`
        // restores it when `offset` is 0.
        viewReplacer = ViewReplacer(rv_file_list)
        viewReplacer.replace(R.layout.layout_progress)
    }

    private fun initListener() {
        srl_file_list.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A pull-to-refresh reloads the current folder from its first page.
                offset = 0
                mPresenter!!.getFileList(uuid, path, isPublic, offset, limit)
            }
        })
        fileListAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Advances `offset` before the request, so offset 0 becomes 100 for the second
                // page. `showFileFail` steps it back if that page fails.
                offset += limit
                mPresenter!!.getFileList(uuid, path, isPublic, offset, limit)
            }
        }, rv_file_list)
        fileListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                val item = adapter.data[position] as ContentInfo
                // Only folders open on tap, and taps on files are ignored. The public crumb keeps
                // `share_user_id` so that going back can restore `shareId`.
                if (item.isIs_dir) {
                    path = item.path
                    shareId = item.share_user_id
                    offset = 0
                    mPresenter!!.getFileList(uuid, path, isPublic, offset, limit)
                    if (isPublic == 1) {
                        filePaths.add(DisplayPath(item.path, item.fileName, item.share_user_id))
                    } else {
                        filePaths.add(DisplayPath(item.path, item.fileName))
                    }
                    pathAdapter.notifyDataSetChanged()
                    rv_path.scrollToPosition(pathAdapter.data.size - 1)
                }

            }

        })
        pathAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // A tap on the last crumb, which is the folder already shown, does nothing.
                if (position < filePaths.size - 1) {
                    goBackFile(position)
                }

            }

        })
    }

    private fun goBackFile(position: Int) {
        path = filePaths[position].path
        shareId = filePaths[position].share_user_id
        offset = 0
        mPresenter!!.getFileList(uuid, path, isPublic, offset, limit)

        // Trims the trail from the end down to just past the tapped crumb. For example, with
        // crumbs [/, /a, /a/b, /a/b/c], a tap on index 1 removes indexes 3 and 2 and leaves [/,
        // /a].
        for (i in filePaths.size - 1 downTo position + 1) {
            filePaths.remove(filePaths[i])
        }
        pathAdapter.notifyDataSetChanged()
        rv_path.scrollToPosition(pathAdapter.data.size - 1)
    }

    override fun showCreateFolder() {
        ToastUtils.toast(getString(R.string.FAMILY0144))
        // Relies on `addDirFile` having built `createDialog` earlier, because this callback
        // follows a `createFolder` request made from that dialog.
        createDialog!!.dismiss()
        offset = 0
        mPresenter!!.getFileList(uuid, path, isPublic, offset, limit)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                back()
            }
            R.id.iv_add_dirs -> {
                addDirFile()
            }
            R.id.bt_confirm -> {
                if (isPublic == 1) {
                    // A `shareId` of 0 means no public folder has set it, so the current user's id
                    // is sent in its place.
                    if (shareId == 0)
                        shareId = SPUtil.getUserId(this)
                    EventBus.getDefault().post(ToFilePath(uuid, path, selectType, shareId))
                } else {
                    EventBus.getDefault().post(ToFilePath(uuid, path, selectType, 0))

                }
                finish()
            }
        }
    }

    private fun back() {
        // The toolbar back button first clears any selection. Only when nothing is selected does
        // it go up one crumb, or close the screen at the root.
        if (fileListAdapter.selectNum > 0) {
            fileListAdapter.cancelAll()
        } else {
            val dirIndex = pathAdapter.data.size
            if (dirIndex > 1) {
                goBackFile(dirIndex - 2)
            } else finish()
        }
    }

    override fun onBackPressed() {
        val dirIndex = pathAdapter.data.size
        if (dirIndex > 1) {
            path = pathAdapter.data[dirIndex - 2].path
            shareId = pathAdapter.data[dirIndex - 2].share_user_id
            offset = 0
            mPresenter!!.getFileList(uuid, path, isPublic, offset, limit)
            // Drops only the last crumb, so each system back press goes up exactly one level.
            pathAdapter.data.removeAt(dirIndex - 1)
            pathAdapter.notifyDataSetChanged()

        } else {
            finish()
        }
    }

    private fun addDirFile() {
        createDialog = MaterialDialog.Builder(this)
            .title(R.string.FAMILY0120)
            .inputType(InputType.TYPE_CLASS_TEXT)
            .input(getString(R.string.FAMILY0129), "", object : MaterialDialog.InputCallback {
                override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
                    if (TextUtils.isEmpty(input)) ToastUtils.toast(getString(R.string.FAMILY0365))
                    else {
                        val newName = input.toString()
                        // Avoids a doubled slash at the root. Typing "x" gives "/x" at the root
                        // and "/a/x" inside "/a".
                        if (path == "/")
                            mPresenter!!.createFolder(uuid, "/$newName", isPublic, userId)
                        else mPresenter!!.createFolder(uuid, "${path}/$newName", isPublic, userId)
                    }
                }

            }).show()
    }

    override fun showLoading() = showWaitingDialog()

    override fun hideLoading() = hideWaitingDialog()

    override fun showFile(fileListInfo: FileListInfo) {
        if (offset == 0) {
            srl_file_list.finishRefresh()
            viewReplacer.restore()
            fileListAdapter.setNewData(fileListInfo.contents)
            // A page shorter than `limit` means the folder has no more items. For example, 40 <
            // 100 stops further load-more requests.
            if(fileListInfo.contents.size < limit){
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

    override fun showFileFail() {
        // A first-page failure swaps the list for the error layout. A later-page failure steps
        // the offset back so a retry asks for the same page, marks load-more as failed and keeps
        // the items already shown.
        if (offset == 0) {
            srl_file_list.finishRefresh()
            viewReplacer.replace(R.layout.layout_error)
        } else {
            // Steps back to the failed page's start. For example, a failed load at offset 200
            // returns it to 100, and the next load-more raises it to 200 again.
            offset -= limit
            fileListAdapter.loadMoreFail()
        }
    }
}
