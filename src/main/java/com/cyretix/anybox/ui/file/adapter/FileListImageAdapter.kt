/*
 * Shows image items grouped under date header rows and lets the user select several of them. A
 * long press on an item turns on select mode, checks that item and redraws every row so all
 * checkboxes appear. In select mode a tap toggles an item; outside it a tap goes to the listener's
 * clickItem. The fields mSelectedPositions, selectContentInfos and selectNum change together, and
 * after each change the count goes to the listener's selectNum. A listener must be set before any
 * tap or selection change, because both paths call it through !!.
 */
package com.cyretix.anybox.ui.file.adapter

import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.cyretix.anybox.R
import com.cyretix.anybox.bean.ContentGroupInfo
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.ui.main.upload.util.DateUtils
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.UrlUtil
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FileListImageAdapter(data: List<ContentGroupInfo>) :
    BaseSectionQuickAdapter<ContentGroupInfo, BaseViewHolder>(
        R.layout.item_file_list_image,
        R.layout.item_file_list_head,
        data
    ) {
    /**
     * The rows read this flag when they bind, to show or hide their checkboxes. The click handlers
     * read it when fired, to choose between toggling and opening.
     */
    @JvmField var isSelect = false
    private var listener: OnClickItemListener? = null
    var selectNum = 0
    /**
     * Keyed by adapter position. A position that was never written reads as false, so rows start
     * unchecked.
     */
    var mSelectedPositions = SparseBooleanArray()
    var selectContentInfos = arrayListOf<ContentInfo>()


    fun setOnClickItemListener(listener: OnClickItemListener) {
        this.listener = listener
    }

    override fun convertHead(helper: BaseViewHolder, item: ContentGroupInfo) {
        helper.setText(R.id.tv_time, item.header + " " + DateUtils.getFullDateWeekTime(item.header))
    }

    override fun convert(helper: BaseViewHolder, item: ContentGroupInfo) {
        val contentInfo = item.t
        val checkBox = helper.getView<CheckBox>(R.id.cb_select)
        if (isSelect) {
            helper.setGone(R.id.cb_select, true)
        } else {
            helper.setGone(R.id.cb_select, false)
        }
        // Rows are recycled, so each bind resets the checkbox from mSelectedPositions instead of
        // keeping the state of the item the row showed before.
        checkBox.isChecked = isItemChecked(helper.layoutPosition)

        val ivCollect = helper.getView<ImageView>(R.id.iv_collect)
        if (contentInfo.isIs_favorite) {
            ivCollect.visibility = View.VISIBLE
        } else {
            ivCollect.visibility = View.GONE
        }
        val ivHead = helper.getView<ImageView>(R.id.iv_head)

        // The handlers are set again on each bind so they capture this row's contentInfo and
        // checkbox; layoutPosition is read when the click happens.
        helper.itemView.setOnClickListener {
            if (isSelect) {
                if (checkBox.isChecked) {
                    checkBox.isChecked = false
                    setItemChecked(helper.layoutPosition, false)
                    selectNum--
                    selectContentInfos.remove(contentInfo)
                    // Unchecking the last item leaves select mode through cancelAll, which also
                    // reports 0.
                    if (selectNum == 0) {
                        cancelAll()
                    } else {
                        sendEvent()
                    }

                } else {
                    checkBox.isChecked = true
                    setItemChecked(helper.layoutPosition, true)
                    selectNum++
                    selectContentInfos.add(contentInfo)

                    sendEvent()
                }
            } else {
                listener!!.clickItem(contentInfo, helper.layoutPosition, ivHead)
            }
        }
        // Acts only outside select mode, then turns the mode on and redraws every row. Returning
        // true consumes the press.
        helper.itemView.setOnLongClickListener {
            if (!isSelect) {
                checkBox.isChecked = true
                setItemChecked(helper.layoutPosition, true)
                selectNum++
                selectContentInfos.add(contentInfo)
                sendEvent()
                isSelect = true
                notifyDataSetChanged()
            }
            true
        }

        // The thumbnail URL is used while isThumb_upload is false, and the download URL is used
        // otherwise.
        if (!contentInfo.isThumb_upload) {
            ImageLoader.displayImageHash(
                mContext,
                UrlUtil.getThumbnailImageUrl(contentInfo), ivHead, R.drawable.ic_image_2,
                contentInfo.hash
            )

        } else {
            ImageLoader.displayImageHash(
                mContext,
                UrlUtil.getDownUrl(contentInfo), ivHead, R.drawable.ic_image_2, contentInfo.hash
            )
        }
        LUtil.i("getThumbnailImageUrl==${UrlUtil.getThumbnailImageUrl(contentInfo)}    getDownUrl==${UrlUtil.getDownUrl(contentInfo)}")
    }

    private fun sendEvent() {
        listener!!.selectNum(selectNum)
    }

    /**
     * Marks each non-header entry by its index in data. The count is then the number of keys in
     * mSelectedPositions. Example: with nothing selected, two headers and five images give five
     * keys and a count of 5.
     */
    fun selectAll() {
        selectContentInfos.clear()
        data.forEachIndexed { index, contentGroupInfo ->
            if (!contentGroupInfo.isHeader) {
                mSelectedPositions.put(index, true)
                selectContentInfos.add(contentGroupInfo.t)
            }
        }
        notifyDataSetChanged()
        selectNum = mSelectedPositions.size()
        sendEvent()

    }

    /**
     * Select mode is turned off before the redraw, so rebinding hides and unchecks every checkbox;
     * the listener then gets 0.
     */
    fun cancelAll() {
        selectContentInfos.clear()
        mSelectedPositions.clear()
        isSelect = false
        selectNum = 0
        notifyDataSetChanged()
        sendEvent()
    }

    private fun setItemChecked(position: Int, isChecked: Boolean) {
        mSelectedPositions.put(position, isChecked)
    }

    private fun isItemChecked(position: Int): Boolean {
        return mSelectedPositions.get(position)
    }

    interface OnClickItemListener {
        fun clickItem(contentInfo: ContentInfo, position: Int, view: ImageView)

        fun selectNum(num: Int)

    }
}
