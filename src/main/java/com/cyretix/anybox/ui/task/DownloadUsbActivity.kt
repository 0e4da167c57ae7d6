/*
 * Shows the USB download records in an expandable list with an in-progress group and a finished
 * group, kept in the two parallel lists group and usbChild that the adapter reads directly.
 * initView builds the adapter and starts a load from DownloadHelper on a background thread, and
 * onResume reloads on every return after the first. EventBus handlers on the main thread pause,
 * restart, delete or move entries by changing both lists in step, then refresh through notifyData.
 * group[i] must always title usbChild[i]; when both groups exist, index 0 is in-progress and index
 * 1 is finished.
 */
package com.cyretix.anybox.ui.task

import android.os.Bundle
import android.view.View

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.db.helper.DownloadHelper
import com.cyretix.anybox.db.model.DownloadInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.event.TaskEvent
import com.cyretix.anybox.ui.task.adapter.DownLoadUsbAdapter
import com.cyretix.anybox.updownload.DownloadManager
import com.cyretix.anybox.updownload.DownloadTask
import com.cyretix.anybox.util.SPUtil

import kotlinx.android.synthetic.main.activity_usb_upload.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DownloadUsbActivity : BaseNoMvpActivity() {
    private lateinit var downloadAdapter: DownLoadUsbAdapter
    private lateinit var dbManager: DownloadHelper
    /**
     * The same list instances are handed to the adapter in initView, so handlers change them in
     * place and only need a notify to redraw.
     */
    private lateinit var group: ArrayList<String>
    private lateinit var usbChild: ArrayList<ArrayList<DownloadInfo>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Skips the first onResume because initView has already called loadData; every later resume
     * reloads.
     */
    private var isAgain = false
    override fun onResume() {
        super.onResume()
        if (isAgain) {
            loadData()
        }
        isAgain = true
    }

    private fun loadData() {
        // Without connect status 2 and a device, the lists are emptied and the empty view shown,
        // with no database query.
        if (AccountManager.connectStatus != 2 || AccountManager.mDevice == null) {
            progressBar.visibility = View.GONE
            usbChild.clear()
            group.clear()
            notifyData()
            return
        }
        doAsync {
            val finishData: java.util.ArrayList<DownloadInfo>
            val downloadingData: java.util.ArrayList<DownloadInfo>
            // The check runs again on the background thread, so the ByUserId queries are used only
            // if mDevice has become null since the check above.
            if (AccountManager.mDevice == null) {
                finishData = dbManager.queryDownloadUsbFinishListByUserId() as ArrayList<DownloadInfo>
                downloadingData = dbManager.queryDownloadUsbDoingListByUserId() as ArrayList<DownloadInfo>
            } else {
                finishData = dbManager.queryDownloadUsbFinishList() as ArrayList<DownloadInfo>
                downloadingData = dbManager.queryDownloadUsbDoingList() as ArrayList<DownloadInfo>
            }
            // Both lists are rebuilt on the UI thread, so the adapter never reads a half-built
            // state. The in-progress group is added first, so 3 running and 2 finished records
            // give group = [FAMILY0150, FAMILY0149]; 3 running and none finished give one group
            // only.
            uiThread {
                usbChild.clear()
                group.clear()
                if (downloadingData.size > 0) {
                    group.add(getString(R.string.FAMILY0150))
                    usbChild.add(downloadingData)
                }
                if (finishData.size > 0) {
                    group.add(getString(R.string.FAMILY0149))
                    usbChild.add(finishData)
                }
                notifyData()
                // Each group is expanded so its children show without a tap.
                for (i in 0 until group!!.size) {
                    rv_upload.expandGroup(i)
                }
                progressBar.visibility = View.GONE
                rv_upload.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(connectStatus: ConnectStatus) {
        // A reload happens only on status 2 with "wifi_op" false, and only when the first record
        // from queryDownloadDoingListByUserId has downloadStatus -1 and error_code -6.
        if (connectStatus.status == 2) {
            if (!(SPUtil.get(this, "wifi_op", false) as Boolean)) {
                val downloadingData = dbManager.queryDownloadDoingListByUserId() as ArrayList<DownloadInfo>
                if (downloadingData.size > 0) {
                    if (downloadingData[0].downloadStatus == -1) {
                        if (downloadingData[0].error_code == -6)
                            loadData()
                    }
                }
            }
        }
    }

    /**
     * Refreshes the list and shows the empty view exactly when no group is left.
     */
    internal fun notifyData() {
        downloadAdapter.notifyDataSetChanged()
        if (group.size == 0) {
            ll_empty.visibility = View.VISIBLE
        } else {
            ll_empty.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_usb_upload
    }

    override fun initView(savedInstanceState: Bundle?) {
        setBarTitle(getString(R.string.FAMILY1179))
        finishActivity()

        group = ArrayList()
        usbChild = ArrayList()
        iv_empty.setImageResource(R.drawable.ic_empty_download)
        tv_empty.text = getString(R.string.FAMILY0407)
        dbManager = DownloadHelper.getInstance()
        downloadAdapter = DownLoadUsbAdapter(this, group, usbChild)
        rv_upload.setAdapter(downloadAdapter)
        downloadAdapter.setOnItemClickListener(object : DownLoadUsbAdapter.OnItemClickListener {
            override fun onItemClick(groupPosition: Int, childPosition: Int) {

            }

            // The record is deleted from the database and its task paused before the row is
            // removed. An emptied group is dropped with its title, so no header stays without
            // children, and later groups shift down by one.
            override fun onDeleteClick(groupPosition: Int, childPosition: Int) {
                val info = usbChild[groupPosition][childPosition]
                dbManager.deleteDownload(info)
                DownloadManager.getInstance().pauseTask(info)
                usbChild[groupPosition].remove(info)
                if (usbChild[groupPosition].size == 0) {
                    group.removeAt(groupPosition)
                    usbChild.removeAt(groupPosition)
                }
                notifyData()
            }
        })
        loadData()

    }

    override fun initListener() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: TabEvent) {
        // Only tab 20 is handled. bTab true pauses every task and writes status -1 with error_code
        // -2 to in-progress items that were 0 or 1. bTab false reloads from the database.
        if (tabEvent.iTab == 20) {
            if (tabEvent.bTab) {//停止
                if (group.size == 0) {
                    return
                }
                // Acts only when the first group is the in-progress one, since only index 0 can
                // hold it.
                if (group.get(0) == getString(R.string.FAMILY0150)) {
                    DownloadManager.getInstance().pauseAllTask()
                    for (i in usbChild[0].indices) {
                        if (usbChild[0][i].downloadStatus == 0 || usbChild[0][i].downloadStatus == 1) {
                            usbChild[0][i].downloadStatus = -1
                            usbChild[0][i].error_code = -2
                        }
                    }
                    dbManager.updateTxDownloadInfo(usbChild[0])
                    downloadAdapter.notifyDataSetChanged()
                }
            } else {
                loadData()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(taskEvent: TaskEvent) {
        when (taskEvent.type) {
            1 -> {
                when (taskEvent.action) {
                    // Items with status 2 or -1 are wrapped in a new DownloadTask, added and
                    // started. Their status 0 is set in memory only, not saved here.
                    1 -> {
                        if (group.size == 0) {
                            return
                        }
                        if (group.get(0) == getString(R.string.FAMILY0150)) {
                            for (i in usbChild[0].indices) {
                                if (usbChild[0][i].downloadStatus == 2 || usbChild[0][i].downloadStatus == -1) {
                                    val task = DownloadTask(usbChild[0][i])
                                    DownloadManager.getInstance().addTask(task)
                                    DownloadManager.getInstance().startTask(task)
                                    usbChild[0][i].downloadStatus = 0
                                }
                            }
                            downloadAdapter.notifyDataSetChanged()
                        }
                    }
                    2 -> taskStop()
                    4 -> {
                        // Remove the finished group, wherever it is
                        var downloadIndex = -1
                        // With two groups the finished one is always index 1. With one group it is
                        // 0 only if its title is FAMILY0149. Example: group = [FAMILY0150] gives
                        // -1, so nothing is deleted.
                        when (group.size) {
                            1 -> when (group.get(0)) {
                                getString(R.string.FAMILY0149) -> downloadIndex = 0
                                getString(R.string.FAMILY0150) -> downloadIndex = -1
                            }
                            2 -> downloadIndex = 1
                        }
                        if (downloadIndex != -1) {
                            dbManager.deleteAllDownLoad(false)
                            usbChild.removeAt(downloadIndex)
                            group.removeAt(downloadIndex)
                            notifyData()
                        }
                    }
                    3 -> {
                        // Remove the in-progress group
                        for (i in group.indices) {
                            if (group.get(i) == getString(R.string.FAMILY0150)) {
                                dbManager.deleteAllDownLoad(true)

                                DownloadManager.getInstance().pauseAllTask()
                                usbChild.removeAt(i)
                                group.removeAt(i)
                                notifyData()
                                return
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Unlike the tab stop, this sets running items to status 2 and writes nothing to the database.
     */
    private fun taskStop() {
        if (group.size == 0) {
            return
        }
        if (group[0] == getString(R.string.FAMILY0150)) {
            DownloadManager.getInstance().pauseAllTask()
            for (i in usbChild[0].indices) {
                if (usbChild[0][i].downloadStatus == 0 || usbChild[0][i].downloadStatus == 1) {
                    usbChild[0][i].downloadStatus = 2
                }
            }
            downloadAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only status 3 is handled. That record is put at the top of the finished group, creating the
     * group when needed, and taken out of the in-progress group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(downloadInfo: DownloadInfo) {
        when (downloadInfo.downloadStatus) {
            3 -> {
                // With no groups at all, an empty finished group is created so the branch below
                // can prepend to it.
                if (group.size == 0) {
                    group.add(getString(R.string.FAMILY0149))
                    usbChild.add(arrayListOf())
                }
                if (group.size == 1 && group[0] == getString(R.string.FAMILY0149)) {
                    usbChild[0].add(0, downloadInfo)
                } else {
                    // A lone in-progress group gets a finished group appended, so the finished
                    // list sits at index 1.
                    if (group.size == 1) {
                        group.add(getString(R.string.FAMILY0149))
                        usbChild.add(arrayListOf())
                    }
                    usbChild[1].add(0, downloadInfo)
                    rv_upload.expandGroup(1)
                    // Example: group = [FAMILY0150] with one item. A finished event adds the item
                    // to usbChild[1] and removes the matching entry from usbChild[0]. That list is
                    // now empty, so index 0 is dropped and group becomes [FAMILY0149].
                    usbChild[0].remove(downloadInfo)
                    if (usbChild[0].size == 0) {
                        group.removeAt(0)
                        usbChild.removeAt(0)
                    }
                }
                notifyData()
            }
        }
    }
}
