/*
 * Lists the external disks the device reports and opens a second screen for the disk the user
 * taps. On start and on pull-to-refresh, getCloudVolume checks the account token and then requests
 * partition info with path "mnt". The response is parsed with Gson and handed to showDiskInfo,
 * which fills the shared adapter. The progress layout shown in initView stays until a response or
 * a token error replaces it. Tapping a row passes that DeviceCurrentInfo on as the "ExFile" extra.
 */
package com.cyretix.anybox.ui.file

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceCurrentInfo
import com.cyretix.anybox.bean.DeviceUsbDiskInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.file.adapter.ExDiskListAdapter1
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StatusBarUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.ViewReplacer

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_disk_list.*

import org.json.JSONObject

import java.util.TreeMap

class ExDiskListActivity1 : BaseNoMvpActivity() {
    private var fileListAdapter = ExDiskListAdapter1()
    private lateinit var viewReplacer: ViewReplacer
    /**
     * Set in initView from the "exType" extra. If the extra is missing, toString turns the null
     * into the text "null".
     */
    private lateinit var exType :String

    override fun getLayoutId(): Int {
        StatusBarUtil.getInstance().init(this)
        StatusBarUtil.getInstance().setNavColor(this, R.color.color_white1)
        StatusBarUtil.getInstance().updateNavWhite(this)
        return R.layout.activity_disk_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        exType = intent.getStringExtra("exType").toString()
        // Only "usb" gets a localized title; any other value is shown as the title unchanged.
        if("usb" == exType){
            tv_title.text = getString(R.string.FAMILY1152)
        }else
            tv_title.text = exType
        rv_disk_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The empty layout is shown whenever the adapter's data list has no rows, including after
        // a successful reply with no disks.
        fileListAdapter.setEmptyView(R.layout.layout_empty, rv_disk_list)
        fileListAdapter.bindToRecyclerView(rv_disk_list)

        // The progress layout covers srl_file_list until the request finishes; showDiskInfo
        // restores it, and onError swaps in the error layout.
        viewReplacer = ViewReplacer(srl_file_list)
        viewReplacer.replace(R.layout.layout_progress)
        getCloudVolume()
    }

    override fun initListener() {
        iv_back.setOnClickListener { finish() }
        // Pull-to-refresh reruns the same request; showDiskInfo clears the old rows before adding
        // new ones.
        srl_file_list.setOnRefreshListener { getCloudVolume() }
        // Rows are the DeviceCurrentInfo objects added in showDiskInfo. Each is sent under the
        // "ExFile" key, which ExDiskListActivity2 reads with getParcelableExtra.
        fileListAdapter.setOnItemClickListener { adapter, view, position ->
            val deviceCurrentInfo = adapter.data[position] as DeviceCurrentInfo
            ActivityUtils.nextCP(this, ExDiskListActivity2::class.java, "ExFile",deviceCurrentInfo)
        }
    }

    private fun getCloudVolume() {
        // Both connectError overloads swap in the error layout and stop the refresh animation.
        // Only the one-argument overload also shows a toast.
        AccountManager.getInstance().checkToken(this, object : AccountManager.ITokenStatusListener {
            override fun connectError(errorCode: Int, userId: String) {
                viewReplacer.replace(R.layout.layout_error)
                srl_file_list.finishRefresh()
            }

            override fun connectNormal() {
                val map = TreeMap<String, String>()
                // The request's only parameter. TreeMap keeps parameters in key order.
                map["path"] = "mnt"
                OkHttpUtils.getInstance().get(this,
                    UrlUtil.getUrl("getExternalDiskPartitionInfo"), map, object : Callback() {
                        override fun onSuccess(response: JSONObject) {
                            val diskInfo = Gson().fromJson<DeviceUsbDiskInfo>(
                                response.toString(),
                                DeviceUsbDiskInfo::class.java
                            )
                            showDiskInfo(diskInfo)
                        }

                        // A failed request leaves the adapter's previous rows in place and covers
                        // them with the error layout.
                        override fun onError(errorCode: Int, errorMsg: String) {
                            viewReplacer.replace(R.layout.layout_error)
                            ToastUtils.toast(R.string.error_internet)
                        }
                    })
            }

            override fun connectError(errorCode: Int) {
                viewReplacer.replace(R.layout.layout_error)
                srl_file_list.finishRefresh()
                ToastUtils.toast(R.string.error_internet)
            }
        })
    }

    /**
     * Called from the request callback. The progress layout is removed and the refresh stopped
     * before the code is checked, so this happens even when the server reports an error.
     */
    internal fun showDiskInfo(diskInfo: DeviceUsbDiskInfo) {
        LUtil.i("formatSting", "diskInfo= $diskInfo")
        viewReplacer.restore()
        srl_file_list.finishRefresh()
        if (diskInfo.code == 0) {
            // When code is 0 but disk_info is null, the previous rows are kept and nothing is
            // cleared.
            if (diskInfo.disk_info != null) {
                fileListAdapter.data.clear()
                for (i in 0 until diskInfo.disk_info.size) {
                    (diskInfo.disk_info[i] as DeviceCurrentInfo).conversionName = getString(R.string.FAMILY1161)+(i+1)
                    fileListAdapter.data.add(diskInfo.disk_info[i])
                }
                fileListAdapter.notifyDataSetChanged()
            }
        } else
            ToastUtils.toast(ErrorMsg.getError(diskInfo.code))
    }
}
