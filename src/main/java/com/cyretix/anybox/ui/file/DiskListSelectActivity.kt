/*
 * Lists the device's disk volumes, as returned by the presenter, so the user can pick a place and
 * then open a folder browser for it. initView sets up the list, popup and refresh handlers, shows
 * a progress layout and asks the presenter for volumes. The presenter answers through showCloud,
 * which filters and fills the list, or through showCloudFail. The item click and the popup
 * callback share volumesBean, so the popup only has a volume to work with after a row has been
 * tapped. A ToFilePath event delivered on the main thread closes the screen.
 */
package com.cyretix.anybox.ui.file

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseMvpActivity
import com.cyretix.anybox.bean.DeviceDiskInfo
import com.cyretix.anybox.bean.DeviceUsbDiskInfo
import com.cyretix.anybox.bean.DiskInfo
import com.cyretix.anybox.event.ToFilePath
import com.cyretix.anybox.ui.file.adapter.DiskListAdapter
import com.cyretix.anybox.ui.file.contract.FileContract
import com.cyretix.anybox.ui.file.presenter.DiskListPresenter
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.view.ViewReplacer
import com.cyretix.anybox.view.popwindow.SelectIsPublicPopWindow

import kotlinx.android.synthetic.main.activity_disk_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiskListSelectActivity:BaseMvpActivity<FileContract.IDiskListView,DiskListPresenter>(),FileContract.IDiskListView{

    private val fileListAdapter = DiskListAdapter()
    private lateinit var viewReplacer:ViewReplacer
    private lateinit var selectIsPublicPopWindow: SelectIsPublicPopWindow
    /**
     * Set in the item click listener and read in the popup callback; as a lateinit, reading it
     * before any row is tapped would throw.
     */
    private lateinit var volumesBean: DiskInfo.DisksBean
    //1-内置 2-所有
    private var selectType : Int = 1

    override fun createPresenter(): DiskListPresenter {
        return DiskListPresenter(javaClass.name, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_disk_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text=getString(R.string.FAMILY0098)
        selectType = intent.getIntExtra("selectType",1)
        rv_disk_list.layoutManager= LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        fileListAdapter.setEmptyView(R.layout.layout_empty,rv_disk_list)
        fileListAdapter.bindToRecyclerView(rv_disk_list)
        fileListAdapter.isSelectPath = true
        selectIsPublicPopWindow = SelectIsPublicPopWindow(this)

        selectIsPublicPopWindow.setOnSelectItemListener (object :
            SelectIsPublicPopWindow.OnClickItemListener{
            override fun clickItem(type: Int) {
                LUtil.i("DiskListSelectActivity","DiskInfo=="+volumesBean)
                val intent = Intent(this@DiskListSelectActivity,FileListSelectActivity::class.java)
                intent.putExtra("uuid",volumesBean.uuid)
                intent.putExtra("name",volumesBean.name)
                intent.putExtra("selectType",selectType)
                // The popup's type 1 sends isPublic false, and any other value sends true.
                if (type == 1){
                    intent.putExtra("isPublic",false)
                }else{
                    intent.putExtra("isPublic",true)
                }
                startActivity(intent)
            }

        })

        srl_file_list.setOnRefreshListener {
            mPresenter!!.getCloudVolume()
        }

        fileListAdapter.setOnItemClickListener { adapter, view, position ->
            volumesBean = adapter.data[position] as DiskInfo.DisksBean

            // Only "data" volumes go through the public/private popup and pass name as the title.
            // All other types open the external browser directly with mount_name.
            if (volumesBean.type == "data"){
                selectIsPublicPopWindow.showWindow(ll_main)
            }else{
                val intent = Intent(this, ExFileListSelectActivity::class.java)
                intent.putExtra("uuid",volumesBean.uuid)
                intent.putExtra("name",volumesBean.mount_name)
                intent.putExtra("selectType",selectType)
                startActivity(intent)
            }
        }

        iv_back.setOnClickListener {
            finish()
        }

        viewReplacer = ViewReplacer(srl_file_list)
        // The progress layout covers the list until showCloud restores it or showCloudFail swaps
        // in the error layout.
        viewReplacer.replace(R.layout.layout_progress)
        mPresenter!!.getCloudVolume()
    }

    override fun onDestroy() {
        super.onDestroy()
        selectIsPublicPopWindow.destroy()
        EventBus.getDefault().unregister(this)
    }

    override fun showLoading() {
        showWaitingDialog()
    }

    override fun hideLoading() {
        hideWaitingDialog()
        srl_file_list.finishRefresh()
    }

    override fun showCloud(diskInfo: DiskInfo) {
        LUtil.i("showCloud","DiskInfo=="+diskInfo)
        viewReplacer.restore()
        srl_file_list.finishRefresh()
        // The list is cleared before refilling, so a pull-to-refresh replaces the rows instead of
        // appending to them.
        fileListAdapter.data.clear()
        if (selectType ==1){
            for (item in diskInfo.disks){
                if (item.type == "data"){
                    // With selectType 1, only "data" volumes whose free_space differs from
                    // total_space are kept. For example, free 500 with total 500 is dropped, while
                    // free 300 with total 500 is shown.
                    if (item.free_space != item.total_space){
                        fileListAdapter.data.add(item)
                    }
                }
            }
        }else{
            for (item in diskInfo.disks){
                // For any other selectType, every volume is kept except those whose uuid is the
                // literal text "(null)".
                if (item.uuid != "(null)"){
                    fileListAdapter.data.add(item)
                }
            }
        }
        // The adapter's data was changed in place, so a full notify is needed to redraw the rows.
        fileListAdapter.notifyDataSetChanged()
    }

    override fun showCloud(diskInfo: DeviceDiskInfo) {
        TODO("Not yet implemented")
    }

    override fun showUpdateCloud() {
    }

    override fun showFormatStorage() {
    }

    override fun showCloud(diskInfo: DeviceUsbDiskInfo) {
        TODO("Not yet implemented")
    }

    override fun showUnMount() {
    }

    override fun showCloudFail() {
        srl_file_list.finishRefresh()
        viewReplacer.replace(R.layout.layout_error)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(toFilePath : ToFilePath) {
        if (toFilePath.isEx){

        }
        // Any ToFilePath event closes this screen, whatever isEx holds.
        finish()
    }

}
