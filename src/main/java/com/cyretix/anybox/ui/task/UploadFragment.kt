/*
 * Shows upload records in an expandable list with up to two groups: rows from queryUpDoingList
 * under R.string.FAMILY0148 come first, and rows from queryUpFinishList under R.string.FAMILY0149
 * come after. The groups live in the parallel lists group and child, which UpLoadAdapter shares.
 * loadData fills them off the main thread and then restarts pending rows. After that, adapter
 * callbacks, EventBus events and a network LiveData observer change row status through
 * UploadManager, save the changed rows through UploadHelper and call notifyData. Most methods find
 * the first group by comparing its title with getString, so the titles act as group keys.
 */
package com.cyretix.anybox.ui.task

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.base.LazyloadFragment
import com.cyretix.anybox.db.helper.UploadHelper
import com.cyretix.anybox.db.model.UploadInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.event.TaskEvent
import com.cyretix.anybox.ui.main.HomeFragment3
import com.cyretix.anybox.ui.task.adapter.UpLoadAdapter
import com.cyretix.anybox.updownload.UploadManager
import com.cyretix.anybox.updownload.UploadTask
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.view.dialog.MyDialog

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_upload.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class UploadFragment : LazyloadFragment() {
    private lateinit var uploadAdapter: UpLoadAdapter
    private var isAgain: Boolean = false
    /**
     * group[i] is the title of the rows in child[i]; both lists are handed to the adapter by
     * reference, so every mutation must keep them the same length and be followed by notifyData or
     * notifyDataSetChanged.
     */
    private lateinit var group :ArrayList<String>
    private lateinit var child : ArrayList<ArrayList<UploadInfo>>
    private lateinit var dbManager : UploadHelper
    /**
     * Stays 0 and is the only what value this handler ever sends or checks.
     */
    private var MESSAGE_REQUEST = 0

    /**
     * Debounces true values: each one cancels the pending message and posts a new one 1000 ms out,
     * so true at 0 ms and again at 400 ms gives a single restart at 1400 ms; false values do
     * nothing.
     */
    private val networkObserver = Observer<Boolean> { aBoolean: Boolean ->
        LUtil.d("NETWORK onChanged  >> $aBoolean")
        if (aBoolean) {
            mHandler.removeMessages(MESSAGE_REQUEST)
            mHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST, 1000)
        }
    }

    /**
     * Created during field initialization, so it binds to the constructing thread's looper, and
     * the non-null assertion throws if that thread has none.
     */
    private val mHandler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MESSAGE_REQUEST) {
                LUtil.d("NETWORK onChanged  handleMessage>> $MESSAGE_REQUEST")

                // taskStop first turns status 0 and 1 rows into 2, so startTask(-2) then restarts
                // only rows still at -1.
                taskStop()
                startTask(-2)
            }
        }
    }



    override fun setContentView(): Int {
        return R.layout.fragment_upload
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init() {
        requireView().findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.ic_empty_upload)
        requireView().findViewById<TextView>(R.id.tv_empty).text = getString(R.string.FAMILY0409)
        group = ArrayList()
        child = ArrayList()
        dbManager = UploadHelper.getInstance()
        // The adapter receives the same list instances that loadData and the event handlers later
        // mutate in place.
        uploadAdapter = UpLoadAdapter(activity, group, child)
        requireView().findViewById<ExpandableListView>(R.id.rv_upload).setAdapter(uploadAdapter)

    }

    /**
     * Starts the first load, registers the network observer with observeForever, which stays
     * active until onDestroy removes it, and wires the row callbacks.
     */
    override fun lazyLoad() {
        loadData()
        networkIsRequest()
        uploadAdapter.setOnItemClickListener(object : UpLoadAdapter.OnItemClickListener {
            var isToast = false
            var isNetwork: Boolean = false


            /**
             * 请求网络状态
             */
            override fun onReqeustWifi(flag: Int) {

            }

            override fun onSelectClick(status: Int) {
                // 0 asks for confirmation before clearing the FAMILY0149 group, 1 pauses every
                // running row, and 2 forces every row in the FAMILY0148 group to start.
                when (status) {
                    0 -> {
                        val myDialog = MyDialog(activity)
                        myDialog.setContent(activity?.resources?.getString(R.string.FAMILY0600), "仅清空记录，不会删除已上传到设备的文件")
                        myDialog.setButText(activity?.resources?.getString(R.string.FAMILY0070), activity?.resources?.getString(R.string.selector_send))
                        myDialog.setOnButListener(object : MyDialog.OnButListener {
                            override fun onButClick(flag: Boolean) {
                                // Clearing runs only when the dialog reports false to onButClick.
                                if (!flag) {
                                    ToastUtils.toast("清空成功")
                                    deleteAllDone()
                                }
                            }

                        })
                        myDialog.show()
                    }
                    1 -> {
                        taskStop()
                    }
                    2 -> {
                        startTask(2)
                    }
                }
            }

            override fun onDeleteClick(parentPos: Int, childPos: Int) {
                val info = child[parentPos][childPos]
                // A status 3 row is only flagged with is_delete and updated, while any other row
                // is removed from the database; both paths pause the row's task first.
                if(info.status == 3) {
                    info.is_delete = 1
                    UploadManager.getInstance().pauseTask(info)
                    UploadHelper.getInstance().updateUploadInfo(info)
                }else {
                    UploadManager.getInstance().pauseTask(info)
                    UploadHelper.getInstance().deleteUpload(info)
                }
                child[parentPos].remove(info)
                // Dropping an emptied group keeps group and child aligned, and the remaining group
                // shifts to index 0.
                if (child[parentPos].size == 0) {
                    group.removeAt(parentPos)
                    child.removeAt(parentPos)
                }
                notifyData()
            }

            override fun onItemClick(parentPos: Int, childPos: Int) {
            }
        })
    }

    /**
     * 首次 onResume 不重复加载，之后每次返回时刷新列表
     */
    override fun onResume() {
        super.onResume()
        if (isAgain) {
            loadData()
        }
        isAgain = true
    }

    private fun loadData() {
        var doingInfos: ArrayList<UploadInfo>? = null
        var finishInfos: ArrayList<UploadInfo>? = null
        LUtil.d("progressBar >> 前")

        // Both queries run on a background thread, and uiThread applies the results; the lists are
        // cleared and refilled rather than replaced, so the adapter's references stay valid.
        doAsync{
            finishInfos = dbManager.queryUpFinishList() as ArrayList<UploadInfo>
            doingInfos = dbManager.queryUpDoingList() as ArrayList<UploadInfo>
            uiThread {
                LUtil.d("progressBar >> 后")
                child.clear()
                group.clear()
                // The FAMILY0148 group is added first, so whenever it exists it sits at index 0,
                // which startTask, taskStop and cancelTask rely on.
                if (doingInfos!!.size > 0) {
                    group.add(getString(R.string.FAMILY0148))
                    child.add(doingInfos!!)
                }
                if (finishInfos!!.size > 0&&isAdded) {
                    group.add(getString(R.string.FAMILY0149))
                    child.add(finishInfos!!)
                }
                notifyData()
                // Passing -2 restarts only rows whose status is -1.
                startTask(-2)
                for (i in group.indices) {
                    rv_upload.expandGroup(i)
                }
                progressBar.visibility = View.GONE
                rv_upload.visibility = View.VISIBLE
                LUtil.d("progressBar >> ${progressBar.visibility}")

            }

        }

    }

    /**
     * 连接状态事件：首个上传任务因错误 -6 失败时重新加载列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(connectStatus: ConnectStatus){
        // Reloads only on status 2 when the wifi_op preference is false (the default), and only if
        // the first row in the doing list is at status -1 with error_code -6; this query runs on
        // the main thread, unlike the one in loadData.
        if(connectStatus.status == 2) {
            val isWifiOp = SPUtil.get(activity, "wifi_op", false) as Boolean
            if (!isWifiOp){
                val list = dbManager.queryUpDoingList() as ArrayList<UploadInfo>
                if (list.size > 0) {
                    if (list[0].status == -1) {
                        if (list[0].error_code == -6) {
                            loadData()
                        }
                    }
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: TabEvent) {
        // For tab 20, true pauses the FAMILY0148 group and marks its status 0 and 1 rows as -1
        // with error_code -2, so a later startTask(-2) picks them up again; false reloads the
        // list.
        if (tabEvent.iTab == 20) {
            if (tabEvent.bTab) {
                if(group.size==0)
                    return
                if (group[0] == getString(R.string.FAMILY0148)) {
                    UploadManager.getInstance().pauseAllTask()
                    for (upload in child[0]) {
                        if (upload.status == 0 || upload.status == 1) {
                            upload.status = -1
                            upload.error_code  = -2
                        }
                    }
                    dbManager.updateTxUploadInfo(child[0])
                    uploadAdapter.notifyDataSetChanged()
                }
            } else {
                loadData()
            }
        }

    }

    /**
     * 任务操作事件：全部开始、全部暂停、取消、清空已完成
     *
     * @param taskEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(taskEvent: TaskEvent) {
        // Only type 0 is handled. Action 1 forces every row to start, 2 pauses, 3 cancels the
        // FAMILY0148 group, and 4 clears the FAMILY0149 group the same way deleteAllDone does.
        if (taskEvent.type == 0) {
            var index = -1
            when (taskEvent.action) {
                3 -> cancelTask()
                1 -> startTask(2)
                2 -> taskStop()
                4 -> {
                    index = -1
                    // With two groups the FAMILY0149 group is at index 1; with one group it is
                    // index 0 only if its title matches, and otherwise index stays -1 and nothing
                    // changes.
                    if (group.size == 2) {
                        index = 1
                    } else if (group.size == 1) {
                        if (group[0] == getString(R.string.FAMILY0149)) {
                            index = 0
                        }
                    }
                    if (index != -1) {
                        for (task in child[index]) {
                            task.is_delete = 1
                        }
                        dbManager.updateTxUploadInfo(child[index])
                        child.removeAt(index)
                        group.removeAt(index)
                        notifyData()
                    }

                }
            }
        }
    }

    private fun cancelTask() {
        LUtil.d("cancelTask >> " )
        if(group.size == 0)
            return
        if (group[0] == getString(R.string.FAMILY0148)) {
            // Deletes the running rows from the database, empties UploadManager's task list, calls
            // Constants.getMessage, pauses all tasks and then drops group 0.
            dbManager.deletTxUpload(child[0])
            UploadManager.getUploadTasks().clear()
            Constants.getMessage()
            UploadManager.getInstance().pauseAllTask()
            child.remove(child[0])
            group.remove(getString(R.string.FAMILY0148))
            notifyData()
        }
    }

    /**
     * 监测 网络状态 wifi 状态
     */
    private fun networkIsRequest() {
        HomeFragment3.NETWORK.observeForever(networkObserver)
    }

    /**
     * 启动状态为 -1 的上传任务，status 为 2 时启动全部
     */
    fun startTask(status: Int) {
        // With 2, every row in group 0 is queued. With any other value, only status -1 rows are
        // queued. Example: statuses -1, 2, 0 with -2 start only the first row, while with 2 all
        // three are added and started. Every started row becomes 0, and the whole group is then
        // saved.
        if(group.size == 0)
            return
        if (group[0] == getString(R.string.FAMILY0148)) {
            for (it in child[0]) {
                LUtil.d("networkIsRequest   ", "it >> ${it.status}")
                if ((it.status == -1) || (status == 2)) {
                    val task = UploadTask(it)
                    UploadManager.getInstance().addTask(task)
                    UploadManager.getInstance().startTask(task)
                    it.status = 0 // 等待中
                }
            }
            dbManager.updateTxUploadInfo(child[0])
            uploadAdapter.notifyDataSetChanged()
        }
    }
    /**
     * 清空已完成的上传记录
     */
    fun deleteAllDone() {
        // Rows are soft-deleted by setting is_delete and saving them, not removed from the
        // database.
        var index = -1
        if (group.size == 2) {
            index = 1
        } else if (group.size == 1) {
            if (group[0] == getString(R.string.FAMILY0149)) {
                index = 0
            }
        }
        if (index != -1) {
            for (task in child[index]) {
                task.is_delete = 1
            }
            dbManager.updateTxUploadInfo(child[index])
            child.removeAt(index)
            group.removeAt(index)
            notifyData()
        }
    }

    /**
     * 暂停 所有上传的
     */
    fun taskStop() {
        // Only status 0 and 1 rows become 2; status -1 rows are left as they are, so startTask(-2)
        // can still restart them.
        if(group.size == 0)
            return
        if (group[0] == getString(R.string.FAMILY0148)) {
            UploadManager.getInstance().pauseAllTask()
            for (upload in child[0]) {
                if (upload.status == 0 || upload.status == 1) {
                    upload.status = 2
                }
            }
            dbManager.updateTxUploadInfo(child[0])
            uploadAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(uploadInfo: UploadInfo){
        // Only status 3 is handled, and the event is ignored when the list is empty. If only the
        // FAMILY0149 group exists, the row is prepended there. Otherwise the FAMILY0149 group is
        // created at index 1 if needed, the row is prepended, and the row is removed from group 0
        // with List.remove, which matches by equals. An emptied group 0 is then dropped.
        if(uploadInfo.status == 3){
            if(group.size == 0)
                return
            if(group.size == 1 && ( group[0] == getString(R.string.FAMILY0149))){
                child[0].add(0, uploadInfo)
                notifyData()
            }else{
                if(group.size == 1) {
                    group.add(getString(R.string.FAMILY0149))
                    child.add(ArrayList())
                }
                child[1].add(0, uploadInfo)
                rv_upload.expandGroup(1)
                child[0].remove(uploadInfo)
                if (child[0].size == 0) {
                    group.removeAt(0)
                    child.removeAt(0)
                }
                notifyData()
            }
        }
    }
    /**
     * 刷新 适配器并判断是否展示无数据列表
     */
    fun notifyData() {
        uploadAdapter.notifyDataSetChanged()
        // ll_empty is shown exactly when no group remains.
        if(group.size == 0)
            ll_empty.visibility = View.VISIBLE
        else
            ll_empty.visibility = View.GONE
    }
    /**
     * 页面销毁都会执行
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clears pending restart messages and removes the observeForever observer so neither can
        // call into this fragment after it is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        HomeFragment3.NETWORK.removeObserver(networkObserver)
        uploadAdapter.onDestroy()
        group.clear()
        child.clear()

    }

    companion object {
        @JvmStatic
        fun newInstance(): UploadFragment {
            return UploadFragment()
        }
    }
}
