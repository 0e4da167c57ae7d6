/*
 * Shows a grid of FileUpBean images with checkboxes and tracks a multi-selection in three linked
 * pieces of state: position flags in mSelectedPositions, the picked beans in mSelectFileUpBeen,
 * and the counter selectNum. Tapping a row changes all three together. Every change, whether from
 * a tap, selectAll, cancelAll or cancelAllNoRefresh, posts a LocalSelectNum event with the new
 * count on the default EventBus. Callers set maxSelect and isSelect; maxSelect limits only single
 * taps.
 */
package com.cyretix.anybox.ui.select.adapter

import android.content.Context
import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.FileUpBean
import com.cyretix.anybox.event.LocalSelectNum
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.EventBus

class SelectImageAdapter(context: Context) :
    BaseQuickAdapter<FileUpBean, BaseViewHolder>(R.layout.item_select_image) {
    var context: Context
    var isSelect = false
    var maxSelect = 0
    var selectNum = 0
    var mSelectedPositions = SparseBooleanArray()//保存多选按钮选中状态
    var mSelectFileUpBeen = ArrayList<FileUpBean>() //当前被选中的数据
    /**
     * Thumbnail decode size in pixels, fixed at construction; on a screen 1080 pixels wide it is
     * 270.
     */
    private val imageWidth: Int

    init {
        this.context = context
        val metrics = context.resources.displayMetrics
        // 计算图片宽度（屏幕宽度/4）
        imageWidth = metrics.widthPixels / 4
    }


    /**
     * A recycled row takes its checkbox state from mSelectedPositions, not from the view. The
     * click listener is replaced on each bind so that it uses the current item and checkbox.
     */
    override fun convert(helper: BaseViewHolder, item: FileUpBean) {
        ImageLoader.displayNoAnimateSize(
            mContext,
            item.uri,
            helper.getView<View>(R.id.iv_image) as ImageView,
            R.color.color_gray5,
            imageWidth
        )

        val checkBox = helper.getView<View>(R.id.cb_select) as CheckBox
        // A position that was never stored reads as false, so unselected rows need no entry.
        checkBox.isChecked = isItemChecked(helper.layoutPosition)

        // isSelect only sets whether the checkbox is visible; tapping the row changes the
        // selection either way.
        if (isSelect) {
            helper.setGone(R.id.cb_select, true)
        } else {
            helper.setGone(R.id.cb_select, false)
        }
        // 处理item点击事件
        helper.itemView.setOnClickListener {

            // 如果已选中，则取消选择
            if (checkBox.isChecked) {
                // The bean list, checkbox, position flag and counter change together so they stay
                // consistent; remove drops the first equal bean.
                mSelectFileUpBeen.remove(item)
                checkBox.isChecked = false
                setItemChecked(helper.layoutPosition, false)
                selectNum--
                EventBus.getDefault().post(LocalSelectNum(selectNum))
            } else {
                // A new pick is refused once selectNum equals maxSelect; with the default of 0,
                // no item can be added.
                if (maxSelect == selectNum) {
                    ToastUtils.toast(
                        String.format(
                            mContext.getString(R.string.FAMILY0323),
                            maxSelect
                        )
                    )
                } else {
                    mSelectFileUpBeen.add(item)
                    checkBox.isChecked = true
                    setItemChecked(helper.layoutPosition, true)
                    selectNum++
                    EventBus.getDefault().post(LocalSelectNum(selectNum))
                }
            }

        }
    }


    fun selectAll() {
        mSelectFileUpBeen.clear()
        // Existing flags are overwritten rather than cleared, and the bean list is rebuilt in data
        // order.
        for ((index, bean) in data.withIndex()) {
            mSelectedPositions.put(index, true)
            mSelectFileUpBeen.add(bean)
        }
        notifyDataSetChanged()
        // Select-all is not capped by maxSelect, so selectNum can exceed it.
        selectNum = data.size
        EventBus.getDefault().post(LocalSelectNum(selectNum))
    }

    fun cancelAll() {
        mSelectFileUpBeen.clear()
        mSelectedPositions = SparseBooleanArray()
        notifyDataSetChanged()
        selectNum = 0
        EventBus.getDefault().post(LocalSelectNum(selectNum))
    }

    /**
     * Resets the same state as cancelAll but skips notifyDataSetChanged, so bound checkboxes keep
     * their look until the caller refreshes.
     */
    fun cancelAllNoRefresh() {
        mSelectFileUpBeen.clear()
        mSelectedPositions = SparseBooleanArray()
        selectNum = 0
        EventBus.getDefault().post(LocalSelectNum(selectNum))
    }


    private fun setItemChecked(position: Int, isChecked: Boolean) {
        mSelectedPositions.put(position, isChecked)
    }

    private fun isItemChecked(position: Int): Boolean {
        return mSelectedPositions.get(position)
    }

}
