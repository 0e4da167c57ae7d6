/*
 * Binds each FileUpBean to an item_select_video row, with the check box hidden, an icon or preview
 * chosen from the file type of displayname, and a name label.
 */
package com.cyretix.anybox.ui.external

import android.widget.ImageView

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ShareAdapter : BaseQuickAdapter<FileUpBean, BaseViewHolder>(R.layout.item_select_video) {
    override fun convert(helper: BaseViewHolder, item: FileUpBean) {
        helper.setGone(R.id.rl_check,false)
        // For types 10 and 8 the picture is loaded from item.path, with a type-specific
        // placeholder drawable; any other type gets the static icon from getFileTypeSrc.
        if (FileTypeUtil.getFileType(item.displayname) == 10) {
            ImageLoader.displayImageNoAnimate(mContext, item.path, helper.getView<ImageView>(R.id.iv_default), R.drawable.ic_image_2)
        } else if (FileTypeUtil.getFileType(item.displayname) == 8) {
            ImageLoader.displayImageNoAnimate(mContext, item.path, helper.getView<ImageView>(R.id.iv_default), R.drawable.ic_video)
        } else {
            helper.setImageResource(R.id.iv_default, FileTypeUtil.getFileTypeSrc(item.displayname))
        }
        // Falls back to the full path when displayname is null.
        if (item.displayname == null) {
            helper.setText(R.id.file_name, item.path)
        } else {
            helper.setText(R.id.file_name, item.displayname)
        }
    }
}
