/*
 * Shows six sort choices for a file list, highlights the current one and reports the picked one as
 * an integer code through OnClickItemListener. Codes are 0 for name Z to A, 1 for A to Z, 2 for
 * size large to small, 3 small to large, 4 newest first and 5 oldest first. The caller sets the
 * listener before a click can happen and calls setStatus after the layout exists; a click clears
 * all highlights, marks the chosen view, notifies the listener and closes the dialog.
 */
package com.cyretix.anybox.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.cyretix.anybox.R
import com.cyretix.anybox.view.TextImageView

/**
 * 文件信息列表中，文件排序的弹窗
 */
class FileSortDialog(context: Context) : Dialog(context, R.style.myDialog), View.OnClickListener {

    //点击条目选择的回调
    private lateinit var listener: OnClickItemListener

    //设置点击条目的回调
    fun setOnSelectItemListener(listener: OnClickItemListener) {
        // Must be called before any item is clicked, because listener is lateinit and setSelected
        // reads it.
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are only reachable after this layout is set, so setStatus and clearStatus depend
        // on onCreate having run, which happens when the dialog is first shown.
        setContentView(R.layout.dialog_files_order)
        findViewById<TextImageView>(R.id.letter_za).setOnClickListener(this)
        findViewById<TextImageView>(R.id.letter_az).setOnClickListener(this)
        findViewById<TextImageView>(R.id.size_big).setOnClickListener(this)
        findViewById<TextImageView>(R.id.size_small).setOnClickListener(this)
        findViewById<TextImageView>(R.id.time_new).setOnClickListener(this)
        findViewById<TextImageView>(R.id.time_old).setOnClickListener(this)
        setCancelable(true)
    }

    //传值  设置当前选中的条目
    fun setStatus(type: Int) {
        // Clearing first keeps at most one item highlighted; a type outside 0 to 5 leaves none
        // selected.
        clearStatus()
        when (type) {
            //降序   z-a
            0 -> findViewById<TextImageView>(R.id.letter_za).isSelected = true
            //升序  a-z
            1 -> findViewById<TextImageView>(R.id.letter_az).isSelected = true
            //从大到小
            2 -> findViewById<TextImageView>(R.id.size_big).isSelected = true
            //从小到大
            3 -> findViewById<TextImageView>(R.id.size_small).isSelected = true
            //由新到旧
            4 -> findViewById<TextImageView>(R.id.time_new).isSelected = true
            //由旧到新
            5 -> findViewById<TextImageView>(R.id.time_old).isSelected = true
        }
    }

    private fun clearStatus() {
        findViewById<TextImageView>(R.id.letter_za).isSelected = false
        findViewById<TextImageView>(R.id.letter_az).isSelected = false
        findViewById<TextImageView>(R.id.size_big).isSelected = false
        findViewById<TextImageView>(R.id.size_small).isSelected = false
        findViewById<TextImageView>(R.id.time_new).isSelected = false
        findViewById<TextImageView>(R.id.time_old).isSelected = false
    }


    override fun onClick(v: View?) {

        // Every click clears all six highlights before the matching one is set again, so exactly
        // one ends up selected for a known id.
        clearStatus()
        when (v?.id) {
            //升序   a-z
            R.id.letter_az -> setSelected(findViewById<TextImageView>(R.id.letter_az), 1)
            //降序  z-a
            R.id.letter_za -> setSelected(findViewById<TextImageView>(R.id.letter_za), 0)
            //从大到小
            R.id.size_big -> setSelected(findViewById<TextImageView>(R.id.size_big), 2)
            //从小到大
            R.id.size_small -> setSelected(findViewById<TextImageView>(R.id.size_small), 3)
            //由新到旧
            R.id.time_new -> setSelected(findViewById<TextImageView>(R.id.time_new), 4)
            //由旧到新
            R.id.time_old -> setSelected(findViewById<TextImageView>(R.id.time_old), 5)
        }
    }

    /**
     * Order is highlight, notify, then dismiss, so the listener receives the code while the dialog
     * is still showing.
     */
    private fun setSelected(view: TextImageView, tab: Int) {
        view.isSelected = true
        listener.clickItem(tab)
        dismiss()
    }

    //点击条目选择的回调
    interface OnClickItemListener {
        //传值设置当前选中的条目
        fun clickItem(sortType: Int)
    }


}
