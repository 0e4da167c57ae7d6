/*
 * Binds rows of FolderImageBean into a backup-folder selection list, showing each folder's count,
 * name, image and a checkbox. The checkbox state is read from item.is_select on every bind, and
 * tapping a row changes the checkbox and the bean together, so a recycled row shows the bean's
 * choice.
 */
package com.cyretix.anybox.ui.mine.adapter

import android.util.SparseBooleanArray
import android.widget.CheckBox

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.FolderImageBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BackUpSelectAdapter :
    BaseQuickAdapter<FolderImageBean, BaseViewHolder>(R.layout.item_back_up_select) {
    var mSelectedPositions: SparseBooleanArray = SparseBooleanArray()

    override fun convert(helper: BaseViewHolder, item: FolderImageBean) {
        helper.setText(R.id.tv_amount, item.count.toString())
        helper.setText(R.id.tv_name, item.foldername)
        // Setting the image to null when there is no bitmap clears any image left on a recycled
        // row.
        if (item.bitmap != null) {
            helper.setImageBitmap(R.id.iv_image, item.bitmap)
        } else {
            helper.setImageBitmap(R.id.iv_image, null)
        }
        val cb = helper.getView<CheckBox>(R.id.cb_select)
        cb.isChecked = item.is_select
        // Tapping a row flips the checkbox and item.is_select together, so the model keeps the
        // selection after the row is scrolled away and bound again.
        helper.itemView.setOnClickListener {
            if (cb.isChecked) {
                cb.isChecked = false
                item.is_select = (false)
            } else {
                cb.isChecked = true
                item.is_select = (true)
            }
        }
    }
}
