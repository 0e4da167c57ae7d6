/*
 * Binds each update-log entry of a new version to a row by writing its title and content into two
 * text views. A null holder skips the binding, and a null item writes null text.
 */
package com.cyretix.anybox.ui.device.adapter

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.NasUpdateVersionBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NewVersionAdapter :
    BaseQuickAdapter<NasUpdateVersionBean.DataDTO.DataDTO1.UpdateLogsDTO, BaseViewHolder>(R.layout.adapter_new_version) {
    override fun convert(helper: BaseViewHolder?, item: NasUpdateVersionBean.DataDTO.DataDTO1.UpdateLogsDTO?) {

        helper?.setText(R.id.tv_optimization_title,item?.title)?.setText(R.id.tv_optimization,item?.content)

    }
}
