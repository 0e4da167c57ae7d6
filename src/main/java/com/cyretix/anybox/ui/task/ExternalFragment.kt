/*
 * Shows external transfer records from a local database as an expandable list with up to two
 * groups, in-progress first and finished second, and keeps them in step with server-side status.
 * loadData reads both record lists off the main thread, rebuilds the parallel group and child
 * lists, and sends one status request per distinct uuid of the in-progress rows. operationStatus
 * sets matching rows to status 3, saves them and posts each one over EventBus. onEvent then moves
 * each posted row into the second group. Every change to the lists ends with notifyData, which
 * refreshes the adapter and the empty view.
 */
package com.cyretix.anybox.ui.task

import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.LazyloadFragment
import com.cyretix.anybox.bean.ExOperationStatusInfo
import com.cyretix.anybox.db.helper.ExternalHelper
import com.cyretix.anybox.db.model.ExternalInfo
import com.cyretix.anybox.event.TaskEvent
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.task.adapter.ExternalAdapter
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.google.gson.Gson

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class ExternalFragment : LazyloadFragment() {

    private lateinit var uploadAdapter: ExternalAdapter

    private lateinit var dbManager: ExternalHelper
    /**
     * Stays false until the first onResume, so that first resume does not reload; each later
     * resume reloads both lists from the database.
     */
    private var isAgain: Boolean = false
    /**
     * Group titles, kept parallel to child: child[i] holds the rows shown under group[i], so every
     * removal must hit both lists at the same index.
     */
    private lateinit var group: ArrayList<String>
    /**
     * Both lists are created once in init and handed to the adapter, then only cleared and edited
     * in place, never reassigned.
     */
    private lateinit var child: ArrayList<ArrayList<ExternalInfo>>

    override fun setContentView(): Int {
        return R.layout.fragment_upload
    }

    override fun init() {
        requireView().findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.ic_empty_upload)
        requireView().findViewById<TextView>(R.id.tv_empty).text = getString(R.string.FAMILY0632)
        group = ArrayList()
        child = ArrayList()
        dbManager = ExternalHelper.getInstance()
        uploadAdapter = ExternalAdapter(activity, group, child)
        requireView().findViewById<ExpandableListView>(R.id.rv_upload).setAdapter(uploadAdapter)
    }

    override fun lazyLoad() {
        loadData()
        uploadAdapter.setOnItemClickListener(object : ExternalAdapter.OnItemClickListener {
            override fun onItemClick(groupPosition: Int, childPosition: Int) {

            }

            // Rows with status 3 stay in the database and are only flagged with is_delete = 1,
            // while other rows are deleted outright. In both cases the row leaves the list, and a
            // group left empty is dropped together with its title.
            override fun onDeleteClick(groupPosition: Int, childPosition: Int) {
                val uploadInfo = child[groupPosition][childPosition]
                if (uploadInfo.status == 3) {
                    uploadInfo.is_delete = 1
                    ExternalHelper.getInstance().updateUploadInfo(uploadInfo)
                } else {
                    ExternalHelper.getInstance().deleteUpload(uploadInfo)
                }
                child[groupPosition].remove(uploadInfo)
                if (child[groupPosition].size == 0) {
                    group.removeAt(groupPosition)
                    child.removeAt(groupPosition)
                }
                notifyData()
            }

        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): ExternalFragment {
            return ExternalFragment()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (isAgain) {
            loadData()
        }
        isAgain = true
    }


    /**
     * 加载传输数据
     */
    private fun loadData() {
        // Without connectStatus 2 and a device, nothing is queried: both lists are emptied so
        // notifyData shows the empty view.
        if (AccountManager.connectStatus != 2 || AccountManager.mDevice == null) {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            child.clear()
            group.clear()
            notifyData()
            return
        }
        // Both database queries run off the main thread; the lists and views are only touched
        // inside uiThread.
        doAsync {
            //1查询正在传输的数据
            val uploadingList = dbManager.queryUpDoingList() as ArrayList<ExternalInfo>
            //2已传输的数据
            val uploadedList = dbManager.queryUpFinishList() as ArrayList<ExternalInfo>

            uiThread {
                child.clear()
                group.clear()
                if (uploadingList.size > 0) {
                    // Reversed so the in-progress group shows its rows in the opposite order to
                    // the one queryUpDoingList returns.
                    uploadingList.reverse()
                    group.add(getString(R.string.FAMILY0615))
                    child.add(uploadingList)
                    // Collects each non-null uuid once, so rows that share a uuid cause a single
                    // request; for example uuids a, a, null, b lead to two calls to
                    // operationStatus.
                    val uuidList: ArrayList<String> = arrayListOf()
                    for (upload in uploadingList) {
                        if (upload.getUuid() != null && !uuidList.contains(upload.getUuid())) {
                            uuidList.add(upload.getUuid())
                        }
                    }
                    if (uuidList.size > 0) {
                        for (uuid in uuidList) {
                            operationStatus(uuid)
                        }
                    }
                }
                // When there are no in-progress rows, the finished group becomes group 0, the case
                // that onEvent detects by its title.
                if (uploadedList.size > 0) {
                    group.add(getString(R.string.FAMILY0616))
                    child.add(uploadedList)
                }
                notifyData()
                // Groups are expanded after notifyData, so the adapter already reports the new
                // group count.
                for (i in group.indices) {
                    requireView().findViewById<ExpandableListView>(R.id.rv_upload).expandGroup(i)
                }
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                requireView().findViewById<ExpandableListView>(R.id.rv_upload).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 查询正在上传的文件状态
     */
    internal fun operationStatus(uuid: String) {
        // The request body holds path "/", the given uuid, offset 0 and limit 100.
        val jSONObject = JSONObject()
        jSONObject.put("path", "/")
        jSONObject.put("uuid", uuid)
        jSONObject.put("offset", 0)
        jSONObject.put("limit", 100)

        LUtil.i("operationStatus", "jSONObject==$jSONObject")
        OkHttpUtils.getInstance().postJson(activity, UrlUtil.getUrl("getExDeviceOperationStatus"), jSONObject.toString(), object : Callback() {
            override fun onSuccess(jSONObject: JSONObject) {
                LUtil.i("operationStatus", "jSONObject==$jSONObject")
                // Only code 0 is handled; other codes leave rows unchanged with no message, while
                // request failures reach onError.
                if (jSONObject.getInt("code") == 0) {
                    val exOperationStatusInfo = Gson().fromJson(jSONObject.toString(), ExOperationStatusInfo::class.java)
                    if (exOperationStatusInfo.contents.size > 0) {
                        val contents = exOperationStatusInfo.contents
                        val uploadInfos = ArrayList<ExternalInfo>()
                        for (bean in contents) {
                            // Rows are matched only in the first group, which is the in-progress
                            // one when it exists, by path and uuid against each returned entry.
                            for (uploadInfo in child.firstOrNull().orEmpty()) {
                                val oPath = bean.path
                                if (oPath == uploadInfo.path && uuid == uploadInfo.uuid
                                ) {
                                    // An entry with status "n" and the same swap_type sets the row
                                    // to 1. An entry with "s" and the same swap_type sets it to 3,
                                    // but only from 0 or 1. Any other matching entry sets 3 unless
                                    // the row is at 1. Example: a row at 0 matched by an "s" entry
                                    // becomes 3, while a row at 1 matched by an entry of another
                                    // swap_type stays at 1.
                                    if (bean.status == "n" && bean.swap_type == uploadInfo.swap_type) {
                                        if (uploadInfos.contains(uploadInfo)) {
                                            // Removing before adding keeps each row in uploadInfos
                                            // only once, even when several entries match it.
                                            uploadInfos.remove(uploadInfo)
                                        }
                                        uploadInfo.status = 1
                                        uploadInfos.add(uploadInfo)
                                    } else if (bean.status == "s" && bean.swap_type == uploadInfo.swap_type) {
                                        if (uploadInfo.status == 0 || uploadInfo.status == 1) {
                                            if (uploadInfos.contains(uploadInfo)) {
                                                uploadInfos.remove(uploadInfo)
                                            }
                                            uploadInfo.status = 3
                                            uploadInfos.add(uploadInfo)
                                        }
                                    } else if (uploadInfo.status != 1) {
                                        if (uploadInfos.contains(uploadInfo)) {
                                            uploadInfos.remove(uploadInfo)
                                        }
                                        uploadInfo.status = 3
                                        uploadInfos.add(uploadInfo)
                                    }
                                }
                            }
                        }
                        // Only rows that ended at status 3 are saved and posted, and the post is
                        // made on the main thread.
                        if (uploadInfos.size > 0) {
                            for (uploadInfo in uploadInfos) {
                                if (uploadInfo.status == 3) {
                                    ExternalHelper.getInstance().updateUploadInfo(uploadInfo)
                                    OkHttpUtils.getInstance().runOnUiThread(Runnable { EventBus.getDefault().post(uploadInfo) })
                                }
                            }
                        }
                    } else {
                        // An empty contents list sets every first-group row with this uuid to
                        // status 3.
                        for (uploadInfo in child.firstOrNull().orEmpty()) {
                            if (uuid == uploadInfo.uuid) {
                                uploadInfo.status = 3
                                ExternalHelper.getInstance().updateUploadInfo(uploadInfo)
                                OkHttpUtils.getInstance().runOnUiThread(Runnable { EventBus.getDefault().post(uploadInfo) })
                            }
                        }
                    }
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                ToastUtils.toast(R.string.error_internet)
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(uploadInfo: ExternalInfo) {
        // Rows with any status other than 3 are ignored.
        if (uploadInfo.status == 3) {
            // If the only section has a finished title, there is no in-progress section, so
            // the row goes straight to the top of it.
            if (group.size == 1 && (group[0] == getString(R.string.FAMILY0149) || group[0] == getString(R.string.FAMILY0616))) {
                child[0].add(0, uploadInfo)
            } else if (group.size > 0) {
                if (group.size == 1) {
                    group.add(getString(R.string.FAMILY0149))
                    child.add(ArrayList())
                }

                child[1].add(0, uploadInfo)
                requireView().findViewById<ExpandableListView>(R.id.rv_upload).expandGroup(1)
                child[0].remove(uploadInfo)
                if (child[0].size == 0) {
                    group.removeAt(0)
                    child.removeAt(0)
                }
            }
            notifyData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TaskEvent) {
        // Type 2 with action 4 runs dbManager.deleteUntie and empties both lists, so the empty
        // view shows.
        if (event.type == 2 && event.action == 4) {
            dbManager.deleteUntie()
            if (child.size > 0) {
                child.clear()
            }
            if (group.size > 0) {
                group.clear()
            }
            notifyData()
        }
    }

    internal fun notifyData() {
        uploadAdapter.notifyDataSetChanged()
        // The empty view is shown exactly when there are no groups, whatever the rows' statuses.
        if (group.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus so no row or task events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
