/*
 * Binds DeviceCurrentInfo items to the device directory row layout with a name, a size label, a
 * progress bar and a type icon. Used space is total_space minus free_space, formatted with
 * byte2FitMemorySizeByB. For example, total 200 and free 50 give 150 of 200 and a bar of
 * ceil(75.0) = 75. The bar is rounded up.
 */
package com.cyretix.anybox.ui.file.adapter

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.DeviceCurrentInfo
import com.cyretix.anybox.util.ByteUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ExDiskListAdapter1 : BaseQuickAdapter<DeviceCurrentInfo, BaseViewHolder>(R.layout.item_device_dir_list) {
    var isSelectPath = false
    override fun convert(helper: BaseViewHolder, item: DeviceCurrentInfo) {
        helper.setText(R.id.tv_name, item.conversionName)
        helper.setText(
            R.id.tv_device_size,
            ByteUtil.byte2FitMemorySizeByB(item.total_space - item.free_space)
                    + "/" + ByteUtil.byte2FitMemorySizeByB(item.total_space)
        )
        helper.setProgress(
            R.id.progressBar,
            Math.ceil(((item.total_space - item.free_space) * 100 / (item.total_space * 1.0))).toInt()
        )
        // Types other than "sd" and "usb" leave the icon unchanged.
        when (item.type) {
            "sd" -> helper.setImageResource(R.id.iv_type, R.drawable.ic_sd)
            "usb" -> helper.setImageResource(R.id.iv_type, R.mipmap.img_hard_disk)
        }

    }
}
