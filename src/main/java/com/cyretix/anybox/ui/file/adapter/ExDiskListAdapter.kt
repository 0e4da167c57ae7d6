/*
 * Binds external volumes to rows with a name, used-of-total size text, a progress bar and an icon
 * by volume type. Used space is total minus available. For example, total 64 and available 16 give
 * 48 of 64 and a bar of ceil(75.0) = 75. Rounding up means any nonzero use shows at least 1.
 */
package com.cyretix.anybox.ui.file.adapter

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.ExDiskInfo
import com.cyretix.anybox.util.ByteUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ExDiskListAdapter : BaseQuickAdapter<ExDiskInfo.ContentsBean, BaseViewHolder>(R.layout.item_device_dir_list) {
    var isSelectPath = false
    override fun convert(helper: BaseViewHolder, item: ExDiskInfo.ContentsBean) {
        helper.setText(R.id.tv_name, item.volume_name)
        helper.setText(
            R.id.tv_device_size,
            ByteUtil.byte2FitMemorySize(item.volume_total_size - item.volume_available_size)
                    + "/" + ByteUtil.byte2FitMemorySize(item.volume_total_size)
        )
        helper.setProgress(
            R.id.progressBar,
            Math.ceil(((item.volume_total_size - item.volume_available_size) * 100 / (item.volume_total_size * 1.0))).toInt()
        )
        // Volume types other than "sd" and "usb" set no icon.
        when (item.volume_type) {
            "sd" -> helper.setImageResource(R.id.iv_type, R.drawable.ic_sd)
            "usb" -> helper.setImageResource(R.id.iv_type, R.mipmap.img_hard_disk)
        }
    }
}
