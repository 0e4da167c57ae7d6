/*
 * Binds FileUpBean rows with checkboxes so files can be picked several at a time. Folders show a
 * folder icon and pass taps to the OnClickItemListener. For files, a tap toggles a check whose
 * state is kept in mSelectedPositions by row position. The picked beans go in mSelectFileUpBeen
 * and their count in selectNum. Each tap, and each call to selectAll or cancelAll, posts a
 * LocalSelectNum event with the new count on the default EventBus.
 */
package com.cyretix.anybox.ui.select.adapter

import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.event.LocalSelectNum
import com.cyretix.anybox.util.ByteUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.io.File

import org.greenrobot.eventbus.EventBus

class SelectFileAdapter1 : BaseQuickAdapter<FileUpBean, BaseViewHolder>(R.layout.item_select_file) {
    private var listener: OnClickItemListener? = null

    /**
     * Kept in step with mSelectFileUpBeen, since every path that adds or removes a bean changes
     * this by one or resets both together.
     */
    var selectNum = 0

    //选中的位置
    var mSelectedPositions: SparseBooleanArray = SparseBooleanArray()

    /**
     * When true, convert hides rl_check; when false, convert leaves rl_check as it is.
     */
    var isSelectPath = false

    var mSelectFileUpBeen: ArrayList<FileUpBean> = ArrayList()

    interface OnClickItemListener {
        fun clickItem(contentInfo: FileUpBean, position: Int)
    }

    fun setOnClickItemListener(listener: OnClickItemListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder, item: FileUpBean) {
        // Rows with no display name show their path instead.
        if (item.displayname == null) {
            helper.setText(R.id.file_name, item.path)
        } else {
            helper.setText(R.id.file_name, item.displayname)
        }
        if (isSelectPath) {
            helper.setGone(R.id.rl_check, false)
        }
        val checkBox: CheckBox = helper.getView(R.id.checkBox)
        if (item.isFolder) {
            helper.setImageResource(R.id.iv_default, R.drawable.ic_type_folder)
            checkBox.visibility = View.GONE
            helper.itemView.setOnClickListener {
                // layoutPosition is read when the row is tapped, not when it is bound.
                listener!!.clickItem(item, helper.layoutPosition)
            }
        } else {
            // A null display name gets the icon that getFileTypeSrc returns for an empty name.
            if (item.displayname == null) {
                helper.setImageResource(R.id.iv_default, FileTypeUtil.getFileTypeSrc(""))
            } else {
                val fileName = item.displayname
                // For type codes 10 and 8, a thumbnail is loaded from uri with ic_image_2 or
                // ic_video as the placeholder; every other code gets a static icon from
                // getFileTypeSrc.
                if (FileTypeUtil.getFileType(fileName) == 10) {
                    ImageLoader.displayImageNoAnimate(mContext, item.uri, helper.getView(R.id.iv_default), R.drawable.ic_image_2)
                } else if (FileTypeUtil.getFileType(fileName) == 8) {
                    ImageLoader.displayImageNoAnimate(mContext, item.uri, helper.getView(R.id.iv_default), R.drawable.ic_video)
                } else {
                    helper.setImageResource(R.id.iv_default, FileTypeUtil.getFileTypeSrc(fileName))
                }
            }

            // The size is taken from the file at item.path, not from uri; File.length() gives 0
            // when no file exists there.
            helper.setText(R.id.tv_size, ByteUtil.byte2FitMemorySizeByB(File(item.path).length()))

            checkBox.visibility = View.VISIBLE
            // Setting the check on each bind stops a recycled view from keeping the previous row's
            // state.
            checkBox.isChecked = isItemChecked(helper.layoutPosition)

            helper.itemView.setOnClickListener {
                // The box state decides the toggle, and the list, box, map and count are then
                // updated together before the event is posted.
                if (checkBox.isChecked) {
                    mSelectFileUpBeen.remove(item)

                    checkBox.isChecked = false
                    setItemChecked(helper.layoutPosition, false)
                    selectNum--
                    sendEvent()
                } else {
                    mSelectFileUpBeen.add(item)

                    checkBox.isChecked = true
                    setItemChecked(helper.layoutPosition, true)
                    selectNum++
                    sendEvent()
                }
            }
        }

    }


    private fun sendEvent() {
        EventBus.getDefault().post(LocalSelectNum(selectNum))
    }

    //全选
    fun selectAll() {
        mSelectFileUpBeen.clear()
        selectNum = 0
        val list = data
        // Folders are skipped, so only files are counted; for data [folder, a, b], positions 1 and
        // 2 are stored and selectNum becomes 2.
        for ((index, fileUpBean) in list.withIndex()) {
            if (fileUpBean.isFolder) continue
            mSelectedPositions.put(index, true)
            mSelectFileUpBeen.add(fileUpBean)
            selectNum++
        }
        // Rebinding every row makes each checkbox read the updated map.
        notifyDataSetChanged()
        sendEvent()
    }

    fun cancelAll() {
        // A fresh map drops every stored position, so the rebind that follows shows all rows
        // unchecked.
        mSelectedPositions = SparseBooleanArray()
        mSelectFileUpBeen.clear()
        notifyDataSetChanged()
        selectNum = 0
        sendEvent()
    }

    private fun setItemChecked(position: Int, isChecked: Boolean) {
        mSelectedPositions.put(position, isChecked)
    }

    private fun isItemChecked(position: Int): Boolean {
        // SparseBooleanArray.get returns false for any position never stored.
        return mSelectedPositions.get(position)
    }
}
