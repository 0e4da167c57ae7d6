/*
 * Binds ExternalStorageFileListInfo.CurrentInfo entries into item_file_list rows and tracks which
 * rows are ticked by adapter position. convert chooses folder or file views, sets the type icon or
 * loads an image thumbnail, and installs the row and checkbox click handlers. Every toggle passes
 * through setItemChecked, which updates mSelectedPositions, selectNum and selectContentInfos
 * together and then tells the listener the new count. The bulk calls selectAll, cancelAll and
 * cancelNetAll rewrite all three at once. A listener has to be set before any tap or bulk call,
 * because listener is lateinit.
 */
package com.cyretix.anybox.ui.file.adapter

import android.graphics.Color
import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.ExternalStorageFileListInfo
import com.cyretix.anybox.util.ByteUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.HighLightKeyWordUtil
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.UrlUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ExFileListAdapter1 :
    BaseQuickAdapter<ExternalStorageFileListInfo.CurrentInfo, BaseViewHolder>(R.layout.item_file_list) {
    /**
     * Used for plain taps and every count change; accessing it before setOnClickItemListener
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnClickItemListener
    private var isSearch = false
    /**
     * True removes the checkbox from each bound row and leaves rows without a tap handler.
     */
    var isSelectPath = false
    /**
     * Number of ticked rows; while above zero, tapping a row toggles it rather than calling
     * clickItem.
     */
    var selectNum = 0
    /**
     * Tick flags stored per layout position; unknown positions read as false.
     */
    var mSelectedPositions = SparseBooleanArray()
    private var searchKey = ""
    private var mUuid = ""

    fun setOnClickItemListener(listener: OnClickItemListener) {
        this.listener = listener
    }

    /**
     * Ticked entries in tick order; selectAll refills them in data order.
     */
    var selectContentInfos = ArrayList<ExternalStorageFileListInfo.CurrentInfo>()

    fun setUuid(uuid: String) {
        mUuid = uuid
    }

    override fun convert(helper: BaseViewHolder, item: ExternalStorageFileListInfo.CurrentInfo) {
        val file_name = item.name
        // Folders are recognised by is_dir equal to 1. Because setGone(id, false) hides a view,
        // folders show time and folder name, and files show size, time and file name.
        if (item.is_dir == 1) {
            helper.setImageResource(R.id.iv_type, R.mipmap.icon_file_folder)
            helper.setGone(R.id.tv_size, false)
            helper.setGone(R.id.tv_time, true)
            helper.setGone(R.id.tv_name, false)
            helper.setGone(R.id.tv_dir_name, true)
            // Only a search with a non-empty key marks the key in red inside the name.
            if (isSearch) {
                if (searchKey != "") {
                    helper.setText(
                        R.id.tv_dir_name,
                        HighLightKeyWordUtil.getHighLightKeyWord(
                            Color.RED, file_name, searchKey
                        )
                    )
                } else {
                    helper.setText(R.id.tv_dir_name, file_name)
                }
            } else {
                helper.setText(R.id.tv_dir_name, file_name)
            }

        } else {
            helper.setGone(R.id.tv_dir_name, false)
            helper.setGone(R.id.tv_size, true)
            helper.setGone(R.id.tv_time, true)
            helper.setGone(R.id.tv_name, true)

            helper.setText(
                R.id.tv_size,
                ByteUtil.byte2FitMemorySizeByB(item.file_size)
            )

            // cloud file types: 1 image, 2 music, 3 video, 4 and 6 icon chosen by file name
            when (FileTypeUtil.getCloudFileType(item.mime_type)) {
                2 -> helper.setImageResource(
                    R.id.iv_type,
                    R.drawable.ic_music
                )
                3 -> helper.setImageResource(
                    R.id.iv_type,
                    R.drawable.ic_video
                )
                // Image entries load a thumbnail straight from the download URL string built from
                // the item and mUuid, passing ic_image_2 along.
                1 -> {
                    val imageView = helper.getView<View>(R.id.iv_type) as ImageView
                    val downUrl = UrlUtil.getDownUrl(item, mUuid)
                    ImageLoader.displayImageNoAnimate(
                        mContext, downUrl, imageView,
                        R.drawable.ic_image_2
                    )
                }
                4, 6 -> {
                    helper.setImageResource(
                        R.id.iv_type,
                        FileTypeUtil.getFileTypeSrc(item.name)
                    )
                }
                else -> helper.setImageResource(R.id.iv_type, R.drawable.ic_doc_unknow)
            }

            if (isSearch) {
                if (searchKey != "") {
                    helper.setText(
                        R.id.tv_name, HighLightKeyWordUtil.getHighLightKeyWord(
                            Color.RED, file_name, searchKey
                        )
                    )
                } else {
                    helper.setText(R.id.tv_name, file_name)
                }
            } else {
                helper.setText(R.id.tv_name, file_name)
            }
        }
        // Both folders and files get their creation time here.
        helper.setText(
            R.id.tv_time,
            TimeUtil.getStringSysTime1(item.create_time)
        )
        // Recycled rows carry the last item's tick, so the checkbox is reset from
        // mSelectedPositions on each bind.
        val checkBox = helper.getView<View>(R.id.cb_select) as CheckBox
        //恢复之前checkbox的选中状态
        checkBox.isChecked = isItemChecked(helper.layoutPosition)
        if (isSelectPath) {
            checkBox.visibility = View.GONE
        } else {
            // The checkbox is set by hand because setItemChecked changes only the stored state.
            // Example: selectNum 1 and a ticked row tapped, so the row unticks and selectNum drops
            // to 0; the next tap then calls clickItem.
            helper.itemView.setOnClickListener {
                //执行点击逻辑
                if (selectNum > 0) {
                    if (checkBox.isChecked) {//如果是选中状态则恢复成没选中
                        setItemChecked(helper.layoutPosition, false, item)
                        checkBox.isChecked = false
                    } else {
                        setItemChecked(helper.layoutPosition, true, item)
                        checkBox.isChecked = true
                    }
                } else {
                    listener.clickItem(item, helper.layoutPosition)
                }
            }
        }
        // The checkbox flips its own display before this listener runs, so only the stored flag,
        // count and list are brought in line.
        checkBox.setOnClickListener(View.OnClickListener {
            if (isItemChecked(helper.layoutPosition)) { //如果是选中状态则恢复成没选中
                setItemChecked(helper.layoutPosition, false, item)
            } else {
                setItemChecked(helper.layoutPosition, true, item)
            }
        })
    }


    /**
     * clickItem handles taps outside selection mode; selectNum is told the count after each
     * change.
     */
    interface OnClickItemListener {
        fun clickItem(contentInfo: ExternalStorageFileListInfo.CurrentInfo, position: Int)

        fun selectNum(num: Int)
    }

    /**
     * Keeps flag, counter and list consistent, then reports the count; unticking removes the first
     * equal entry from the list.
     */
    private fun setItemChecked(
        position: Int,
        isChecked: Boolean,
        item: ExternalStorageFileListInfo.CurrentInfo
    ) {
        mSelectedPositions.put(position, isChecked)
        if (isChecked) {
            selectNum++
            selectContentInfos.add(item)
        } else {
            selectNum--
            selectContentInfos.remove(item)
        }
        listener.selectNum(selectNum)
    }

    private fun isItemChecked(position: Int): Boolean {
        return mSelectedPositions.get(position)
    }

    /**
     * Drops every tick, reports zero and redraws all rows so the checkboxes clear.
     */
    fun cancelAll() {
        selectContentInfos.clear()
        mSelectedPositions = SparseBooleanArray()
        selectNum = 0
        listener.selectNum(selectNum)
        notifyDataSetChanged()
    }

    /**
     * Resets the selection like cancelAll but skips the redraw, so visible ticks stay until the
     * list is refreshed elsewhere.
     */
    fun cancelNetAll() {
        selectContentInfos.clear()
        mSelectedPositions = SparseBooleanArray()
        selectNum = 0
        listener.selectNum(selectNum)
    }

    /**
     * Sets positions 0 to size minus 1 to true. For 3 entries, positions 0, 1 and 2 are ticked,
     * selectNum becomes 3, rows are redrawn, and the listener then receives 3.
     */
    fun selectAll() {
        var i = 0
        for (`object` in data) {
            mSelectedPositions.put(i, true)
            i++
        }

        selectContentInfos.clear()
        selectContentInfos.addAll(data)
        selectNum = data.size
        notifyDataSetChanged()
        listener.selectNum(selectNum)
    }


}
