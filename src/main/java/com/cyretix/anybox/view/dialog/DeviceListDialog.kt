/*
 * Shows a bottom sheet of devices with the current account device moved to the top, and posts the
 * chosen DeviceInfo through EventBus. The constructor does all the work. It reorders the list,
 * hands it to the adapter, wires the row and close clicks, and sizes the window by the number of
 * devices. Subscribers receive the DeviceInfo object itself, so they match on that type.
 */
package com.cyretix.anybox.view.dialog

import android.app.Dialog
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.adapter.DeviceListAdapter
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.bean.DeviceInfo
import com.cyretix.anybox.util.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.Collections

import org.greenrobot.eventbus.EventBus

class DeviceListDialog constructor(
    private val mActivity: FragmentActivity,
    private val mDeviceListInfos: List<DeviceInfo>
) : Dialog(mActivity, R.style.myDialog) {

    init {
        initDialog()
    }

    private fun initDialog() {
        val contentView = View.inflate(mActivity, R.layout.dialog_list, null)
        val rvList = contentView.findViewById<RecyclerView>(R.id.rv_list)
        val tvClose = contentView.findViewById<ImageView>(R.id.iv_close)
        val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        val deviceListAdapter = DeviceListAdapter()
        rvList.layoutManager = layoutManager
        rvList.adapter = deviceListAdapter
        //当前设备在首位
        if (mDeviceListInfos.isNotEmpty() && AccountManager.mDevice != null) {
            if (mDeviceListInfos[0].bar_code != AccountManager.mDevice.bar_code) {
                for (i in 0 until mDeviceListInfos.size) {
                    if (mDeviceListInfos[i].bar_code == AccountManager.mDevice.bar_code) {
                        // Collections.swap changes the caller's list in place, so the list passed
                        // in must support replacing elements. With bar codes [A, B, C] and current
                        // device C, the list becomes [C, B, A], because the old first item takes
                        // the found slot instead of shifting down.
                        Collections.swap(mDeviceListInfos, i, 0);
                        break;
                    }
                }
            }
        }
        deviceListAdapter.setNewData(mDeviceListInfos)
        deviceListAdapter.onItemClickListener =
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                    // The row's own DeviceInfo is posted as the event, and the dialog closes right
                    // after.
                    EventBus.getDefault().post(adapter.data[position])
                    dismiss()
                }
            }
        tvClose.setOnClickListener {
            dismiss()
        }
        val window = this.window
        if (window != null) {
            window.setWindowAnimations(R.style.share_pop_anim);
        }
        setCancelable(true)
        val size = Point()
        val display = mActivity.windowManager.defaultDisplay
        display.getSize(size)
        // The height grows with the list: 100 dp per device goes through DensityUtil.dip2px, and
        // then 300 raw pixels are added. For example, 3 devices give dip2px(300f) plus 300.
        val height = DensityUtil.dip2px(mActivity, mDeviceListInfos.size * 100f) + 300

        setContentView(contentView)
        // 设置所需高度
        val attributes = window!!.attributes
        attributes.y = DensityUtil.dip2px(mActivity, 0f)
        attributes.height = height
        attributes.width = size.x - DensityUtil.dip2px(mActivity, 0f)
        attributes.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        window!!.attributes = attributes
    }
}
