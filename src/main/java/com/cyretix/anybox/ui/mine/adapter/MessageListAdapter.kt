/*
 * Binds notice rows to a swipe-to-reveal list and keeps track of the one row whose delete menu is
 * open. convert fills in the title, the content and the formatted time, highlights unread type-1
 * notices, and sends row taps and delete taps to the listener set through setOnItemClickListener.
 * Each row's SlidingButtonView reports back through the IonSlidingButtonListener callbacks.
 * onMenuIsOpen records the opened view in mMenu, and onDownOrMove closes that view when another
 * row is touched.
 */
package com.cyretix.anybox.ui.mine.adapter

import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.NoticeInfo
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.view.SlidingButtonView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MessageListAdapter : BaseQuickAdapter<NoticeInfo.NoticesBean, BaseViewHolder>(R.layout.item_message),
    SlidingButtonView.IonSlidingButtonListener {
    /**
     * The row view whose menu last reported open; null means no menu is tracked as open.
     */
    private var mMenu: SlidingButtonView? = null
    private var clickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onDeleteClick(item: NoticeInfo.NoticesBean)
    }

    override fun convert(helper: BaseViewHolder, item: NoticeInfo.NoticesBean) {
        val llDetail = helper.getView<LinearLayout>(R.id.ll_detail)
        helper.setText(R.id.tv_name, item.noticeTitle)
        helper.setText(R.id.tv_message, item.content)
        helper.setText(R.id.tv_time, TimeUtil.getStringSysTime1(item.create_time))
        // Only notices with state 0 and type 1 show the detail block and the blue title; every
        // other combination hides the block and uses the black title.
        if (item.state == 0 && item.type == 1) {
            llDetail.visibility = View.VISIBLE
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext,R.color.color_blue17))
        } else {
            llDetail.visibility = View.GONE
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext,R.color.color_black4))
        }
        // helper.position is read when the tap happens rather than at bind time, so the index
        // reflects the holder's current position.
        helper.getView<LinearLayout>(R.id.ll_item).setOnClickListener {
            if (clickListener != null) {
                clickListener!!.onItemClick(helper.position)
            }
        }
        helper.getView<SlidingButtonView>(R.id.sbv_scroll).setSlidingButtonListener(this)
        helper.getView<View>(R.id.delete).setOnClickListener {
            // Closing first clears mMenu, so the deleted row is not left as the tracked open menu.
            closeMenu()
            clickListener?.onDeleteClick(item)
        }
    }

    override fun onMenuIsOpen(view: View) {
        mMenu = view as SlidingButtonView
    }

    override fun onDownOrMove(slidingButtonView: SlidingButtonView) {
        if (menuIsOpen()) {
            // Touching the row that is already open leaves it open; touching any other row closes
            // the tracked one.
            if (mMenu !== slidingButtonView) {
                closeMenu()
            }
        }
    }


    private fun isCloseMenu() {
        if (menuIsOpen()) {
            closeMenu()
        }
    }

    private fun closeMenu() {
        // Resetting mMenu after closing makes menuIsOpen return false until another row reports
        // open.
        mMenu?.closeMenu()
        mMenu = null
    }

    private fun menuIsOpen(): Boolean {
        if (mMenu != null) {
            return true
        }
        return false
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }
}
