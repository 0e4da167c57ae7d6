/*
 * Binds FileUpBean rows where a checkbox marks each row whose displayname equals the pathName
 * given through setCheckBox. Every row shows the same folder icon and passes taps to the
 * OnClickItemListener; a tap never changes the adapter's own state. selectAll and cancelAll update
 * mSelectedPositions, mSelectFileUpBeen and selectNum, but convert never reads them, and no events
 * are posted.
 */
package com.cyretix.anybox.ui.select.adapter

import android.text.TextUtils
import android.util.SparseBooleanArray
import android.widget.CheckBox

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.FileUpBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelectFileAdapter3 : BaseQuickAdapter<FileUpBean, BaseViewHolder>(R.layout.item_select_video) {
    private var listener: OnClickItemListener? = null

    var selectNum = 0

    //选中的位置
    var mSelectedPositions: SparseBooleanArray = SparseBooleanArray()

    var isSelectPath = false

    var mSelectFileUpBeen: ArrayList<FileUpBean> = ArrayList()

    /**
     * While this is empty, no row is checked, because convert requires a non-empty name.
     */
    var pathName = ""
    fun setCheckBox(pathName: String) {
        this.pathName = pathName
    }

    interface OnClickItemListener {
        fun clickItem(contentInfo: FileUpBean, position: Int)
    }

    fun setOnClickItemListener(listener: OnClickItemListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder, item: FileUpBean) {
        val checkBox: CheckBox = helper.getView(R.id.checkBox)


        // Rows without a display name show their path and are never checked.
        if (item.displayname == null) {
            helper.setText(R.id.file_name, item.path)
            checkBox.isChecked = false
        } else {
            helper.setText(R.id.file_name, item.displayname)

            // The comparison is exact, so with pathName "Music" a row named "Music" is checked but
            // one named "music" is not.
            checkBox.isChecked = !TextUtils.isEmpty(pathName) && item.displayname == pathName
        }
        if (isSelectPath) {
            helper.setGone(R.id.rl_check, false)
        }

        // The icon is the same whether or not isFolder is set.
        helper.setImageResource(R.id.iv_default, R.mipmap.icon_file_folder)

        helper.itemView.setOnClickListener {
            listener!!.clickItem(item, helper.layoutPosition)
        }
    }

    fun selectAll() {
        mSelectFileUpBeen.clear()
        selectNum = 0
        val list = data
        for ((index, fileUpBean) in list.withIndex()) {
            // Folders are skipped; the rebind below still draws checks from pathName alone.
            if (fileUpBean.isFolder) continue
            mSelectedPositions.put(index, true)
            mSelectFileUpBeen.add(fileUpBean)
            selectNum++
        }
        notifyDataSetChanged()
    }

    fun cancelAll() {
        // Only these fields are reset; rows checked through pathName stay checked after the
        // rebind.
        mSelectedPositions = SparseBooleanArray()
        mSelectFileUpBeen.clear()
        notifyDataSetChanged()
        selectNum = 0
    }


}
