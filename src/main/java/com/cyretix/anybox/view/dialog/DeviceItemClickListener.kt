/*
 * Posts the tapped row's data item from any BaseQuickAdapter to the default EventBus, so
 * subscribers receive the selected object itself.
 */
package com.cyretix.anybox.view.dialog

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus

object DeviceItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        EventBus.getDefault().post(adapter.data[position])
    }
}
