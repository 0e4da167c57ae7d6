/*
 * A fixed-size centered dialog asking whether to bind a device; each button dismisses it and then
 * reports the choice, true for bind and false for cancel, to the callback set through
 * setGuideListener. With no callback set, the choice is dropped.
 */
package com.cyretix.anybox.view.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.cyretix.anybox.R
import com.cyretix.anybox.util.DensityUtil

class DeviceBindDialog(private val mActivity: FragmentActivity?) : Dialog(mActivity!!, R.style.myDialog) {
    init {
        initDialog()
    }

    /**
     * Declared after the init block, so its null initializer runs after initDialog; it can only
     * take effect when set later, through setGuideListener.
     */
    private var imgListener: ((Boolean) -> Unit) ?= null

    private fun initDialog() {
        val contentView = View.inflate(mActivity, R.layout.dialog_device_bind, null)
        val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
        val tvBind = contentView.findViewById<TextView>(R.id.tv_bind)

        tvCancel.setOnClickListener {
            dismiss()
            imgListener?.invoke(false)
        }

        // The click handlers read imgListener only when clicked, so a callback set after
        // construction is still used.
        tvBind.setOnClickListener {
            dismiss()
            imgListener?.invoke(true)
        }

        setCancelable(true)
        setContentView(contentView)
        val dialogWindow = this.window

        val lp: WindowManager.LayoutParams = dialogWindow!!.attributes
        // Sized at 300 by 315 dp.
        lp.height = DensityUtil.dip2px(mActivity, 300f)
        lp.width = DensityUtil.dip2px(mActivity, 315f)

        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
    }

    fun setGuideListener(listener: ((Boolean) -> Unit)) {
        this.imgListener = listener
    }
}
