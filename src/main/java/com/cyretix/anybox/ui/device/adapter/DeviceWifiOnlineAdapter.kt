/*
 * Lists Wi-Fi connection entries by name with a 5g or 2g icon chosen from isIs5g, and lets at most
 * one entry be checked. Selection lives in mSelectedPositions and mLastCheckedPosition. A checkbox
 * tap runs setItemChecked and then passes the position to the listener from setOnSelectListener,
 * which has to be set before the first tap.
 */
package com.cyretix.anybox.ui.device.adapter

import android.util.SparseBooleanArray
import android.widget.CheckBox

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.DeviceWifiConnectInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DeviceWifiOnlineAdapter : BaseQuickAdapter<DeviceWifiConnectInfo, BaseViewHolder>(R.layout.item_device_wifi_online) {

    /**
     * The flags are keyed by adapter position, so if the list changes, a flag stays with its
     * position, not with its entry.
     */
    private val mSelectedPositions = SparseBooleanArray()
    var mLastCheckedPosition = -1
    private lateinit var listener: OnSelectItemListener

    fun setOnSelectListener(listener: OnSelectItemListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder, item: DeviceWifiConnectInfo) {
        if (item.isIs5g) {
            helper.setImageResource(R.id.iv_wifi_type, R.drawable.ic_wifi_5g)
        } else {
            helper.setImageResource(R.id.iv_wifi_type, R.drawable.ic_wifi_2g)
        }
        helper.setText(R.id.tv_name, item.name)

        val mCheckBoxView = helper.getView<CheckBox>(R.id.cb_select)
        mCheckBoxView.isChecked = isItemChecked(helper.layoutPosition)//如果position是被选中的一个,则选中,否则不选择
        mCheckBoxView.setOnClickListener {
            setItemChecked(helper.layoutPosition)
            listener.selectPosition(helper.layoutPosition)
        }
    }

    /**
     * Clears the current selection and rebinds all rows. With nothing selected, it stores false
     * under -1, which changes no visible row.
     */
    fun cancelChecked() {
        mSelectedPositions.put(mLastCheckedPosition, false)
        notifyDataSetChanged()
        mLastCheckedPosition = -1
    }


    fun setItemChecked(position: Int) {
        // For example, with 3 checked, tapping 6 stores 3 as false and 6 as true and makes 6 the
        // last. Tapping 6 again stores false and resets to -1 without a refresh, because the
        // CheckBox already shows itself unchecked.
        if (mLastCheckedPosition == position) {
            mLastCheckedPosition = -1
            mSelectedPositions.put(position, false)
        } else {
            mSelectedPositions.put(position, true)
            if (mLastCheckedPosition > -1) {
                mSelectedPositions.put(mLastCheckedPosition, false)
                notifyItemChanged(mLastCheckedPosition)
            }
            notifyDataSetChanged()
            mLastCheckedPosition = position

        }
    }


    /**
     * 返回当前位置的条目是否被选中
     */
    private fun isItemChecked(position: Int): Boolean {
        return mSelectedPositions.get(position)
    }


    interface OnSelectItemListener {
        fun selectPosition(num: Int)
    }


}
