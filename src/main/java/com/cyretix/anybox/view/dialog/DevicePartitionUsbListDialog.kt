/*
 * Shows a dialog anchored to the bottom of the screen that lists the partitions from a
 * DeviceCurrentInfo, each with a numbered label. Tapping a partition opens a DeviceUsbListDialog
 * for it and dismisses this dialog. The isPublic, selectType, status and selectNum arguments are
 * only passed on to that next dialog. All setup runs from init, so the list, listeners and window
 * size are fixed when the dialog is built.
 */
package com.cyretix.anybox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretix.anybox.R
import com.cyretix.anybox.bean.DeviceCurrentInfo
import com.cyretix.anybox.event.DialogStatus
import com.cyretix.anybox.ui.file.adapter.ExDiskListAdapter2
import com.cyretix.anybox.util.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * mActivity is forced non-null when the superclass is constructed, so a null activity throws
 * immediately. The nullable Int arguments are only forced when an item is tapped.
 */
class DevicePartitionUsbListDialog(
    private val mActivity: Activity?,
    private val isPublic: Int?,
    private val selectType: Int?,
    private val status: Int?,
    private val selectNum: Int?,
    private val deviceCurrentInfo: DeviceCurrentInfo
) : Dialog(mActivity!!, R.style.myDialog) {
    private var exDiskListAdapter2: ExDiskListAdapter2? = null

    init {
        initDialog()
    }

    private fun initDialog() {
        val view: View = View.inflate(mActivity, R.layout.dialog_device_list, null)
        val rv: RecyclerView = view.findViewById(R.id.rv_list)
        val tvClose: TextView = view.findViewById(R.id.tv_close)
        val ivBack: ImageView = view.findViewById(R.id.iv_back)
        val layoutManager = LinearLayoutManager(
            mActivity,
            LinearLayoutManager.VERTICAL, false
        )
        exDiskListAdapter2 = ExDiskListAdapter2()
        rv.layoutManager = layoutManager
        rv.adapter = exDiskListAdapter2
        var i = 0
        // If current_info is null the list stays empty and no labels are set.
        if (deviceCurrentInfo.current_info != null) {
            while (i < deviceCurrentInfo.current_info.size) {
                // This changes the shared CurrentInfo objects themselves, and numbering starts at
                // 1. For three partitions the labels end in 1, 2 and 3.
                deviceCurrentInfo.current_info[i].conversionName =
                    mActivity!!.getString(R.string.FAMILY1164) + (i + 1)
                exDiskListAdapter2?.data?.add(deviceCurrentInfo.current_info[i])
                i += 1
            }
            exDiskListAdapter2?.notifyDataSetChanged()
        }
        exDiskListAdapter2?.setOnItemClickListener { adapter, view, position ->
            val info =
                adapter?.data?.get(position) as DeviceCurrentInfo.CurrentInfo
            if (info != null) {
                // The array passed on holds the partition name, its numbered label, and the name
                // again.
                DeviceUsbListDialog(
                    mActivity, isPublic!!, selectType!!, status!!, selectNum!!,
                    arrayOf(info.name, info.conversionName, info.name)
                ).show()
                dismiss()
            }
        }
        tvClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                // Only the close text posts DialogStatus(0), after dismissing. The back icon just
                // dismisses.
                EventBus.getDefault().post(DialogStatus(0))

            }

        })
        ivBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
        val window: Window? = getWindow()
        window?.setWindowAnimations(R.style.share_pop_anim)
        setCancelable(true)
        val point = Point()
        mActivity!!.windowManager.defaultDisplay.getSize(point)
        val windowManager = mActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        val screenDensity = dm.density
        val screenDensityDpi = dm.densityDpi
        // Screen height in dp, less 50dp
        val heightResult = (screenHeight / screenDensity).toInt() - 50
        // For example, with 1920 px and density 3.0, heightResult is 640 - 50 = 590, and that
        // value is passed to DensityUtil.dip2px to get the height.
        val heightDp = DensityUtil.dip2px(mActivity, heightResult.toFloat())
        setContentView(view)
        val win: Window = getWindow()!!
        val lp = win.attributes
        lp.y = DensityUtil.dip2px(mActivity, 0f)
        lp.height = heightDp
        // The width comes from the display size read through getSize, minus DensityUtil.dip2px of
        // 0.
        lp.width = point.x - DensityUtil.dip2px(mActivity, 0f)
        lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        win.attributes = lp
    }

}
