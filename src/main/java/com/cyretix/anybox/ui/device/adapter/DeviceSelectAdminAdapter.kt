/*
 * Lists device users as rows with an avatar, nickname and checkbox, and lets at most one of them
 * be picked. Each bind reads the checkbox state from mSelectedPositions. A tap on the row or on
 * the checkbox goes through setItemChecked, which updates that map and mLastCheckedPosition and
 * then rebinds every row.
 */
package com.cyretix.anybox.ui.device.adapter

import android.text.TextUtils
import android.util.SparseBooleanArray
import android.widget.CheckBox

import com.cyretix.anybox.R
import com.cyretix.anybox.api.Constants
import com.cyretix.anybox.bean.DeviceUserInfo
import com.cyretix.anybox.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.json.JSONObject

class DeviceSelectAdminAdapter : BaseQuickAdapter<DeviceUserInfo.UsersBean, BaseViewHolder>(R.layout.item_select_admin) {

    /**
     * Holds a checked flag for each adapter position; a position never stored here reads as false.
     */
    private val mSelectedPositions = SparseBooleanArray()
    var mLastCheckedPosition = -1 //单选，记录上一次选择下标

    override fun convert(helper: BaseViewHolder, item: DeviceUserInfo.UsersBean) {
        if (!TextUtils.isEmpty(item.figureurl)) {
            // figureurl must hold a JSON object whose "pic" is either a full http(s) address or a
            // path added after Constants.BASE_URL; other text makes JSONObject or getString throw
            // while binding.
            var jsonPic: String = JSONObject(item.figureurl).getString("pic")
            if (jsonPic.startsWith("http")) {
                ImageLoader.displayImageNoAnimate(mContext, jsonPic, helper.getView(R.id.iv_image), R.drawable.ic_head)
            } else {
                ImageLoader.displayImageNoAnimate(
                    mContext,
                    Constants.BASE_URL + jsonPic,
                    helper.getView(R.id.iv_image),
                    R.drawable.ic_head
                )
            }
        } else {
            helper.setImageResource(R.id.iv_image, R.drawable.ic_head)
        }
        helper.setText(R.id.tv_name, item.nickname)
        val mCheckBoxView = helper.getView<CheckBox>(R.id.cb_select)
        mCheckBoxView.isChecked = isItemChecked(helper.layoutPosition)//如果position是被选中的一个,则选中,否则不选择
        mCheckBoxView.setOnClickListener {
            // layoutPosition is read when the click happens, not when the row is bound, so a
            // recycled holder reports the row it shows now.
            setItemChecked(helper.layoutPosition)
        }
        helper.itemView.setOnClickListener {
            setItemChecked(helper.layoutPosition)
        }
    }


    /**
     * Toggles the single selection: with last at 2, tapping 5 stores 2 as false and 5 as true and
     * sets last to 5; tapping 5 again stores false and sets last to -1. The refresh then rebinds
     * the old row as well.
     */
    fun setItemChecked(position: Int) {
        if (mLastCheckedPosition == position) {
            mLastCheckedPosition = -1
            mSelectedPositions.put(position, false)
            notifyDataSetChanged()
        } else {
            mSelectedPositions.put(position, true)
            if (mLastCheckedPosition > -1) {
                mSelectedPositions.put(mLastCheckedPosition, false)
            }
            mLastCheckedPosition = position
            notifyDataSetChanged()
        }
    }

    /**
     * 返回当前位置的条目是否被选中
     */
    private fun isItemChecked(position: Int): Boolean {
        return mSelectedPositions.get(position)
    }

}
