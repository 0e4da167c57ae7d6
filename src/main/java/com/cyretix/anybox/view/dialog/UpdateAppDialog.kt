/*
 * Shows an app update prompt with a description, a progress bar, a confirm button, a decline
 * button and a close icon. Views are bound in the constructor, so setDesc, setProgress and setTvNo
 * can be called right after the dialog is created. Confirm calls the registered listener and then
 * dismisses. Decline also saves a flag before dismissing, but only once setTvNo has switched
 * recording on.
 */
package com.cyretix.anybox.view.dialog

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyretix.anybox.R
import com.cyretix.anybox.util.SPUtil
import com.cyretix.anybox.util.VersionUtil

class UpdateAppDialog(private val mActivity: FragmentActivity?) : Dialog(mActivity!!, R.style.myDialog) {
    private lateinit var tv_desc: TextView
    /**
     * Must be set through setOnUpdateListener before confirm is tapped, because lateinit access
     * fails while it is unset.
     */
    private lateinit var listener: OnClickListener
    private lateinit var progress: ProgressBar
    /**
     * Set only by setTvNo; decides whether declining writes the flag.
     */
    private var isRecording = false
    private lateinit var tvNo: TextView
    fun setOnUpdateListener(listener: OnClickListener) {
        this.listener = listener
    }

    init {
        initDialog()
    }

    private fun initDialog() {
        val view = View.inflate(mActivity, R.layout.dialog_update, null)
        val tvOk = view.findViewById<TextView>(R.id.tv_ok)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        tv_desc = view.findViewById(R.id.tv_desc)
        progress = view.findViewById(R.id.progress)
        tvNo = view.findViewById(R.id.tv_no)
        tvOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener.click()
                dismiss()
            }
        })
        tvNo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isRecording) {
                    // Saves false under the current version name as key, so each app version keeps
                    // its own decline record.
                    SPUtil.put(context, VersionUtil.getAppVersionName(context), false)
                }
                dismiss()
            }
        })
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Closing by the icon never writes the flag, even after setTvNo was called.
                dismiss()
            }
        })
        setCancelable(true)
        setContentView(view)
    }

    interface OnClickListener {
        fun click()
    }

    fun setDesc(string: String) {
        tv_desc.text = string
    }

    fun setProgress(value: Int) {
        progress.progress = value
    }

    /**
     * Changes the decline label and turns on recording of the decline choice.
     */
    fun setTvNo() {
        tvNo.text = context.getString(R.string.FAMILY0534)
        isRecording = true
    }


}
