/*
 * Binds each FolderImageBean to a folder row, showing its image count with a "张" suffix, its
 * folder name and its bitmap thumbnail.
 */
package com.cyretix.anybox.ui.select.adapter

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.FolderImageBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelectImageFolderAdapter :
    BaseQuickAdapter<FolderImageBean, BaseViewHolder>(R.layout.item_select_image_folder) {

    override fun convert(helper: BaseViewHolder, item: FolderImageBean) {
        // A count of 12 shows as "12张".
        helper.setText(R.id.tv_amount, item.count.toString() + "张")
        helper.setText(R.id.tv_name, item.foldername)

        // With a null bitmap, the image is cleared.
        if (item.bitmap != null) {
            helper.setImageBitmap(R.id.iv_image, item.bitmap)
        } else {
            // Clearing the image here stops a recycled row from showing the previous folder's
            // bitmap.
            helper.setImageBitmap(R.id.iv_image, null)
        }
    }
}
