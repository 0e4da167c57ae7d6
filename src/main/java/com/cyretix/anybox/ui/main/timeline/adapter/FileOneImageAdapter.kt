/*
 * Binds a sectioned image grid in the same way as the multi-select list, but keeps taps to a
 * single ticked file. Ticking an item clears all shared selection state through cancelAll before
 * it records the new one. The position marks, the selectContentInfos list and selectNum move
 * together, and the count goes to the listener after every tap. Image URLs depend on the global
 * Constants.TimeType and get the API base URL in front when they are relative. A listener must be
 * set before any tap, because both click paths use !!.
 */
package com.cyretix.anybox.ui.main.timeline.adapter

import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.cyretix.anybox.R
import com.cyretix.anybox.ui.main.timeline.bean.ContentGroupInfo
import com.cyretix.anybox.ui.main.timeline.bean.TimeLineFileInfo
import com.cyretix.anybox.ui.main.timeline.util.Constants
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.UrlUtil
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView

class FileOneImageAdapter(data: List<ContentGroupInfo>) :
    BaseSectionQuickAdapter<ContentGroupInfo, BaseViewHolder>(R.layout.light_recycler_grid_picture_item, R.layout.item_file_list_head_check, data) {

    var selectNum = 0
    private var listener: OnClickItemListener? = null
    var mSelectedPositions = SparseBooleanArray()
    var selectContentInfos = arrayListOf<TimeLineFileInfo.FileInfo>()
    var isSelect = false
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
        // Rows are recycled, so the box is reset from the stored marks on each bind.
        checkBox.isChecked = isItemChecked(helper.layoutPosition)
        icon.setOnClickListener(View.OnClickListener {

            listener!!.clickItem(contentInfo, helper.layoutPosition,icon)
        })


        checkBox.setOnClickListener(View.OnClickListener {
            if (checkBox.isChecked) {
                // single selection: drop any previous choice first
                cancelAll()
                checkBox.isChecked = true
                setItemChecked(helper.layoutPosition, true)
                selectContentInfos.add(contentInfo)
                selectNum += 1
            } else {
                checkBox.isChecked = false
                setItemChecked(helper.layoutPosition, false)
                // Unticking one item lowers the count by one.
                selectNum -= 1
                selectContentInfos.remove(contentInfo)
            }
            sendEvent()
        })

        // "private" picks the full image URL from file_path. Any other mode picks a thumbnail URL
        // built with the sharing user's id.
        val imgUrl = if (Constants.TimeType == "private"){
            UrlUtil.getImageUrl(contentInfo.file_path, false)
        }else {
            UrlUtil.getThumbnailImageUrl(contentInfo.file_path, true, contentInfo.share_user_id)
        }
        // Relative paths get com.cyretix.anybox.api.Constants.BASE_URL in front. That is a
        // different Constants class from the imported timeline one.
        if (imgUrl.startsWith("http")){
            ImageLoader.displayImageNoAnimate(mContext,imgUrl,icon,R.mipmap.ic_picture_grid)}
        else{
            ImageLoader.displayImageNoAnimate(mContext,com.cyretix.anybox.api.Constants.BASE_URL+imgUrl,icon,R.mipmap.ic_picture_grid)}
    }

    /**
     * Marks every item, unlike taps, which keep at most one. The count matches the marked items.
     */
    fun selectAll() {
        selectContentInfos.clear()
        // Header rows are skipped. After selectAll on five items, unticking one leaves selectNum
        // at 4.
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
        fun clickItem(contentInfo: TimeLineFileInfo.FileInfo, position: Int, view: ImageView)
        fun selectNum(num: Int)
    }

    private fun sendEvent() {
        listener!!.selectNum(selectNum)
    }

    private fun setItemChecked(position: Int, isChecked: Boolean) {
        mSelectedPositions.put(position, isChecked)
    }

    private fun isItemChecked(position: Int): Boolean {
        // SparseBooleanArray returns false for positions that were never marked.
        return mSelectedPositions[position]
    }
}
