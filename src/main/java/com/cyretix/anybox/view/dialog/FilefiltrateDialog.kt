/*
 * Shows a filter dialog with two radio groups, one choosing a file type string and one choosing a
 * scope index, and reports the pair to a listener when the user confirms. The caller registers the
 * listener and then calls showDialog with the current filter. showDialog shows the dialog and
 * checks the matching buttons, and the groups' change listeners write the chosen values back into
 * the fileType and filePosition fields. Confirm dismisses and passes those fields to clickItem,
 * while cancel only dismisses.
 */
package com.cyretix.anybox.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.cyretix.anybox.R
import com.cyretix.anybox.view.FlowRadioGroup

class FilefiltrateDialog(context: Context) : Dialog(context, R.style.myDialog) {
    /**
     * Holds the type string sent on confirm; it is first assigned in showDialog, so the dialog has
     * to be opened through showDialog before confirm is tapped.
     */
    private lateinit var fileType: String
    /**
     * Scope index: 0 for rb_file_all, 1 for rb_file_mine, 2 for rb_file_public.
     */
    private var filePosition: Int = 0
    private lateinit var listener: OnClickItemListener

    fun setOnSelectItemListener(listener: OnClickItemListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_search_filter)
        val rgGroupType = findViewById<FlowRadioGroup>(R.id.rb_group_type)
        rgGroupType.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // Maps the checked type button to the string reported on confirm; rb_doc yields
                // text, so showDialog("docx", 0) checks rb_doc and ends with fileType text once
                // the group reports the change.
                when (checkedId) {
                    R.id.rb_all -> fileType = "All"
                    R.id.rb_doc -> fileType = "text"
                    R.id.rb_image -> fileType = "image"
                    R.id.rb_video -> fileType = "video"
                    R.id.rb_audio -> fileType = "music"
                    R.id.rb_zip -> fileType = "zip"
                }
            }
        })
        val rgGroupScope = findViewById<RadioGroup>(R.id.rb_group_scope)
        rgGroupScope.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_file_all -> filePosition = 0
                    R.id.rb_file_mine -> filePosition = 1
                    R.id.rb_file_public -> filePosition = 2
                }
            }
        })
        val tvConfirm = findViewById<TextView>(R.id.tv_confirm)
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
                // Called after dismiss, with whatever values the radio groups last wrote into the
                // fields.
                listener.clickItem(fileType, filePosition)
            }
        })
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
        setCancelable(true)
    }

    fun showDialog(fileType1: String, filePosition1: Int) {
        // show runs onCreate on the first call, which sets the content view; the findViewById
        // calls below depend on that, and the listeners registered there then replace the raw
        // arguments as buttons get checked.
        show()
        this.fileType = fileType1
        this.filePosition = filePosition1
        when (fileType1) {
            "image" -> {
                val buttonView = findViewById<RadioButton>(R.id.rb_image)
                buttonView.isChecked = true
            }
            "music" -> {
                val buttonView = findViewById<RadioButton>(R.id.rb_audio)
                buttonView.isChecked = true
            }
            "video" -> {
                val buttonView = findViewById<RadioButton>(R.id.rb_video)
                buttonView.isChecked = true
            }
            "doc", "els", "ppt", "docx", "elxs", "text" -> {
                val buttonView = findViewById<RadioButton>(R.id.rb_doc)
                buttonView.isChecked = true
            }
            "zip" -> {
                val buttonView = findViewById<RadioButton>(R.id.rb_zip)
                buttonView.isChecked = true
            }
            else -> {
                val buttonView = findViewById<RadioButton>(R.id.rb_all)
                buttonView.isChecked = true
            }
        }
        // A position outside 0 to 2 checks no scope button, so filePosition keeps the passed value
        // and the previous scope button stays checked.
        when (this.filePosition) {
            0 -> {
                val buttonView = findViewById<RadioButton>(R.id.rb_file_all)
                buttonView.isChecked = true
            }
            1 -> {
                val buttonView = findViewById<RadioButton>(R.id.rb_file_mine)
                buttonView.isChecked = true
            }
            2 -> {
                val buttonView = findViewById<RadioButton>(R.id.rb_file_public)
                buttonView.isChecked = true
            }
        }
    }

    interface OnClickItemListener {
        fun clickItem(fileType: String, filePosition: Int)
    }


}
