/*
 * Shows the recycle bin as a paged list with two tabs that switch the isPublic scope, and lets the
 * user restore or permanently delete selected items or empty the whole bin. initView sets up the
 * list and listeners and asks the presenter for the first page. The presenter answers through
 * showFile or showFileFail, and the shared offset field decides whether a result replaces the list
 * or is appended to it. Batch actions are confirmed in a dialog first. Their callbacks
 * (showRevert, showDelete, showCleanup) then change the adapter's loaded data locally instead of
 * reloading it.
 */
package com.cyretix.anybox.ui.recyclebin

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseMvpActivity
import com.cyretix.anybox.bean.FileListInfo
import com.cyretix.anybox.ui.file.contract.RecylebinContract.IRecylebinView
import com.cyretix.anybox.ui.main.upload.home.TabLayoutController
import com.cyretix.anybox.ui.recyclebin.adapter.ReclybinListAdapter
import com.cyretix.anybox.ui.recyclebin.presenter.ReclyebinPresenter
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.ViewReplacer
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_recylebin_list.*

class RecylebinListActivity : BaseMvpActivity<IRecylebinView, ReclyebinPresenter>(), IRecylebinView, View.OnClickListener {
    // Page size sent with every request. showFile compares the returned count against it to decide
    // whether another page may exist.
    private var limit: Int = 100
    // Start index of the latest request. showFile and showFileFail read it, so 0 means a
    // first-page load or refresh and anything else means load-more.
    private var offset: Int = 0
    private lateinit var bottomAnimIn: Animation
    private lateinit var bottomAnimOut: Animation
    private var reclybinListAdapter = ReclybinListAdapter()
    private lateinit var viewReplace: ViewReplacer
    private var isPublic: Boolean = false
    // Holds the last confirmation dialog built in onClick. showRevert and showDelete dismiss it
    // with !!, so they rely on onClick having built one.
    private var deleteDialog: MaterialDialog? = null
    override fun createPresenter(): ReclyebinPresenter {
        // Also stored in mPresenter, which the rest of the class dereferences with !!.
        mPresenter = ReclyebinPresenter(this, this)
        return mPresenter as ReclyebinPresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recylebin_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.FAMILY0082)
        tv_right.text = getString(R.string.FAMILY1220)
        tv_right.setTextColor(this.resources.getColor(R.color.color_main))
        tv_right.setVisibility(View.VISIBLE)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_file_list.layoutManager = linearLayoutManager
        reclybinListAdapter.bindToRecyclerView(rv_file_list)
        reclybinListAdapter.setEmptyView(R.layout.layout_empty, rv_file_list)
        bottomAnimIn = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_in)
        bottomAnimOut = AnimationUtils.loadAnimation(this, R.anim.bar_bottom_out)
        initListener()
        // The ViewReplacer covers the refresh layout with a progress layout. showFile later
        // restores the list or swaps in the empty layout, and showFileFail swaps in the error
        // layout.
        viewReplace = ViewReplacer(srl_file_list)
        viewReplace.replace(R.layout.layout_progress)
        // First request: offset 0, limit 100, and the first tab's scope, since isPublic starts
        // false.
        mPresenter!!.getFileList(offset, limit, isPublic)

    }

    private fun initListener() {
        ll_revert.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_right.setOnClickListener(this)
        ll_delete.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        tv_select.setOnClickListener(this)
        srl_file_list.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resetting offset makes showFile treat the result as a fresh first page rather
                // than appending it.
                offset = 0
                mPresenter!!.getFileList(offset, limit, isPublic)

            }
        })
        reclybinListAdapter.setOnLoadMoreListener({
            // The next page starts after the items currently loaded. With limit 100 and nothing
            // removed, offsets go 0, 100, 200.
            offset = reclybinListAdapter.data.size
            mPresenter!!.getFileList(offset, limit, isPublic)
        }, rv_file_list)
        reclybinListAdapter.setOnSelectListener(object : ReclybinListAdapter.OnSelectListener {
            // num is the current selection count. The bottom bar appears when it rises above zero
            // and hides at zero. The visibility checks keep the slide animation from restarting on
            // every change.
            override fun selectNum(num: Int) {
                if (num > 0) {
                    if (ll_file_bottom.visibility != View.VISIBLE) {
                        ll_file_bottom.visibility = View.VISIBLE
                        rl_select.visibility = View.VISIBLE
                        ll_file_bottom.startAnimation(bottomAnimIn)
                    }
                    // When every loaded item is selected (for example 5 of 5), the button shows
                    // the FAMILY0189 label. The tv_select handler compares against FAMILY0188 to
                    // choose between select-all and cancel-all.
                    if (num == reclybinListAdapter.data.size) {
                        tv_select.text = getString(R.string.FAMILY0189)
                    } else {
                        tv_select.text = getString(R.string.FAMILY0188)
                    }
                    tv_select_num.text = String.format(getString(R.string.FAMILY0241), num)

                } else {
                    if (ll_file_bottom.visibility == View.VISIBLE) {
                        ll_file_bottom.startAnimation(bottomAnimOut)
                        ll_file_bottom.visibility = View.GONE
                        rl_select.visibility = View.GONE

                    }

                }
            }
        })
        val mTabTitles = arrayOf(getString(R.string.FAMILY0210), getString(R.string.FAMILY0211))
        // Errors from tab setup are swallowed, so the tab listener below is still attached.
        try {
            TabLayoutController.initTabLayout(tl_recyle, mTabTitles)
        } catch (e: Exception) {
        }
        tl_recyle.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                TabLayoutController.initTableText(false, tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val controlTitle = mTabTitles[tab.position]
                // The scope is chosen by title. Only the first title gives false, so the second
                // tab requests with isPublic true.
                isPublic = (controlTitle != getString(R.string.FAMILY0210))
                // A tab switch restarts paging at 0, so the new scope's result replaces the list
                // instead of being appended.
                offset = 0
                mPresenter!!.getFileList(offset, limit, isPublic)

                TabLayoutController.initTableText(true, tab)
            }

        })
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.ll_revert -> {//恢复
                // Confirms a batch restore. The presenter is called only when something is
                // selected; otherwise a toast is shown. The dialog is kept so showRevert can
                // dismiss it after success.
                deleteDialog = MaterialDialog.Builder(this)
                        .title(R.string.FAMILY0208)
                        .positiveText(R.string.FAMILY0069)
                        .negativeText(R.string.FAMILY0070)
                        .content(R.string.FAMILY0209)
                        .onPositive { _, _ ->
                            if (reclybinListAdapter.selectNum > 0) {
                                mPresenter!!.revertFromTrashInBatch(reclybinListAdapter.selectContentInfos, isPublic)
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0214))
                            }

                        }
                        .build()
                deleteDialog!!.show()
            }
            R.id.ll_delete -> {//删除
                // Same flow as restore, but for permanent deletion, which ends in showDelete.
                deleteDialog = MaterialDialog.Builder(this)
                        .title(R.string.FAMILY0121)
                        .positiveText(R.string.FAMILY0069)
                        .negativeText(R.string.FAMILY0070)
                        .content(R.string.FAMILY0123)
                        .onPositive { _, _ ->
                            if (reclybinListAdapter.selectNum > 0) {
                                mPresenter!!.deleteFileInTrashInBatch(reclybinListAdapter.selectContentInfos, isPublic)
                            } else {
                                ToastUtils.toast(getString(R.string.FAMILY0214))
                            }
                        }
                        .build()
                deleteDialog!!.show()
            }
            R.id.tv_right -> {//清空
                // The empty-bin confirmation checks no selection. On confirm it clears the whole
                // bin for the current scope, ending in showCleanup.
                deleteDialog = MaterialDialog.Builder(this)
                        .title(R.string.FAMILY0212)
                        .positiveText(R.string.FAMILY0069)
                        .negativeText(R.string.FAMILY0070)
                        .content(R.string.FAMILY0213)
                        .onPositive { _, _ ->
                            mPresenter!!.cleanupTrash(isPublic)
                        }
                        .build()
                deleteDialog!!.show()
            }
            R.id.iv_back -> {//后退
                finish()
            }
            R.id.tv_cancel -> {//取消
                reclybinListAdapter.cancelAll()
            }
            R.id.tv_select -> {//全选
                // The action is chosen by the button's current label, which the select listener
                // keeps in step with the selection count.
                if (tv_select.text == getString(R.string.FAMILY0188)) {
                    reclybinListAdapter.selectAll()
                    tv_select.text = getString(R.string.FAMILY0189)
                } else {
                    reclybinListAdapter.cancelAll()
                    tv_select.text = getString(R.string.FAMILY0188)

                }
            }
        }
    }

    // On a first page, an empty result shows the empty layout, hides the clear button and returns
    // early without touching the adapter data. A non-empty result restores the list, clears the
    // selection and replaces the data.
    override fun showFile(fileListInfo: FileListInfo) {
        if (offset == 0) {//下拉刷新时
            srl_file_list.finishRefresh()
            if (fileListInfo.contents.size == 0) {
                viewReplace.replace(R.layout.layout_empty)
                if (tv_right.visibility == View.VISIBLE) {
                    tv_right.visibility = View.GONE
                }
                return
            } else {
                viewReplace.restore()
            }
            reclybinListAdapter.cancelAll()
            reclybinListAdapter.setNewData(fileListInfo.contents)
            // A full page may be followed by more: 100 items enable load-more, while 40 items
            // disable it.
            if (fileListInfo.contents.size < limit) {
                reclybinListAdapter.setEnableLoadMore(false)
            } else {
                reclybinListAdapter.setEnableLoadMore(true)
            }
        } else {//上拉加载更多时
            // Load-more results are appended after the existing items, matching the offset taken
            // from the data size.
            reclybinListAdapter.addData(fileListInfo.contents)
            // A short page marks the end of paging, so no further load-more is triggered. A full
            // page just completes this round.
            if (fileListInfo.contents.size < limit) {
                reclybinListAdapter.loadMoreEnd()
            } else {
                reclybinListAdapter.loadMoreComplete()
            }
        }
        setEmpty()
    }

    private fun setEmpty() {
        // The clear-all button is shown only while at least one item is loaded.
        if (reclybinListAdapter.data.size > 0) {
            if (tv_right.visibility == View.GONE) {
                tv_right.visibility = View.VISIBLE
            }
        } else {
            if (tv_right.visibility == View.VISIBLE) {
                tv_right.visibility = View.GONE
            }
        }

    }

    override fun showFileFail() {
        // A first-page failure replaces the list with the error layout and stops the refresh
        // spinner. A failed load-more only marks that round as failed and keeps the loaded items.
        if (offset == 0) {
            viewReplace.replace(R.layout.layout_error)
            srl_file_list.finishRefresh()
        } else {
            reclybinListAdapter.loadMoreFail()
        }
    }

    override fun onBackPressed() {
        // While the selection bar is open, back clears the selection instead of closing the
        // screen.
        if (ll_file_bottom.visibility == View.VISIBLE) {
            reclybinListAdapter.cancelAll()
        } else {
            finish()
        }
    }

    override fun showRevert() {
        deleteDialog!!.dismiss()
        ToastUtils.toast(getString(R.string.FAMILY0206))
        // Removes the restored entries from the adapter's list in place, then clears the selection
        // and re-evaluates the clear button.
        reclybinListAdapter.data.removeAll(reclybinListAdapter.selectContentInfos)
        reclybinListAdapter.cancelAll()
        setEmpty()
    }

    override fun showDelete() {
        deleteDialog!!.dismiss()
        ToastUtils.toast(getString(R.string.FAMILY0125))
        // Same local update as restore, applied after a permanent delete.
        reclybinListAdapter.data.removeAll(reclybinListAdapter.selectContentInfos)
        reclybinListAdapter.cancelAll()
        setEmpty()
    }

    override fun showCleanup() {
        ToastUtils.toast(getString(R.string.FAMILY0207))
        // Drops every loaded item locally, because the whole bin for this scope was emptied. No
        // reload is requested.
        reclybinListAdapter.data.clear()
        reclybinListAdapter.cancelAll()
        setEmpty()
    }

    override fun showLoading() {
        // Loading state is shown with the base activity's waiting dialog and hidden again by
        // hideLoading.
        showWaitingDialog()
    }

    override fun hideLoading() {
        hideWaitingDialog()
    }
}
