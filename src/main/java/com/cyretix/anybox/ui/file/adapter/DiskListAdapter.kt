/*
 * Binds the device's disks to list rows with an icon, a name, a used-of-usable size and a progress
 * bar. Each row has a checkbox for a single selection. The selection lives in mSelectedPositions
 * and mLastCheckedPosition; setItemChecked keeps them in step. Every checkbox click then posts the
 * resulting position on EventBus as a DiskSelectPos. cancelChecked lets the screen clear the
 * selection from outside.
 */
package com.cyretix.anybox.ui.file.adapter

import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import com.cyretix.anybox.R
import com.cyretix.anybox.bean.DiskInfo
import com.cyretix.anybox.event.DiskSelectPos
import com.cyretix.anybox.util.ByteUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class DiskListAdapter : BaseQuickAdapter<DiskInfo.DisksBean, BaseViewHolder>(R.layout.item_disk_list) {
    /**
     * Position of the one checked disk, or -1 when none is checked; this value is what the click
     * handler posts.
     */
    private var mLastCheckedPosition = -1
    /**
     * Checked state by adapter position; a missing key reads as false.
     */
    private var mSelectedPositions = SparseBooleanArray()
    /**
     * When true, rows are bound without a visible checkbox, so no selection can be made from the
     * list.
     */
    var isSelectPath = false
    override fun convert(helper: BaseViewHolder, item: DiskInfo.DisksBean) {
        // Any type other than these leaves the icon view unchanged.
        when (item.type) {
            "sd" -> helper.setImageResource(R.id.iv_image, R.drawable.ic_sd)
            "usb" -> helper.setImageResource(R.id.iv_image, R.drawable.ic_usb)
            "data", "---" -> helper.setImageResource(R.id.iv_image, R.drawable.ic_disk)
            else -> {}
        }

        // A disk with an empty or null name is shown by its mount_name.
        if (TextUtils.isEmpty(item.name)) {
            helper.setText(R.id.tv_name, item.mount_name)
        } else {
            helper.setText(R.id.tv_name, item.name)
        }
        if (item.isIs_format) {
            helper.setGone(R.id.tv_formatting, true)
        } else {
            helper.setGone(R.id.tv_formatting, false)
        }
        // Usable size is total minus share_space, and the used amount is total minus free_space.
        // For example, total 100, share 20 and free 50 give 50 of 80, and the bar shows ceil(62.5)
        // = 63.
        val taSize = item.total_space - item.share_space
        val free = item.total_space - item.free_space

        // When the used amount reaches or passes the usable size, both sides of the label show the
        // usable size and the bar is set to 100, so it never goes over full.
        if (free >= taSize){
            helper.setText(
                R.id.tv_size, ByteUtil.byte2FitMemorySize(taSize)
                        + "/" + ByteUtil.byte2FitMemorySize(taSize)
            )
            helper.setProgress(R.id.pb_size, 100)
        }else{
            helper.setText(
                R.id.tv_size, ByteUtil.byte2FitMemorySize(free)
                        + "/" + ByteUtil.byte2FitMemorySize(taSize)
            )
            helper.setProgress(R.id.pb_size, Math.ceil((free * 100 / (taSize * 1.00))).toInt())
        }



        val checkBox = helper.getView<CheckBox>(R.id.cb_select)
        // The checked state is restored from mSelectedPositions on every bind, because recycled
        // rows keep the previous row's checkbox state.
        checkBox.isChecked = isItemChecked(helper.layoutPosition)
        if (isSelectPath)
            checkBox.visibility = View.GONE
        checkBox.setOnClickListener {
            // layoutPosition is read when the click happens, not when the row is bound, so the
            // current position of the row is used.
            setItemChecked(helper.layoutPosition)
            // This is posted after setItemChecked, so it carries the new position, or -1 after an
            // uncheck.
            EventBus.getDefault()
                .post(DiskSelectPos(mLastCheckedPosition))
        }
    }

    /**
     * Clears the single selection, redraws every row, and resets the tracked position to -1.
     */
    fun cancelChecked(){
        mSelectedPositions.put(mLastCheckedPosition, false)
        notifyDataSetChanged()
        mLastCheckedPosition = -1
    }

    fun setItemChecked(position: Int) {
        // A second click on the checked row unchecks it; the CheckBox has already toggled itself
        // off, so the rows are not refreshed.
        if (mLastCheckedPosition == position) {
            mLastCheckedPosition = -1
            mSelectedPositions.put(position, false)
        } else {
            mSelectedPositions.put(position, true)
            // Only one disk can stay checked; the earlier one is unchecked before every row is
            // redrawn.
            if (mLastCheckedPosition > -1) {
                mSelectedPositions.put(mLastCheckedPosition, false)
                notifyItemChanged(mLastCheckedPosition)
            }
            notifyDataSetChanged()
            mLastCheckedPosition = position
        }
    }

    private fun isItemChecked(position: Int): Boolean {
        return mSelectedPositions.get(position)
    }
}
