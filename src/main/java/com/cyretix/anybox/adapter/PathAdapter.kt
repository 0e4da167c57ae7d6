/*
 * Renders a breadcrumb path from a list of DisplayPath names. Earlier entries are gray and show
 * the arrow, while the last entry uses the title color with its arrow gone.
 */
package com.cyretix.anybox.adapter

import androidx.core.content.ContextCompat

import com.cyretix.anybox.R
import com.cyretix.anybox.bean.DisplayPath
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PathAdapter : BaseQuickAdapter<DisplayPath, BaseViewHolder>(R.layout.item_file_path) {

    override fun convert(helper: BaseViewHolder, item: DisplayPath) {
        // A single entry uses the title color like a last entry but keeps its arrow visible.
        if (data.size == 1) {
            helper.setTextColor(R.id.tv_path, ContextCompat.getColor(mContext, R.color.color_title))
            helper.setGone(R.id.iv_path_right, true)
        } else if (helper.layoutPosition == data.size - 1) {
            helper.setTextColor(R.id.tv_path, ContextCompat.getColor(mContext, R.color.color_title))
            helper.setGone(R.id.iv_path_right, false)
        } else {
            helper.setGone(R.id.iv_path_right, true)
            helper.setTextColor(R.id.tv_path, ContextCompat.getColor(mContext, R.color.color_gray5))
        }
        helper.setText(R.id.tv_path, item.name)
    }

}
