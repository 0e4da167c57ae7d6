/*
 * Shows a drop-down list of four Wi-Fi encryption choices. Tapping a choice closes the popup and
 * hands the listener a fixed key: "none", "psk", "psk2" or "psk-mixed". setOnSettingListener must
 * be called before any tap, because the listener is force-unwrapped. The constructor's context
 * must be an Activity, since it is cast to one for the window manager and the window.
 */
package com.cyretix.anybox.view.popwindow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.util.DensityUtil

/**
 * 创建WiFi加密弹窗
 */
class WifiEncryptionWindow(private val mContext: Context) : PopupWindow() {
    private var popView: View
    private var mCommonListener: CommonListener? = null

    init {
        popView = View.inflate(mContext, R.layout.dialog_wifi_encryption, null)
        val tv_wap_no = popView.findViewById<TextView>(R.id.tv_wap_no)
        val tv_wap = popView.findViewById<TextView>(R.id.tv_wap)
        val tv_wap2 = popView.findViewById<TextView>(R.id.tv_wap2)
        val tv_wap3 = popView.findViewById<TextView>(R.id.tv_wap3)

        // Each handler dismisses first and then reports its key, so the dismiss listener runs
        // before the caller reacts to the choice.
        tv_wap_no.setOnClickListener {
            dismiss()
            mCommonListener!!.onClick("none")
        }
        tv_wap.setOnClickListener {
            dismiss()
            mCommonListener!!.onClick("psk")
        }
        tv_wap2.setOnClickListener {
            dismiss()
            mCommonListener!!.onClick("psk2")
        }
        tv_wap3.setOnClickListener {
            dismiss()
            mCommonListener!!.onClick("psk-mixed")
        }

        val manager = (mContext as Activity).windowManager
        val display = manager.defaultDisplay
        // The popup is narrower than the display by DensityUtil.dip2px(mContext, 120f), and its
        // height wraps the inflated layout.
        val width = display.width - DensityUtil.dip2px(mContext, 120f)
        //设置视图
        contentView = popView
        //设置宽高
        this.width = width
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        //设置焦点
        isFocusable = true
        isTouchable = true
        //点击外部消失
        isOutsideTouchable = true

        animationStyle = R.style.share_push_anim
        setBackgroundDrawable(ColorDrawable(0x00000000)) //要为popupwindow设置一个背景才有效
        //设置pop关闭监听，用于改变背景透明度
        setOnDismissListener { backgroundAlpha(1f) }
    }

    /**
     * 设置按钮监听
     */
    fun setOnSettingListener(listener: CommonListener) {
        mCommonListener = listener
    }

    fun showWindow(view: View) {
        // Calling showWindow again while the popup is visible closes it instead of opening a
        // second copy. Otherwise the popup drops down below the anchor view.
        if (isShowing) {
            dismiss()
        } else {
            backgroundAlpha(0.5f)
            showAsDropDown(view)
        }
    }


    fun backgroundAlpha(bgAlpha: Float) {
        (mContext as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    interface CommonListener {
        fun onClick(type: String)
    }

}
