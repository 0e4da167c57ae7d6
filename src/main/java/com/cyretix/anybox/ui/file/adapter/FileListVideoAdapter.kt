/*
 * Shows video items grouped under date header rows, with a duration label formatted as hh:mm:ss,
 * and lets the user select several items. A long press outside select mode checks the item, turns
 * the mode on and redraws every row so the checkboxes show. Within that mode taps toggle items;
 * otherwise taps go to the listener's clickItem with the thumbnail view. Selection lives in three
 * fields kept in step: mSelectedPositions by adapter position, selectContentInfos with the chosen
 * items, and selectNum as their count, which is reported through the listener after each change.
 * The listener must be set first, since these paths call it through !!.
 */
package com.cyretix.anybox.ui.file.adapter

import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.cyretix.anybox.R
import com.cyretix.anybox.bean.ContentGroupInfo
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.ui.main.upload.util.DateUtils
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.UrlUtil
import com.cyretix.anybox.view.RoundImageView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FileListVideoAdapter(data: List<ContentGroupInfo>) :
    BaseSectionQuickAdapter<ContentGroupInfo, BaseViewHolder>(
        R.layout.item_file_list_video,
        R.layout.item_file_list_head,
        data
    ) {
    /**
     * Read by the rows when they bind, to show the checkboxes, and by the click handlers, to pick
     * between toggling an item and opening it.
     */
    @JvmField var isSelect = false
    private var listener: OnClickItemListener? = null
    var selectNum = 0
    /**
     * Positions never written read as false from SparseBooleanArray, so a new row binds unchecked.
     */
    var mSelectedPositions = SparseBooleanArray()
    var selectContentInfos = arrayListOf<ContentInfo>()


    fun setOnClickItemListener(listener: OnClickItemListener) {
        this.listener = listener
    }

    override fun convertHead(helper: BaseViewHolder, item: ContentGroupInfo) {
        helper.setText(R.id.tv_time, item.header + " " + DateUtils.getFullDateWeekTime(item.header))
    }

    /**
     * 格式化视频时间
     */
    fun formatTime(timeTemp: Any?): String? {
        // An Int is used as it is and a String is parsed as whole seconds. Any other value, null
        // included, leaves 0 and gives 00:00:00. A String that is not an integer makes toInt throw
        // NumberFormatException.
        var time = 0
        if (timeTemp is Int) {
            time = timeTemp
        }
        if (timeTemp is String) {
            time = timeTemp.toInt()
        }
        // Splits the seconds into hours, minutes and seconds, each padded to two digits. Example:
        // 3725 gives second 5, min 62, minute 2 and hour 1, so 01:02:05. 125 gives 00:02:05 and 45
        // gives 00:00:45. Hours have no cap, so 36000 gives 10:00:00.
        val second = time % 60
        val min = time / 60
        return if (min > 0) {
            val minute = min % 60
            val hour = min / 60
            if (hour > 0) {
                (if (hour >= 10) {
                    "$hour"
                } else {
                    "0$hour"
                }) + ":" + (if (minute >= 10) {
                    "$minute"
                } else {
                    "0$minute"
                }) + ":" + if (second >= 10) {
                    "$second"
                } else {
                    "0$second"
                }
            } else {
                "00:" + (if (minute >= 10) {
                    "$minute"
                } else {
                    "0$minute"
                }) + ":" + if (second >= 10) {
                    "$second"
                } else {
                    "0$second"
                }
            }
        } else {
            "00:00:" + if (second >= 10) {
                "$second"
            } else {
                "0$second"
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ContentGroupInfo) {
        val contentInfo = item.t
        val checkBox = helper.getView<CheckBox>(R.id.cb_select)
        if (isSelect) {
            helper.setGone(R.id.cb_select, true)
        } else {
            helper.setGone(R.id.cb_select, false)
        }
        // The checkbox is reset from the stored state on each bind, because the recycled row may
        // have shown another item.
        checkBox.isChecked = isItemChecked(helper.layoutPosition)
        val ivCollect = helper.getView<ImageView>(R.id.iv_collect)
        if (contentInfo.isIs_favorite) {
            ivCollect.visibility = View.VISIBLE
        } else {
            ivCollect.visibility = View.GONE
        }
        val ivHead = helper.getView<RoundImageView>(R.id.iv_head)
        var tvTime = helper.getView<TextView>(R.id.tv_time)
        // The label shows only when getDuration is neither null nor empty. Its value goes to
        // formatTime as it comes, so its Int or String form decides how it is read.
        if (contentInfo.getDuration() != null && contentInfo.getDuration() != "") {
            var format = formatTime(contentInfo.getDuration())
            if (format != null) {
                tvTime.text = format
                tvTime.visibility = View.VISIBLE
            } else {
                tvTime.visibility = View.GONE
            }
        } else {
            tvTime.visibility = View.GONE
        }
        // Rebound each time so the lambda holds this row's item and checkbox;
        // helper.layoutPosition is read at click time.
        helper.itemView.setOnClickListener {
            if (isSelect) {
                if (checkBox.isChecked) {
                    checkBox.isChecked = false
                    setItemChecked(helper.layoutPosition, false)
                    selectNum--
                    selectContentInfos.remove(contentInfo)
                    // When the count drops to zero, cancelAll leaves select mode and reports 0
                    // instead of a plain sendEvent.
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
        // Only acts while select mode is off; afterwards long presses do nothing but are still
        // consumed by returning true.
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
        // The image loads from the thumbnail URL while isThumb_upload is false and from the
        // download URL otherwise, with ic_image_2 as the placeholder.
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
     * Checks every non-header entry by its index in data, then takes the count from the number of
     * keys in mSelectedPositions. Example: with nothing selected, one header and three videos give
     * three keys and a count of 3.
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
     * Every selection field is cleared and select mode is turned off before the redraw, so
     * rebinding hides and unchecks all checkboxes.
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
