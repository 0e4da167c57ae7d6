/*
 * Shows a list of files with a name, a thumbnail or type icon, and a date-plus-size line, and
 * tracks a multi-selection over them. The selection is held in three places that must stay in
 * step: mSelectedPositions (by position, read on each bind), mSelectFileUpBeen (the chosen items)
 * and selectNum (their count). Row clicks, selectAll, setSelectFileUpBeen, select, refresh and the
 * cancel methods update these and then report through the listener. Every report goes through
 * listener!!, so setOnClickItemListener must be called before any row is clicked or any select or
 * cancel method runs.
 */
package com.cyretix.anybox.ui.select.adapter

import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.cyretix.anybox.R
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.ui.main.upload.util.DateUtils
import com.cyretix.anybox.util.ByteUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.io.File

class SelectFileAdapter2 : BaseQuickAdapter<FileUpBean, BaseViewHolder>(R.layout.item_select_file) {
    private var listener: OnClickItemListener? = null

    /**
     * Count of selected items, passed as the first argument of every listener callback.
     */
    var selectNum = 0
    /**
     * Keyed by adapter position, not by item, so it must be rebuilt through select() when the
     * selected items are set from outside.
     */
    var mSelectedPositions = SparseBooleanArray()//保存选中的位置和状态
    var mSelectFileUpBeen = ArrayList<FileUpBean>()
    /**
     * When true, checkboxes are hidden and row clicks are ignored.
     */
    var isSelectPath = false


    override fun convert(helper: BaseViewHolder, item: FileUpBean?) {
        if (item == null) {
            return
        }
        if (item.displayname == null) {
            helper.setText(R.id.file_name, item.path)
        } else {
            helper.setText(R.id.file_name, item.displayname)
        }

        if (isSelectPath) {
            helper.setGone(R.id.checkBox, false)
        }

        val view: CheckBox = helper.getView(R.id.checkBox)

        // The type comes from the display name even when the row fell back to showing the path, so
        // a null name goes to FileTypeUtil as null.
        val displayname = item.displayname
        when {
            // Types 10 and 8 load a picture from the file path, with a type drawable as
            // placeholder; every other type gets a static icon.
            FileTypeUtil.getFileType(displayname) == 10 -> {
                ImageLoader.displayImageNoAnimate(mContext, item.path, helper.getView<ImageView>(R.id.iv_default), R.drawable.ic_image_2)
            }
            FileTypeUtil.getFileType(displayname) == 8 -> {
                ImageLoader.displayImageNoAnimate(mContext, item.path, helper.getView<ImageView>(R.id.iv_default), R.drawable.ic_video)
            }
            else -> {
                helper.setImageResource(R.id.iv_default, FileTypeUtil.getFileTypeSrc(displayname))
            }
        }

        // Size is read from the file on disk at bind time; a missing file gives File.length() of
        // 0.
        val size = DateUtils.getDateDash(item.getmModifyTime()) + "  " +
                ByteUtil.byte2FitMemorySizeByB(File(item.path).length())
        helper.setText(R.id.tv_size, size)

        view.let {
            view.visibility = if (isSelectPath) View.GONE else View.VISIBLE
            // Recycled rows get their check state back from the position map on every bind, so a
            // reused view never keeps the previous item's tick.
            view.isChecked = isItemChecked(helper.layoutPosition)
        }

        // Toggles from the checkbox's shown state. selectNum changes before sendItemEvent, so the
        // listener gets the new count.
        helper.itemView.setOnClickListener {
            if (isSelectPath) return@setOnClickListener
            if (view.isChecked) {
                mSelectFileUpBeen.remove(item)
                view.isChecked = false
                setItemChecked(helper.layoutPosition, false)
                selectNum--
                sendItemEvent(item, false)
            } else {
                mSelectFileUpBeen.add(item)
                view.isChecked = true
                setItemChecked(helper.layoutPosition, true)
                selectNum++
                sendItemEvent(item, true)
            }
        }
    }

    fun setOnClickItemListener(listener: OnClickItemListener) {
        this.listener = listener
    }

    /**
     * Copies the given items rather than keeping the caller's list, sets the count to their size,
     * then maps them to positions.
     */
    fun setSelectFileUpBeen(selectFileUpBeen: ArrayList<FileUpBean>) {
        mSelectFileUpBeen.clear()
        mSelectFileUpBeen.addAll(selectFileUpBeen)
        selectNum = selectFileUpBeen.size
        select()
    }

    interface OnClickItemListener {
        fun clickItem(tab: Int, fileUpBean: FileUpBean, checkBox: Boolean)//勾选
        fun clickItems(tab: Int, mSelectFileUpBeen: ArrayList<FileUpBean>, checkBox: Boolean)//全选
        fun clickItem1(tab: Int)//取消
        fun clickItem2(mSelectFileUpBeen: ArrayList<FileUpBean>)//取消
    }


    /**
     * Throws NullPointerException if no listener was set.
     */
    private fun sendEvent(mSelectFileUpBeen: ArrayList<FileUpBean>, boolean: Boolean) {
        listener!!.clickItems(selectNum, mSelectFileUpBeen, boolean)
    }

    private fun sendItemEvent(fileUpBean: FileUpBean, checked: Boolean) {
        listener!!.clickItem(selectNum, fileUpBean, checked)
    }

    /**
     * Folders are skipped, so the count covers files only: five rows with two folders give
     * selectNum 3.
     */
    fun selectAll() {
        mSelectFileUpBeen.clear()
        selectNum = 0
        data.forEachIndexed { index, fileUpBean ->
            run {
                if (!fileUpBean.isFolder) {
                    mSelectedPositions.put(index, true)
                    mSelectFileUpBeen.add(fileUpBean)
                    selectNum++
                }
            }
        }

        notifyDataSetChanged()
        sendEvent(mSelectFileUpBeen, true)
    }


    /**
     * refresh runs first, so clickItem1 always receives 0.
     */
    fun cancelAll() {
        refresh()
        listener!!.clickItem1(selectNum)
    }

    /**
     * clickItem2 receives the live list before refresh clears it; the same object is then passed,
     * now empty, to clickItems with count 0 and false.
     */
    fun cancelAll1() {
        listener!!.clickItem2(mSelectFileUpBeen)
        refresh()
        sendEvent(mSelectFileUpBeen, false)
    }


    fun refresh() {
        // A new array replaces the old one, so every position reads as unchecked on the next bind.
        mSelectedPositions = SparseBooleanArray()
        mSelectFileUpBeen.clear()
        notifyDataSetChanged()
        selectNum = 0
    }

    /**
     * Rebuilds every position flag from list membership (FileUpBean equality): if the list holds
     * data[2], position 2 becomes true and all others false.
     */
    fun select() {
        data.forEachIndexed { index, fileUpBean ->
            run {
                if (mSelectFileUpBeen.contains(fileUpBean))
                    mSelectedPositions.put(index, true)
                else
                    mSelectedPositions.put(index, false)
            }
        }

        notifyDataSetChanged()
    }

    private fun setItemChecked(position: Int, isChecked: Boolean) {
        mSelectedPositions.put(position, isChecked)
    }

    /**
     * SparseBooleanArray.get returns false for a position never stored.
     */
    private fun isItemChecked(position: Int): Boolean {
        return mSelectedPositions.get(position)
    }

}
