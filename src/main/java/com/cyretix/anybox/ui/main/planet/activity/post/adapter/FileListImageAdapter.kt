/*
 * Shows a sectioned grid of content items under date header rows, each item with a thumbnail and a
 * checkbox for choosing up to maxNumber items. Selection is held in four places that must stay in
 * step: each ContentInfo's isIs_select flag, the selectContentInfos list, mSelectedPositions keyed
 * by position, and the selectNum counter. Checkbox taps update all four, then report the new count
 * through the listener's selectNum callback. Thumbnail taps go to the listener's clickItem.
 * selectAll and cancelAll rewrite every item's flag and redraw the whole list, and a listener must
 * be set before any tap because both callbacks dereference it with !!.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.adapter

import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.ContentGroupInfo
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.ui.main.upload.util.DateUtils
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FileListImageAdapter(data: List<ContentGroupInfo>) : BaseSectionQuickAdapter<ContentGroupInfo, BaseViewHolder>(
    R.layout.light_recycler_grid_picture_item, R.layout.item_file_list_head_check, data) {
    var mSelectedPositions = SparseBooleanArray()//选中项
    var isSelect = false
    var selectNum = 0
    var maxNumber = 0//最大选择条数


    /*选中的图片集合*/
    var selectContentInfos: ArrayList<ContentInfo> = ArrayList()
    override fun convertHead(helper: BaseViewHolder, item: ContentGroupInfo) {
        // Header rows show the raw header value followed by a full date and weekday formatted from
        // that same value.
        helper.setText(R.id.tv_time, item.header + " " + DateUtils.getFullDateWeekTime(item.header))
    }

    override fun convert(helper: BaseViewHolder, item: ContentGroupInfo) {
        val contentInfo = item.t
        val checkBox = helper.getView<View>(R.id.grid_checkbox) as CheckBox
        val icon = helper.getView<ImageView>(R.id.grid_img)
        // Recycled views take their checked state from the model flag, not from the view.
        checkBox.isChecked = contentInfo.isIs_select
        if (contentInfo.isIs_select) {
            // Flagged items found while binding join the list unless an entry with the same hash
            // is already present, so rebinding never adds an item twice.
            val optional = selectContentInfos.stream().filter { w: ContentInfo -> w.hash.toString() == contentInfo.hash }.findAny()
            if (!optional.isPresent) {
                selectContentInfos.add(contentInfo)
            }
        }
        icon.setOnClickListener { listener!!.clickItem(contentInfo, helper.layoutPosition,icon!!) }
        checkBox.setOnClickListener {
            if (checkBox.isChecked) {
                // The limit is checked against the list size, not selectNum. With maxNumber 9 and
                // nine chosen, a tenth tap unchecks the box and toasts the message formatted with
                // 9. With the default maxNumber of 0, every check is refused.
                if (selectContentInfos.size >= maxNumber) {
                    var string = mContext.getString(R.string.FAMILY0830)
                    string = String.format(string, maxNumber)
                    ToastUtils.toast(string)
                    checkBox.isChecked = false
                    return@setOnClickListener
                }
                checkBox.isChecked = true
                setItemChecked(helper.layoutPosition, true)
                contentInfo.isIs_select = true
                selectContentInfos.add(contentInfo)
                selectNum++
            } else {
                checkBox.isChecked = false
                setItemChecked(helper.layoutPosition, false)
                selectNum--
                contentInfo.isIs_select = false
                // Removal relies on ContentInfo equality, unlike the hash match used while
                // binding.
                selectContentInfos.remove(contentInfo)
            }
            sendEvent(contentInfo)
        }
        val imageView = helper.getView<ImageView>(R.id.iv_type_bg)
        // Whether the type overlay is hidden depends only on whether the cloud file type code
        // equals 3.
        if (FileTypeUtil.getCloudFileType(contentInfo.mime_type) == 3) {
            helper.setGone(R.id.iv_type_bg,true)
        } else {
            helper.setGone(R.id.iv_type_bg,false)
        }
        // Items whose thumbnail flag is false load the thumbnail URL, and the rest load the
        // download URL. Both pass the hash and a placeholder drawable.
        if (!contentInfo.isThumb_upload) {
            ImageLoader.displayImageHash(mContext, UrlUtil.getThumbnailImageUrl(contentInfo), icon, R.drawable.ic_image_2,  contentInfo.hash)
        } else {
            ImageLoader.displayImageHash(mContext, UrlUtil.getDownUrl(contentInfo), icon, R.drawable.ic_image_2,  contentInfo.hash)
        }
        LUtil.i("getThumbnailImageUrl==" + UrlUtil.getThumbnailImageUrl(contentInfo) + "    getDownUrl==" + UrlUtil.getDownUrl(contentInfo))
    }

    fun selectAll() {
        selectContentInfos.clear()
        // The key is the index into data, with headers counted, so stored positions skip header
        // indexes.
        for ((key, value) in data.withIndex()) {
            if (!value.isHeader) {
                mSelectedPositions.put(key, true)
                value.t.isIs_select = true
                selectContentInfos.add( value.t)
            }
        }
        // The count becomes the total number of non-header items, even if that exceeds maxNumber.
        selectNum = selectContentInfos.size
        notifyDataSetChanged()
    }

    fun cancelAll() {
        for (value in data) {
            if (!value.isHeader) {
                value.t.isIs_select = false
            }
        }
        selectContentInfos.clear()
        mSelectedPositions.clear()
        selectNum = 0
        isSelect = false
        notifyDataSetChanged()
    }

    private var listener: OnClickItemListener? = null

    interface OnClickItemListener {
        fun clickItem(contentInfo: ContentInfo,position:Int,view: ImageView)
        fun selectNum(contentInfo: ContentInfo, num: Int)
    }

    fun setOnClickItemListener(listener: OnClickItemListener) {
        this.listener = listener
    }

    private fun sendEvent(contentInfo: ContentInfo) {
        listener!!.selectNum(contentInfo, selectNum)
    }

    private fun setItemChecked(position: Int, checked: Boolean) {
        mSelectedPositions.put(position, checked)
    }

    private fun isItemChecked(position: Int): Boolean {
        // A SparseBooleanArray lookup returns false for a position never stored.
        return mSelectedPositions[position]
    }
}
