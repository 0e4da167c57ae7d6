/*
 * Shows the external volumes of one type, named by the "exType" extra, and opens
 * ExFileListActivity at the root of the tapped volume. initView shows a progress layout and calls
 * getCloudVolume, and pull-to-refresh calls it again. getCloudVolume first runs AccountManager's
 * token check, then requests "getExDevices" and parses the JSON with Gson into ExDiskInfo.
 * showDiskInfo then restores the list, stops the refresh spinner and keeps only volumes that match
 * exType.
 */
package com.cyretix.anybox.ui.file

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.ExDiskInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.ui.file.adapter.ExDiskListAdapter
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.ViewReplacer
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_disk_list.*

import org.json.JSONObject

import java.util.TreeMap

class ExDiskListActivity : BaseNoMvpActivity(){
    private lateinit var viewReplacer: ViewReplacer
    private val fileListAdapter = ExDiskListAdapter()
    private lateinit var exType: String
    override fun getLayoutId(): Int {
        return R.layout.activity_disk_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The string template turns a missing extra into the text "null" instead of a null value,
        // so exType always holds a string. "usb" gets a localized title, and any other value is
        // shown as is.
        exType = "${intent.getStringExtra("exType")}"
        if ("usb" == exType){
            tv_title.text = getString(R.string.FAMILY1152)
        }else{
            tv_title.text = exType
        }

        rv_disk_list.layoutManager= LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        fileListAdapter.setEmptyView(R.layout.layout_empty,rv_disk_list)
        fileListAdapter.bindToRecyclerView(rv_disk_list)

        viewReplacer = ViewReplacer(srl_file_list)
        viewReplacer.replace(R.layout.layout_progress)
        getCloudVolume()
    }

    override fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }

        srl_file_list.setOnRefreshListener {
            getCloudVolume()
        }

        fileListAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as ExDiskInfo.ContentsBean
            // The uuid, name and "/" are passed as the "ExFile" extras, so browsing starts at the
            // volume's root.
            ActivityUtils.nextCS(this, ExFileListActivity::class.java, "ExFile",*arrayOf(item.volume_uuid,item.volume_name,"/"))
        }
    }
    private fun getCloudVolume() {
        AccountManager.getInstance().checkToken(this, object : AccountManager.ITokenStatusListener {
            override fun connectNormal() {
                // A TreeMap keeps the query parameters ordered by key. offset 0 with limit 60 asks
                // for at most the first 60 entries in one page.
                val map: MutableMap<String, String> = TreeMap()
                map["offset"] = "0"
                map["limit"] = "60"
                OkHttpUtils.getInstance().get(this,UrlUtil.getUrl("getExDevices"),map,object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        val diskInfo = Gson().fromJson(response.toString(),ExDiskInfo::class.java)
                        showDiskInfo(diskInfo)
                    }
                    override fun onError(errorCode: Int, errorMsg: String) {
                        // A request failure replaces the list with the error layout and shows a
                        // network toast.
                        viewReplacer.replace(R.layout.layout_error)
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
            }

            // When the token check fails, the previous rows stay visible and the spinner is
            // stopped.
            override fun connectError(errorCode: Int) {
                viewReplacer.restore()
                srl_file_list.finishRefresh()
                ToastUtils.toast(R.string.error_internet)
            }

            override fun connectError(errorCode: Int, userId: String?) {}
        })
    }

    fun showDiskInfo(diskInfo: ExDiskInfo){
        LUtil.i("formatSting","diskInfo= $diskInfo")
        viewReplacer.restore()
        srl_file_list.finishRefresh()
        // Only code 0 updates the list. Any other code shows the message from ErrorMsg and leaves
        // the old rows. A null contents with code 0 also leaves the old rows.
        if (diskInfo.code == 0){
            if (diskInfo.contents != null){
                fileListAdapter.data.clear()
                for (item in diskInfo.contents){
                    LUtil.i("diskInfo=","item="+item.volume_uuid)
                    // keep only volumes of the requested type that have a uuid
                    if (item.volume_type == exType&&item.volume_uuid != "(null)"){
                        fileListAdapter.data.add(item)
                    }
                }
                fileListAdapter.notifyDataSetChanged()
            }
        }else{
            ToastUtils.toast(ErrorMsg.getError(diskInfo.code))
        }
    }
}
