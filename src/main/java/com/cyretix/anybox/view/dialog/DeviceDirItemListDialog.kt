/*
 * Shows a bottom-anchored list dialog of the entries in the passed DeviceCurrentInfo, under an
 * optional title. Tapping a row posts that row's data object on the default EventBus and leaves
 * the dialog open; only the close button, or back since it is cancelable, dismisses it. Content
 * and window size are set up in the constructor, and the activity must be non-null because it is
 * force-unwrapped.
 */
package com.cyretix.anybox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.adapter.DeviceDirItemListAdapter
import com.cyretix.anybox.bean.DeviceCurrentInfo
import com.cyretix.anybox.util.DensityUtil

import org.greenrobot.eventbus.EventBus

class DeviceDirItemListDialog(
    private val mActivity: Activity?,
    private val mDeviceListInfos: DeviceCurrentInfo?,
    private val title: String?
) : Dialog(mActivity!!, R.style.myDialog) {
    init {
        initDialog()
    }

    private fun initDialog(){
        val contentView = View.inflate(mActivity, R.layout.dialog_device_list, null)

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_list)
        val tvClose = contentView.findViewById<TextView>(R.id.tv_close)

        val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        val adapter = DeviceDirItemListAdapter()
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // A null info leaves the list empty.
        mDeviceListInfos?.let {
            adapter.setNewData(it.current_info)
        }

        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        // A null or empty title keeps whatever text the layout gives tvTitle.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
        }

        adapter.apply {
            // The lambda's adapter parameter shadows the local adapter of the same name.
            setOnItemClickListener { adapter, _, position ->
                val eventBusMessage = EventBus.getDefault()
                // Subscribers get the row's element object itself and match it by its type; this
                // handler does not dismiss the dialog, so several rows can be posted in turn.
                eventBusMessage.post(adapter.data[position])
            }
        }

        tvClose.setOnClickListener {
            dismiss()
        }
        val window = this.window
        window?.setWindowAnimations(R.style.share_pop_anim)
        setCancelable(true)
        val point = Point()
        mActivity!!.windowManager.defaultDisplay.getSize(point)
        val wm = mActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        val height = outMetrics.heightPixels
        val density: Float = outMetrics.density
        val densityDpi: Int = outMetrics.densityDpi
        // The value passed to dip2px is the screen height in dp less 50: a 2000 px screen at
        // density 2.5 is 800 dp, giving 750.
        val recycleHeight = DensityUtil.dip2px(mActivity, (height / density).toInt() - 50f)
        setContentView(contentView)
        val dialogWindow = this.window

        val lp: WindowManager.LayoutParams = dialogWindow!!.attributes

        lp.y = DensityUtil.dip2px(mActivity, 0f)
        lp.height = recycleHeight
        // Width is the full display width reported by getSize, with a margin of 0 dp.
        lp.width = point.x - DensityUtil.dip2px(mActivity, 0f)

        lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // Assigning the attributes back applies the bottom-centered gravity and size to the
        // window.
        dialogWindow.attributes = lp
    }
}
