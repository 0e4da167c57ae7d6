/*
 * Shows a bottom sheet listing a device's disk directories and reports the user's choice through
 * EventBus. All setup runs from the constructor. It inflates the layout, fills the adapter from
 * the disk info, picks the title from selectType and sizes the window to the screen height minus a
 * fixed margin. A tap posts either MineImgMoveSpaceStatus or MoveSpaceStatus, chosen by formType,
 * and then closes the dialog.
 */
package com.cyretix.anybox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretix.anybox.R
import com.cyretix.anybox.adapter.DeviceDirListAdapter
import com.cyretix.anybox.bean.DeviceDiskInfo
import com.cyretix.anybox.event.MineImgMoveSpaceStatus
import com.cyretix.anybox.event.MoveSpaceStatus
import com.cyretix.anybox.util.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.EventBus

/**
 * formType picks which event class a tap posts, and selectType picks the title. Both may be null,
 * and null falls into the same branch as any value other than 1 or 2.
 */
class DeviceDirListDialog constructor(
    private val formType: Int?,
    private val mActivity: Activity,
    private val mDeviceListInfos: DeviceDiskInfo?,
    private val selectType: Int?,
    private val deviceType: String?
) : Dialog(mActivity, R.style.myDialog) {

    init {
        // Calling initDialog from init means the dialog is fully built when the constructor
        // returns, so callers only need show(). The Dialog superclass constructor has already
        // created the window used below.
        initDialog()
    }

    private fun initDialog() {
        val contentView = View.inflate(mActivity, R.layout.dialog_device_list, null)
        val rvList = contentView.findViewById<RecyclerView>(R.id.rv_list)
        val tvClose = contentView.findViewById<TextView>(R.id.tv_close)
        val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        val deviceDiskLisAdapter = DeviceDirListAdapter()
        rvList.layoutManager = layoutManager
        rvList.adapter = deviceDiskLisAdapter

        if (mDeviceListInfos != null) {
            // Only the first disk entry is passed to the adapter. When the disk info is null, the
            // list stays empty.
            deviceDiskLisAdapter.setNewData(mDeviceListInfos.disk_info.subList(0, 1))
        }
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        // selectType 2 gives the FAMILY1098 title, and null or any other value gives FAMILY1165.
        if (selectType != null && selectType == 2) {
            tvTitle.text = mActivity.getString(R.string.FAMILY1098)
        } else {
            tvTitle.text = mActivity.getString(R.string.FAMILY1165)
        }
        deviceDiskLisAdapter.onItemClickListener =
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    // formType 1 posts MineImgMoveSpaceStatus, and anything else, including null,
                    // posts MoveSpaceStatus. In both cases the payload is 0 for the first row and
                    // 1 for any later row.
                    if (formType != null && formType == 1) {
                        if (position == 0) {
                            EventBus.getDefault().post(MineImgMoveSpaceStatus(0))
                        } else {
                            EventBus.getDefault().post(MineImgMoveSpaceStatus(1))
                        }
                    } else {
                        if (position == 0) {
                            EventBus.getDefault().post(MoveSpaceStatus(0))
                        } else {
                            EventBus.getDefault().post(MoveSpaceStatus(1))
                        }
                    }

                    dismiss()
                }

            }
        tvClose.setOnClickListener {
            dismiss()
        }
        val mBackView = contentView.findViewById<ImageView>(R.id.iv_back)
        // The shared layout's back arrow is hidden here, so the close text and a cancel are the
        // ways out.
        mBackView.visibility = View.GONE
        val window = this.window
        if (window != null) {
            window.setWindowAnimations(R.style.share_pop_anim)
        }
        setCancelable(true)
        val size = Point()
        val display = mActivity.windowManager.defaultDisplay
        display.getSize(size)
        val wm = mActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        val density = dm.density
        val densityDpi = dm.densityDpi
        // heightPixels divided by density gives the screen height in dp. For example, 2400 px at
        // density 3.0 is 800 dp, and subtracting the 50 dp margin leaves 750 dp for
        // DensityUtil.dip2px to turn into the window height.
        val smallestScreenWidthDp = (screenHeight / density).toInt()
        val deviceMetrics = smallestScreenWidthDp
        val myMetrics = 50
        val height = DensityUtil.dip2px(mActivity, (deviceMetrics - myMetrics).toFloat())

        // The content view is set before the window attributes are changed, so the sizing below
        // applies to the window that holds this layout.
        setContentView(contentView)
        // 设置所需高度
        val attributes = window!!.attributes
        attributes.y = DensityUtil.dip2px(mActivity, 0f)
        attributes.height = height
        attributes.width = size.x - DensityUtil.dip2px(mActivity, 0f)
        // The window is anchored to the bottom, centred, and as wide as the display, so it opens
        // as a bottom sheet.
        attributes.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        window!!.attributes = attributes
    }
}
