/*
 * Shows the partitions (current_info) of the one disk handed over by ExDiskListActivity1 in the
 * "ExFile" extra, with no network request. initView shows the progress layout and then fills the
 * list at once, which restores the layout. Tapping a partition opens ExFileListActivity1 with four
 * strings taken from that partition and from the parent disk.
 */
package com.cyretix.anybox.ui.file

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.DeviceCurrentInfo
import com.cyretix.anybox.ui.file.adapter.ExDiskListAdapter2
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.view.ViewReplacer

import kotlinx.android.synthetic.main.activity_disk_list.*

class ExDiskListActivity2 : BaseNoMvpActivity() {
    private var fileListAdapter = ExDiskListAdapter2()
    private lateinit var viewReplacer: ViewReplacer
    private lateinit var content: DeviceCurrentInfo

    override fun getLayoutId(): Int {
        return R.layout.activity_disk_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        rv_disk_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        fileListAdapter.setEmptyView(R.layout.layout_empty, rv_disk_list)
        fileListAdapter.bindToRecyclerView(rv_disk_list)

        viewReplacer = ViewReplacer(srl_file_list)
        viewReplacer.replace(R.layout.layout_progress)
        // The "ExFile" extra must be present: the !! throws if it is absent.
        content = intent.getParcelableExtra<DeviceCurrentInfo>("ExFile")!!
        showDiskInfo(content)
    }

    override fun initListener() {
        iv_back.setOnClickListener { finish() }
        fileListAdapter.setOnItemClickListener { adapter, view, position ->
            val currentInfo = adapter.data[position] as DeviceCurrentInfo.CurrentInfo
            // Passes, in this order, the partition name, its generated label, the name again and
            // the parent disk's label.
            ActivityUtils.nextCS(this, ExFileListActivity1::class.java, "ExFile", *arrayOf(currentInfo.name,currentInfo.conversionName,currentInfo.name,content.conversionName))
        }
    }

    private fun showDiskInfo(diskInfo: DeviceCurrentInfo) {
        LUtil.i("formatSting", "diskInfo= $diskInfo")
        // The parent disk's label, set in ExDiskListActivity1, becomes this screen's title.
        setBarTitle(diskInfo.conversionName)
        viewReplacer.restore()
        srl_file_list.finishRefresh()
        // A null current_info leaves the list empty, so the empty layout is shown.
        if (diskInfo.current_info != null) {
            fileListAdapter.data.clear()
            for (i in 0 until diskInfo.current_info.size) {
                // The label is a localized prefix plus the 1-based index, so the second partition
                // gets prefix+"2".
                diskInfo.current_info[i].conversionName = getString(R.string.FAMILY1164)+(i+1)
                fileListAdapter.data.add(diskInfo.current_info[i])
            }
            fileListAdapter.notifyDataSetChanged()
        }
    }
}
