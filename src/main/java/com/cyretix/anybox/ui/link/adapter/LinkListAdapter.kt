/*
 * Binds one shared-link entry to a row of item_link_list: the name, the view and download counts,
 * an expiry label, an optional description, an expired marker and a file icon or thumbnail. The
 * base adapter calls convert for each row it shows. Each visibility and the icon are set on every
 * branch, so a recycled row never keeps the state of the entry it showed before. Clicks on the
 * share, edit and delete areas are only registered here and reach the adapter's child-click
 * listener.
 */
package com.cyretix.anybox.ui.link.adapter

import androidx.core.content.ContextCompat
import com.cyretix.anybox.R
import com.cyretix.anybox.bean.LinkInfo
import com.cyretix.anybox.util.FileTypeUtil
import com.cyretix.anybox.util.ImageLoader
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.UrlUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LinkListAdapter :
    BaseQuickAdapter<LinkInfo.LinksBean, BaseViewHolder>(R.layout.item_link_list) {

    override fun convert(helper: BaseViewHolder, item: LinkInfo.LinksBean) {
        helper.setText(R.id.tv_name, item.file_name)
        helper.setText(
            R.id.browse_download_count,
            String.format(mContext.getString(R.string.FAMILY1168), item.views, item.downloads)
        )
        // The sign of the hour count picks the label and colour: above 0 shows the days, exactly 0
        // has its own text, below 0 a third.
        val userNum = TimeUtil.getBetweenHours(item.expired_time).toInt()
        if (userNum > 0) {
            // Integer division drops part days: 47 hours shows 1, and 23 hours shows 0 while still
            // using the positive label.
            helper.setText(
                R.id.time,
                String.format(mContext.getString(R.string.FAMILY1171), userNum / 24)
            )
            helper.setTextColor(R.id.time, ContextCompat.getColor(mContext, R.color.color_black4))
        } else if (userNum == 0) {
            helper.setText(R.id.time, mContext.getString(R.string.FAMILY1172))
            helper.setTextColor(R.id.time, ContextCompat.getColor(mContext, R.color.color_blue17))
        } else {
            helper.setText(R.id.time, mContext.getString(R.string.FAMILY1173))
            helper.setTextColor(R.id.time, ContextCompat.getColor(mContext, R.color.color_gray20))
        }

        if (item.description.isEmpty()) {
            // setGone takes visibility, not goneness: false hides the view, so an empty
            // description removes the line completely.
            helper.setGone(R.id.describe, false)
        } else {
            helper.setGone(R.id.describe, true)
            helper.setText(R.id.describe, item.description)
        }

        // expired_time is compared in seconds against the clock. A value of 0 or below keeps the
        // marker hidden. Otherwise the marker shows once the time is not later than now, e.g.
        // expired_time 1000 with now 2000 shows it.
        if (item.expired_time > 0) {
            if (item.expired_time > System.currentTimeMillis() / 1000) {
                helper.setGone(R.id.expired, false)
            } else {
                helper.setGone(R.id.expired, true)
            }
        } else {
            helper.setGone(R.id.expired, false)
        }
        if (item.isIs_dir) {
            helper.setImageResource(R.id.ic_file, R.mipmap.icon_file_folder)
        } else {
            // Video and image entries load a thumbnail from the share image URL, with a
            // placeholder for their type. Every other type gets a static icon chosen from the file
            // name.
            when (FileTypeUtil.getFileType(item.file_name)) {
                // video
                8 -> {
                    val path = UrlUtil.getShareImageUrl(item)
                    ImageLoader.displayImage(
                        mContext,
                        path,
                        helper.getView(R.id.ic_file),
                        R.drawable.ic_video
                    )
                }
                // image
                10 -> {
                    ImageLoader.displayImage(
                        mContext,
                        UrlUtil.getShareImageUrl(item),
                        helper.getView(R.id.ic_file),
                        R.drawable.ic_image_2
                    )
                }
                else -> {
                    helper.setImageResource(
                        R.id.ic_file,
                        FileTypeUtil.getFileTypeSrc(item.file_name)
                    )
                }
            }

        }
        // Registers child clicks on the three action areas; the listener set on this adapter tells
        // them apart by view id.
        helper.addOnClickListener(R.id.rl_share)
        helper.addOnClickListener(R.id.rl_edit)
        helper.addOnClickListener(R.id.rl_delete)
    }
}
