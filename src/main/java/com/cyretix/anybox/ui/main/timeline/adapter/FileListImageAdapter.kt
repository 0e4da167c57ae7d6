/*
 * Binds a sectioned grid of image items under header rows and tracks a capped multi-selection
 * through a checkbox on each item. A checkbox tap in convert updates three shared fields together:
 * position marks in mSelectedPositions, the selectContentInfos list and the selectNum counter. It
 * then reports the count through the listener. selectAll and cancelAll rewrite the same state in
 * bulk and rebind every row, but they do not notify the listener. A listener must be set before
 * any tap, because both click paths dereference it with !!.
 */
package com.cyretix.anybox.ui.main.timeline.adapter

import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.cyretix.anybox.R
import com.cyretix.anybox.bean.ContentGroupInfo
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView

class FileListImageAdapter(data: List<ContentGroupInfo>) :
    BaseSectionQuickAdapter<ContentGroupInfo, BaseViewHolder>(R.layout.light_recycler_grid_picture_item, R.layout.item_file_list_head_check, data) {

    /**
     * Taps change this by one and send it to the listener. selectAll sets it to the selection size, and
     * cancelAll zeroes it.
     */
    var selectNum = 0
    /**
     * Cap on ticked items. It stays 0 until setMaxNumber1 runs, and with 0 every tick is refused
     * because a list size of 0 already meets the limit.
     */
    var maxNumber = 0
    private var listener: OnClickItemListener? = null
    /**
     * Tick state keyed by adapter layout position, with header rows counted in the positions; a
     * key that was never put reads as false.
     */
    var mSelectedPositions = SparseBooleanArray()
    var selectContentInfos = arrayListOf<ContentInfo>()
    var isSelect = false

    fun setMaxNumber1(maxNum :Int){
        maxNumber = maxNum
    }

    fun setOnClickItemListener(listener: OnClickItemListener) {
        this.listener = listener
    }

    override fun convertHead(helper: BaseViewHolder, item: ContentGroupInfo) {
        helper.setText(R.id.tv_time, item.header)

    }

    override fun convert(helper: BaseViewHolder, item: ContentGroupInfo) {
        val contentInfo = item.t
        val checkBox = helper.getView<CheckBox>(R.id.grid_checkbox)
        val icon = helper.getView<RoundedImageView>(R.id.grid_img)
        // Rows are recycled, so the box is reset from the stored marks on every bind rather than
        // trusted from the reused view.
        checkBox.isChecked = isItemChecked(helper.layoutPosition)
        icon.setOnClickListener(View.OnClickListener {

       listener!!.clickItem(contentInfo,helper.layoutPosition,icon)
        })

        checkBox.setOnClickListener(View.OnClickListener {
            // A CheckBox flips its state before the click callback runs, so isChecked here is the
            // new state the user asked for.
            if (checkBox.isChecked) {
                // refuse the selection once the limit is reached
                if (selectContentInfos.size>=maxNumber){
                    val limitText = String.format(mContext.getString(R.string.FAMILY0830),maxNumber)
                    ToastUtils.toast(limitText)
                    checkBox.isChecked = false
                    return@OnClickListener
                }
                checkBox.isChecked = true
                setItemChecked(helper.layoutPosition, true)
                selectContentInfos.add(contentInfo)
                selectNum += 1
            } else {
                checkBox.isChecked = false
                setItemChecked(helper.layoutPosition, false)
                selectNum -= 1
                // Removes the first element equal to this item, so the list and the counter drop
                // together.
                selectContentInfos.remove(contentInfo)
            }
            sendEvent()
        })
        val imageVideoTag = helper.getView<ImageView>(R.id.iv_type_bg)
        // Type code 3 passes true to setGone for the iv_type_bg view, and every other type passes
        // false.
        if (FileTypeUtil.getCloudFileType(contentInfo.mime_type) == 3) {
            helper.setGone(
                R.id.iv_type_bg,true
            )
        } else {
            helper.setGone(
                R.id.iv_type_bg, false
            )
        }

        // Items whose thumb-upload flag is unset load from the thumbnail URL and the others from
        // the download URL. Both use the same placeholder and the item's hash.
        if (!contentInfo.isThumb_upload) {
            ImageLoader.displayImageHash(mContext, UrlUtil.getThumbnailImageUrl(contentInfo),
                icon, R.drawable.ic_image_2, contentInfo.hash)
        } else {
            ImageLoader.displayImageHash(mContext, UrlUtil.getDownUrl(contentInfo),
                icon, R.drawable.ic_image_2, contentInfo.hash)
        }
        LUtil.i(
            "getThumbnailImageUrl==" + UrlUtil.getThumbnailImageUrl(contentInfo) +
                    "    getDownUrl==" + UrlUtil.getDownUrl(contentInfo))

    }

    fun selectAll() {
        selectContentInfos.clear()
        // Header rows are skipped, so only item positions are marked. Earlier position marks are
        // overwritten, not cleared.
        for ((position, contentInfo) in data.withIndex()) {
            if (!contentInfo.isHeader) {
                mSelectedPositions.put(position, true)
                selectContentInfos.add(contentInfo.t)
            }
        }
        selectNum = selectContentInfos.size
        notifyDataSetChanged()
    }

    fun cancelAll() {
        selectContentInfos.clear()
        mSelectedPositions.clear()
        isSelect = false
        selectNum = 0
        notifyDataSetChanged()
    }

    interface OnClickItemListener {
        fun clickItem(contentInfo: ContentInfo,position: Int,view: ImageView)
        fun selectNum(num :Int)
    }
    private  fun sendEvent(){
        listener!!.selectNum(selectNum)
    }
    private fun setItemChecked(position: Int, isChecked: Boolean) {
        mSelectedPositions.put(position, isChecked)
    }

    private fun isItemChecked(position: Int): Boolean {
        return mSelectedPositions[position]
    }


}
