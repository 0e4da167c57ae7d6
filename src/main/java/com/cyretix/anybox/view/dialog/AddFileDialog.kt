/*
 * Builds a bottom-anchored dialog for entering a file name, all during construction: the init
 * block inflates the content, wires a live length counter to the name field and the close button,
 * then sizes the window. The activity must be non-null, since the superclass call and the sizing
 * code both force-unwrap it. fileNameLimitWatcher is declared above the init block, so it already
 * exists when initDialog attaches it, and tvLimit is assigned just before that.
 */
package com.cyretix.anybox.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import android.view.View
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.adapter.DeviceListAdapter
import com.cyretix.anybox.util.DensityUtil

import org.greenrobot.eventbus.EventBus

class AddFileDialog(private val mActivity: Activity?) : Dialog(mActivity!!,R.style.myDialog) {
    lateinit var tvLimit: TextView

    // Shows the length of the entered file name without surrounding whitespace
    var fileNameLimitWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Every character up to and including the space counts as whitespace here, so "  ab "
            // shows 2 and a field of only spaces shows 0.
            tvLimit.text = s.toString().trim {
                it <= ' '
            }.length.toString()
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    init {
        initDialog()
    }

    private fun initDialog(){
        val contentView = View.inflate(mActivity, R.layout.dialog_add_file, null)
        val tvClose = contentView.findViewById<TextView>(R.id.tv_close)
        val editName = contentView.findViewById<TextView>(R.id.et_file_name)
        tvLimit = contentView.findViewById(R.id.tv_limit_name)
        editName.addTextChangedListener(fileNameLimitWatcher)
        DeviceListAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val eventBusMessage = EventBus.getDefault()
                eventBusMessage.post(adapter.data[position])
                dismiss()
            }
        }
        tvClose.setOnClickListener {
            dismiss()
        }
        val window = this.window
        window?.setWindowAnimations(R.style.share_pop_anim)
        // Back or an outside tap can close it.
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
        // Content is set before the window attributes are read and changed.
        setContentView(contentView)
        val dialogWindow = this.window

        val lp: WindowManager.LayoutParams = dialogWindow!!.attributes

        lp.y = DensityUtil.dip2px(mActivity, 0f)
        lp.height = recycleHeight
        // Width is the full display width reported by getSize, with a margin of 0 dp.
        lp.width = point.x - DensityUtil.dip2px(mActivity, 0f)

        lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // Assigning the attributes back is what applies the edited params to the window; changing
        // lp alone does not.
        dialogWindow.attributes = lp
    }
}
