/*
 * Binds recycle-bin entries into rows of item_recly_bin and tracks which rows the user has ticked.
 * Selection lives in three fields that move together: a position-to-checked map, a count and a
 * list of the chosen ContentInfo objects. The row click handler set up in convert, selectAll and
 * cancelAll each update all three and then report the new count through OnSelectListener.
 * setOnSelectListener must be called before any row is clicked or either bulk method runs, because
 * the listener is lateinit.
 */
package com.cyretix.anybox.ui.recyclebin.adapter

import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.util.ByteUtil
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.UrlUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

// 回收站列表data
class ReclybinListAdapter : BaseQuickAdapter<ContentInfo, BaseViewHolder>(R.layout.item_recly_bin) {
    private lateinit var listener:OnSelectListener
    //选中数量
    var selectNum = 0
    //记录列表选中状态
    var mSelectedPositions = SparseBooleanArray()
    //选中的数据源
    var selectContentInfos = ArrayList<ContentInfo>()
    fun setOnSelectListener(listener:OnSelectListener){
        this.listener = listener
    }
    override fun convert(helper: BaseViewHolder, item: ContentInfo) {
        val path = item.fileName
        // Folders show the folder icon and hide the size field: setGone(id, false) hides the view
        // here, while setGone(id, true) in the file branch shows it.
        if (item.isIs_dir){
            helper.setImageResource(R.id.iv_type,R.drawable.ic_type_folder)
            helper.setGone(R.id.tv_size,false)
        }
        else{
            helper.setGone(R.id.tv_size,true)
            helper.setText(R.id.tv_size,ByteUtil.byte2FitMemorySizeByB(item.bytes))
            // Video and image types load a server thumbnail into the icon view, passing a
            // type-specific drawable. Every other type gets a static icon chosen from the file
            // name.
            val fileType = FileTypeUtil.getFileType(path)
            when(fileType){
                8->{//视频
                    ImageLoader.displayImage(mContext,UrlUtil.getThumbnailImageUrl(item),helper.getView<ImageView>(R.id.iv_type),R.drawable.ic_video)
                }
                10->{//图片
                    ImageLoader.displayImage(mContext,UrlUtil.getThumbnailImageUrl(item),helper.getView<ImageView>(R.id.iv_type),R.drawable.ic_image_2)
                }
                else->{//其他
                    helper.setImageResource(R.id.iv_type,FileTypeUtil.getFileTypeSrc(path))
                }
            }
        }
        //设置文件名
        helper.setText(R.id.tv_name,path)
        //删除时间
        helper.setText(R.id.tv_time,TimeUtil.getStringSysTime1(item.update_time))
        val cbSelect = helper.getView<CheckBox>(R.id.cb_select)
        // Checked state is restored from the map on every bind because row views are recycled.
        // Without this, a reused view would keep the tick of the row it showed before.
        cbSelect.isChecked = isItemChecked(helper.layoutPosition)
        helper.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The toggle reads the checkbox's current state and keeps the map, count and list
                // in step before reporting the count. layoutPosition is read when the click
                // happens, not when the row is bound.
                if(cbSelect.isChecked){
                    setItemChecked(helper.layoutPosition,false)
                    selectNum--
                    cbSelect.isChecked = false
                    selectContentInfos.remove(item)
                }else{
                    setItemChecked(helper.layoutPosition,true)
                    cbSelect.isChecked = true
                    selectNum++
                    selectContentInfos.add(item)
                }
                listener.selectNum(selectNum)

            }

        })
    }
    fun setItemChecked(position: Int, isChecked: Boolean) {
        mSelectedPositions.put(position, isChecked)
    }

    private fun isItemChecked(position: Int): Boolean {
        // SparseBooleanArray.get returns false for positions never stored, so rows that were never
        // ticked need no entry.
        return mSelectedPositions.get(position)
    }

    fun cancelAll() {
        // Replacing the map drops every entry at once. notifyDataSetChanged then rebinds the rows
        // so that each checkbox reads false.
        mSelectedPositions = SparseBooleanArray()
        selectContentInfos.clear()
        notifyDataSetChanged()
        selectNum = 0
        listener.selectNum(selectNum)
    }

    fun selectAll() {
        // Marks indices 0 to data.size-1. For example, with 3 items, positions 0, 1 and 2 become
        // true, the list holds all 3 items and the count becomes 3.
        data.forEachIndexed { index, any ->
            mSelectedPositions.put(index,true)
        }
        selectContentInfos.clear()
        selectContentInfos.addAll(data)
        selectNum = data.size
        notifyDataSetChanged()
        listener.selectNum(selectNum)
    }

    public interface OnSelectListener{
        fun selectNum(num:Int)
    }
}
