/*
 * Shows the user's download records as an expandable list with at most two groups, one for
 * downloads still in progress and one for finished ones. Each group keeps two parallel lists at
 * the same index: child holds ordinary entries and usbChild holds USB entries. loadData reads the
 * records from DownloadHelper on a background thread and rebuilds group, child and usbChild on the
 * UI thread; later changes edit those lists in place and then call notifyData. Commands reach the
 * fragment from adapter callbacks, from EventBus events and from the shared NETWORK LiveData,
 * whose true value queues a delayed stop-then-restart of tasks through mHandler.
 */
package com.cyretix.anybox.ui.task

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import androidx.lifecycle.Observer

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.LazyloadFragment
import com.cyretix.anybox.db.helper.DownloadHelper
import com.cyretix.anybox.db.model.DownloadInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.event.TaskEvent
import com.cyretix.anybox.ui.main.HomeFragment3
import com.cyretix.anybox.ui.task.adapter.DownLoadAdapter
import com.cyretix.anybox.updownload.DownloadManager
import com.cyretix.anybox.updownload.DownloadTask
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.dialog.MyDialog

import kotlinx.android.synthetic.main.fragment_upload.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DownloadFragment : LazyloadFragment() {
    /**
     * group holds one label per visible group, and child and usbChild hold that group's lists at
     * the same index, so every removal drops that index from all three.
     */
    lateinit var group: ArrayList<String>
    lateinit var child: ArrayList<ArrayList<DownloadInfo>>
    lateinit var dbManager: DownloadHelper
    private lateinit var downloadAdapter: DownLoadAdapter
    /**
     * This is the what code of the delayed restart message; networkIsRequest posts it and
     * handleMessage tests for it.
     */
    private var MESSAGE_REQUEST = 0
    /**
     * mHandler is built in init on the looper of the constructing thread, and Looper.myLooper()!!
     * throws if that thread has none, so handleMessage runs on that thread.
     */
    private val mHandler: Handler
    /**
     * isAgain is false until the first onResume, so the first resume does not reload; the first
     * load comes from lazyLoad.
     */
    private var isAgain = false
    private var isStart = 0
    lateinit  var usbAndChildList : java.util.ArrayList<java.util.ArrayList<DownloadInfo>>;
    lateinit var usbChild : java.util.ArrayList<java.util.ArrayList<DownloadInfo>>;
    private var networkObserver: Observer<Boolean>? = null
    companion object {
        @JvmStatic
        fun newInstance(): DownloadFragment {
            return DownloadFragment()
        }
    }

    init {
        // Restarts the running downloads once the network is back
        mHandler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == MESSAGE_REQUEST) {
                    // taskStop turns statuses 0 and 1 into 2, and startTask restarts entries with
                    // status 2 or -1, so running tasks are paused and then started again from
                    // fresh DownloadTask objects.
                    taskStop()
                    startTask()
                }
            }
        };
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(): Int {
        return R.layout.fragment_upload
    }

    /**
     * The adapter gets these same list objects, so loadData must clear and refill them rather than
     * assign new lists, or the adapter would keep showing the old ones.
     */
    override fun init() {
        group = ArrayList()
        child = ArrayList()
        usbChild = ArrayList()
        usbAndChildList = ArrayList()
        iv_empty.setImageResource(R.drawable.ic_empty_upload)
        tv_empty.text = getString(R.string.FAMILY0409)
        dbManager = DownloadHelper.getInstance()
        downloadAdapter = DownLoadAdapter(activity,group, child,usbChild,usbAndChildList);
        rv_upload.setAdapter(downloadAdapter);
        downloadAdapter.setOnItemClickListener(object : DownLoadAdapter.OnItemClickListener {
            override fun onItemClick(groupPosition: Int, childPosition: Int) {
            }

            override fun onReqeustWifi(status: Int) {
            }
            var isNetwork = false
            var isToast = false
            override fun onDeleteClick(groupPosition: Int, childPosition: Int) {
                // When the group has USB downloads, its first row stands for all of them
                val   flag = usbChild[groupPosition].size>0;
                if (flag&&childPosition==0) {

                   // list is the same object as usbChild[groupPosition], and 0 until list.size is
                   // evaluated once, so the loop runs once per original entry and each pass
                   // deletes, pauses and removes the current head.
                   var  list = usbChild[groupPosition]
                    for (i in 0  until list.size ) {

                        dbManager.deleteDownload(list[0])
                        DownloadManager.getInstance().pauseTask(list[0])
                        usbChild[groupPosition].remove(list[0])
                        // A group is dropped only when both its ordinary and USB lists are empty,
                        // which keeps group, child and usbChild aligned.
                        if (usbChild[groupPosition].size==0&& child[groupPosition].size==0) {
                            group.removeAt(groupPosition)
                            child.removeAt(groupPosition)
                            usbChild.removeAt(groupPosition)
                        }
                    }
                }else {
                    // When USB entries exist, row 0 is their shared row, so ordinary rows are
                    // shifted by one: childPosition 3 maps to child[groupPosition][2].
                    val info = child[groupPosition][childPosition-(if (flag)1 else 0)]
                    dbManager.deleteDownload(info)
                    DownloadManager.getInstance().pauseTask(info)
                    child[groupPosition].remove(info)
                    if (child[groupPosition].size == 0&&usbChild[groupPosition].size==0) {
                        group.removeAt(groupPosition)
                        child.removeAt(groupPosition)
                        usbChild.removeAt(groupPosition)
                    }
                }


                notifyData()
            }

            override fun onSelectClick(status: Int) {
                // Status 0 asks for confirmation before clearing finished records, 1 pauses the
                // running tasks and 2 resumes them.
                if (status == 0) {
                    val dialog = MyDialog(activity)
                    dialog.setContent("清空记录","仅清空记录，不会删除已下载到设备的文件");
                    val leftText = activity?.getResources()?.getString(R.string.FAMILY0070)
                    val rightText = activity?.getResources()?.getString(R.string.FAMILY0473)
                    dialog.setButText(leftText, rightText)
                    dialog.setOnButListener(object : MyDialog.OnButListener {
                        override fun onButClick(butPosition: Boolean) {
                            when (butPosition) {
                                // Only the false button, labelled with FAMILY0070, clears the
                                // records; true closes the dialog with no change.
                                false -> {
                                    deleteAllDone()
                                }
                                true -> {
                                }
                            }
                        }
                    })
                    dialog.show()
                } else if (status == 1) {
                    taskStop()
                } else if (status == 2) {
                    startTask()
                }
            }


            }
        )}

    /**
     * The first data load happens here, and this is the only place the network observer is
     * registered.
     */
    override fun lazyLoad() {
        loadData()
        networkIsRequest()
    }

    override fun onResume() {
        super.onResume()
        if (isAgain)
            loadData()
        isAgain = true

    }


    /**
     * While AccountManager.mDevice is null the ByUserId queries are used; otherwise the device
     * queries are used.
     */
    private fun loadData() {

        doAsync {
            var finishList: ArrayList<DownloadInfo>;
            var doingList: ArrayList<DownloadInfo>;
            var usbFinishList: ArrayList<DownloadInfo>;
            var usbDoingList: ArrayList<DownloadInfo>;
       if  (AccountManager.mDevice == null ) {
           finishList = dbManager.queryDownloadFinishListByUserId() as ArrayList<DownloadInfo>;
           doingList = dbManager.queryDownloadDoingListByUserId() as ArrayList<DownloadInfo>;
           usbFinishList = dbManager.queryDownloadUsbFinishListByUserId() as ArrayList<DownloadInfo>;
           usbDoingList = dbManager.queryDownloadUsbDoingListByUserId() as ArrayList<DownloadInfo>;
}else {
           finishList = dbManager.queryDownloadFinishList() as ArrayList<DownloadInfo>;
           doingList = dbManager.queryDownloadDoingList() as ArrayList<DownloadInfo>;
           usbFinishList = dbManager.queryDownloadUsbFinishList() as ArrayList<DownloadInfo>;
           usbDoingList = dbManager.queryDownloadUsbDoingList() as ArrayList<DownloadInfo>;
       }
            uiThread {
                child.clear()
                usbChild.clear()
                group.clear()
                usbAndChildList.clear()
                // The in-progress group is added before the finished one, so index 0 is the
                // in-progress group whenever it exists. If only finished records exist, group has
                // size 1 and index 0 carries FAMILY0149, which is the case deleteAllDone and the
                // DownloadInfo handler check for.
                if (doingList.size>0||usbDoingList.size>0) {
                    group.add(getString(R.string.FAMILY0150));
                    child.add(doingList);
                    usbChild.add(usbDoingList);
                    usbAndChildList.addAll(usbAndChildList);
                    usbAndChildList.addAll(child);
                }
                if (finishList.size>0||usbFinishList.size>0) {
                    group.add(getString(R.string.FAMILY0149));
                    child.add(finishList);
                    usbChild.add(usbFinishList);
                    usbAndChildList.addAll(usbChild);
                    usbAndChildList.addAll(child);
                }
                notifyData()
                // Every group is expanded after each reload, so rows are visible without a tap.
                for (i in 0 until group.size) {
                    rv_upload.expandGroup(i)
                }
                progressBar.visibility = View.GONE
                rv_upload.visibility = View.VISIBLE
            }
        }

    }

    /**
     * observeForever is not tied to the fragment lifecycle, so onDestroy has to remove
     * networkObserver explicitly.
     */
    private fun networkIsRequest() {
        networkObserver = object :Observer<Boolean>{

            override fun onChanged(t: Boolean) {
                LUtil.d("NETWORK onChanged  >> $t")
                if (t!!) {
                    // Removing the pending message first means several true values within a second
                    // lead to a single restart, 1000 ms after the last one.
                    mHandler.removeMessages(MESSAGE_REQUEST)
                    mHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST, 1000);
                }
            }

        }
        HomeFragment3.NETWORK.observeForever(networkObserver!!)
    }

    /**
     * When status is 2 and the "wifi_op" preference is false or absent, the list is reloaded only
     * if the first in-progress record has downloadStatus -1 and error_code -6. The query runs on
     * the main thread because of ThreadMode.MAIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(connectStatus: ConnectStatus) {
        if (connectStatus.status == 2 && !(SPUtil.get(activity, "wifi_op", false) as Boolean)) {
            val doingList = dbManager.queryDownloadDoingListByUserId() as ArrayList<DownloadInfo>;
            if (doingList.size > 0) {
                if (doingList[0].downloadStatus == -1) {
                    if (doingList[0].error_code == -6)
                        loadData()
                }
            }
        }
    }

    /**
     * The empty view is shown exactly when no group is left, so callers must remove groups before
     * calling this.
     */
    fun notifyData() {
        downloadAdapter.notifyDataSetChanged()
        if (group.size == 0)
            ll_empty.visibility = View.VISIBLE
        else
            ll_empty.visibility = View.GONE
    }


    override fun onDestroy() {
        super.onDestroy()
        LUtil.d("onDestroy >>> ")
        EventBus.getDefault().unregister(this)
        if (downloadAdapter != null)
            downloadAdapter!!.onDestroy()
        // Dropping pending messages stops a queued restart from calling taskStop and startTask
        // after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        HomeFragment3.NETWORK.removeObservers(this)
        networkObserver?.let { HomeFragment3.NETWORK.removeObserver(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: TabEvent) {
        // For tab 20, true pauses everything and marks running in-progress entries (status 0 or 1)
        // as -1 with error_code -2, then saves them; startTask later treats -1 as restartable.
        // false reloads from the database.
        if (tabEvent.iTab == 20) {
            if (tabEvent.bTab) {
                if (group.size == 0) return
                // Index 0 is touched only when it holds the in-progress label, because with only
                // finished records child[0] would be the finished list.
                if (group[0] == getString(R.string.FAMILY0150)) {
                    DownloadManager.getInstance().pauseAllTask();
                    for (info in child[0]) {
                        if (info.downloadStatus == 0 || info.downloadStatus == 1) {
                            info.downloadStatus = -1;
                            info.error_code = -2
                        }
                    }
                    dbManager.updateTxDownloadInfo(child[0]);
                    for (info in usbChild[0]) {
                        if (info.downloadStatus == 0 || info.downloadStatus == 1) {
                            info.downloadStatus = -1;
                            info.error_code = -2
                        }
                    }
                    dbManager.updateTxDownloadInfo(usbChild[0]);
                    downloadAdapter.notifyDataSetChanged();
                }
            } else {
                loadData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(taskEvent: TaskEvent) {
        // Only type 1 events are handled, and actions 1 to 4 map to start, stop, cancel and
        // clearing finished records; other actions are ignored.
        if (taskEvent.type == 1) {
            when (taskEvent.action) {

                1 -> startTask()
                2 -> taskStop()
                3 -> cancelTask()
                4 -> deleteAllDone()
            }
        }
    }



    /**
     * The method searches for the in-progress group, deletes every in-progress record through
     * deleteAllDownLoad(true), pauses all tasks and removes that group from all three lists. It
     * returns at once because removing the group shifts the later indices.
     */
    private fun cancelTask() {
        for (i in 0 until group.size) {
            if (group[i] == getString(R.string.FAMILY0150)) {
                DownloadTask.isFirst = false
                DownloadManager.getHashSet().clear()
                Constants.getMessage()
                dbManager.deleteAllDownLoad(true)
                DownloadManager.getInstance().pauseAllTask();
                child.removeAt(i);
                usbChild.removeAt(i);
                group.removeAt(i);
                notifyData()
                return
            }
        }
    }

    /**
     * Each entry with status 2 or -1 gets a new DownloadTask that is added and started, then
     * marked 0 in memory only. A second call therefore skips it, because 0 is not in the restart
     * set.
     */
    fun startTask() {
        LUtil.d("networkIsRequest startTask>> " + group.size)
        if (group.size == 0) return
        if (group[0] == context?.resources?.getString(R.string.FAMILY0150)) {
            for (info in child[0]) {
                LUtil.d("networkIsRequest >> " + info.downloadStatus)
                if (info.downloadStatus == 2 || info.downloadStatus == -1) {
                    val taskNew = DownloadTask(info)
                    DownloadManager.getInstance().addTask(taskNew)
                    DownloadManager.getInstance().startTask(taskNew);
                    info.downloadStatus = 0;
                }
            }
           for (info in usbChild[0]) {
                if (info.downloadStatus == 2 || info.downloadStatus == -1) {
                    val taskNew = DownloadTask(info)
                    DownloadManager.getInstance().addTask(taskNew)
                    DownloadManager.getInstance().startTask(taskNew);
                    info.downloadStatus = 0;
                }
            }
            downloadAdapter.notifyDataSetChanged();
        }
    }

    fun deleteAllDone() {
                // With two groups the finished one is always at index 1; with one group it is used
                // only if its label is FAMILY0149. Example: a single in-progress group gives -1,
                // and nothing is deleted.
                var  num = if (group.size==2) 1 else if (group.size==1&&group[0]==getString(R.string.FAMILY0149)) 0 else -1;

                if (num != -1) {
                    // false selects the finished records here, while cancelTask passes true for
                    // the in-progress ones.
                    dbManager.deleteAllDownLoad(false);
                    child.removeAt(num);
                    usbChild.removeAt(num)
                    group.removeAt(num);
                    ToastUtils.toast(getString(R.string.FAMILY1185))
                    notifyData()
                }
    }


    /**
     * Statuses change only in memory here, unlike the tab handler, which also saves them through
     * updateTxDownloadInfo.
     */
    fun taskStop() {
        if (group.size == 0) return
        if (group[0] == context?.resources?.getString(R.string.FAMILY0150)) {
            DownloadManager.getInstance().pauseAllTask();
            for (info in child[0]) {
                if (info.downloadStatus == 0 || info.downloadStatus == 1) {
                    info.downloadStatus = 2;
                }
            }
            for (info in usbChild[0]) {
                if (info.downloadStatus == 0 || info.downloadStatus == 1) {
                    info.downloadStatus = 2;
                }
            }
            downloadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A record with status 3 moves to the top of the finished group. If the only group is the
     * finished one, it is just inserted. If the only group is in-progress, a finished group is
     * appended at index 1 first. Any exception is printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(downloadInfo: DownloadInfo) {
        try {
            if (downloadInfo.downloadStatus == 3) {
                if (group.size == 1) {
                    if (group[0] == getString(R.string.FAMILY0149)) {
                        // Only the finished group is shown
                            if (downloadInfo.isPublic != 3) child[0].add(0, downloadInfo)
                            else usbChild[0].add(0, downloadInfo)

                        notifyData()
                        return
                    }
                }
                if (group.size == 1) {
                    group.add(getString(R.string.FAMILY0149));
                    child.add(ArrayList());
                    usbChild.add(ArrayList());
                }
                if (downloadInfo.isPublic != 3) {
                    child[1].add(0, downloadInfo)
                    rv_upload.expandGroup(1)
                    // remove depends on DownloadInfo equality to find the in-progress copy; if no
                    // entry matches, the list is unchanged and the record appears in both groups.
                    child[0].remove(downloadInfo)
                    if ( child[0].size==0){
                        if (  usbChild[0].size==0  ){
                            // Once the in-progress group is empty, index 0 is dropped, so the
                            // finished group moves to index 0.
                            group.removeAt(0);
                            child.removeAt(0)
                            usbChild.removeAt(0);
                        }
                    }
                }
                else {
                    usbChild[1].add(0, downloadInfo)
                    rv_upload.expandGroup(1)
                    usbChild[0].remove(downloadInfo)
                    if ( child[0].size==0){
                        if (  usbChild[0].size==0  ){
                            group.removeAt(0);
                            child.removeAt(0)
                            usbChild.removeAt(0);
                        }
                    }
                }

                notifyData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
