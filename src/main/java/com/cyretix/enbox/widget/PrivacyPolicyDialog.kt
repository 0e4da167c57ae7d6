/*
 * Shows a centred dialog of fixed width that asks the user to accept the terms and privacy policy,
 * then reports the choice through a Boolean callback. Views and click handlers are wired in the
 * constructor, and the handlers read agreeListener only when clicked. The agreeListener
 * initialiser runs after the init block, so set the listener through setDestroyPageListener after
 * construction.
 */
package com.cyretix.enbox.widget

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.cyretix.anybox.util.DensityUtil
import com.cyretix.enbox.R

class PrivacyPolicyDialog (private val mActivity: FragmentActivity) : Dialog(mActivity, R.style.myDialog) {


    init {
        initDialog()
    }

    private fun initDialog() {
        val view = View.inflate(mActivity, R.layout.dialog_privacy_policy, null)
        val user: TextView = view.findViewById(R.id.user)
        val privacy: TextView = view.findViewById(R.id.privacy)
        val tvAgree: TextView = view.findViewById(R.id.tv_agree)
        val tvNo: TextView = view.findViewById(R.id.tv_no)
        user.setOnClickListener {
            // Both links open the same in-app web page route and differ only in the url extra.
            ARouter.getInstance().build("/app/x5webView").withString("url", "https://portal.example/user/index.html").navigation()
        }
        privacy.setOnClickListener {
            ARouter.getInstance().build("/app/x5webView").withString("url", "https://portal.example/privacy/index.html").navigation()
        }
        tvAgree.setOnClickListener {
            // The dialog dismisses first, then reports true for agree or false for refuse, and a
            // null listener drops the choice.
            dismiss()
            agreeListener?.invoke(true)
        }
        tvNo.setOnClickListener {
            dismiss()
            agreeListener?.invoke(false)
        }
        // Back press and outside taps cannot close the dialog, so only the two buttons end it.
        setCancelable(false)
        setContentView(view)
        val window = window!!
        val lparams: WindowManager.LayoutParams = window.attributes
        lparams.width = DensityUtil.dip2px(mActivity, 260f)
        lparams.gravity = Gravity.CENTER
        window.attributes = lparams
    }

    /**
     * 用户同意或拒绝隐私政策时回调
     */
    private var agreeListener: ((Boolean) -> Unit)? = null

    fun setDestroyPageListener(listener: ((Boolean) -> Unit)?) {
        this.agreeListener = listener
    }
}
