/*
 * Shows a dialog that cannot be cancelled, offering two linked documents and asking the user to
 * agree or refuse, and reports the choice through a Boolean callback. The view is inflated and
 * wired in the constructor, so the dialog is ready as soon as it is created. The two link texts
 * open WebViewActivity with a url and a title, while the agree and refuse buttons dismiss the
 * dialog and invoke the callback with true or false.
 */
package com.cyretix.anybox.view.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyretix.anybox.R
import com.cyretix.anybox.ui.h5.WebViewActivity
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.DensityUtil

class PrivacyPolicyDialog(private val mActivity: FragmentActivity?) : Dialog(mActivity!!, R.style.myDialog) {
    /**
     * Stays null until setDestroyPageListener is called; without it, the buttons still dismiss the
     * dialog.
     */
    private var imgListener:((Boolean)->Unit)?=null

    init {
        initDialog()
    }

    private fun initDialog() {
        val view = View.inflate(mActivity, R.layout.dialog_privacy_policy, null)

        val textView = view.findViewById<TextView>(R.id.textView)
        val tvAgree = view.findViewById<TextView>(R.id.tv_agree)
        val tvNo = view.findViewById<TextView>(R.id.tv_no)
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Passes the target url and a localized title as key and value pairs for the web
                // page.
                ActivityUtils.nextCS(mActivity, WebViewActivity::class.java,
                    "url", "http://vendor.example/protocol/user/index.html",
                    "title", mActivity!!.getString(R.string.FAMILY0805))
            }
        })
        val textView3 = view.findViewById<TextView>(R.id.textView3)
        textView3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ActivityUtils.nextCS(mActivity, WebViewActivity::class.java,
                    "url", "http://vendor.example/protocol/privacy/index.html",
                    "title", mActivity!!.getString(R.string.FAMILY0806))
            }
        })
        tvAgree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
                imgListener?.invoke(true)
            }
        })
        tvNo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
                imgListener?.invoke(false)
            }
        })
        // Back presses and outside taps do not close the dialog, so the user must press agree or
        // refuse.
        setCancelable(false)
        setContentView(view)
        // The window is read after setContentView; its width becomes 260 dp converted to pixels,
        // and the dialog is centred.
        val dialogWindow: Window = window!!
        val lp: WindowManager.LayoutParams = dialogWindow.attributes
        lp.width = DensityUtil.dip2px(mActivity, 260f) //设置宽度

        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
    }
    fun setDestroyPageListener(listener:(Boolean)->Unit){
        imgListener=listener
    }
}
