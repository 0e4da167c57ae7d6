/*
 * Binds each DeviceInfo row of a device list: an online status icon and text, a storage bar and
 * size text, a name cut to a display width, and for admin rows a VIP badge that opens
 * SetMealActivity1. Binding also reads and writes the shared AccountManager.mDevice. When no
 * device is set, an online row becomes the current device. When the current device's row shows it
 * offline, the current device is cleared and ConnectStatus(0) is posted. Name trimming counts each
 * character matched by regEx as width 2 and any other character as 1, through getStrLen,
 * getChCount and isChCharacter.
 */
package com.cyretix.anybox.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.bean.DeviceInfo
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.ui.main.meal.SetMealActivity1
import com.cyretix.anybox.util.ActivityUtils
import com.cyretix.anybox.util.ByteUtil
import com.cyretix.anybox.util.LUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus

class DeviceListAdapter : BaseQuickAdapter<DeviceInfo, BaseViewHolder>(R.layout.item_device_list) {

    companion object {
        private var regEx = "[\u4e00-\u9fa5]"

        // 判断一个字符是否是中文
        private fun isChCharacter(`val`: String?): Boolean {
            // Only a single-character string can match, so null, empty or longer input returns
            // false.
            if (`val` == null || `val`.isEmpty()) return false
            if (`val`.length > 1) {
                return false
            }
            val p = Pattern.compile(regEx)
            val m = p.matcher(`val`)
            return m.matches()
        }

        // 获取字符串中包含中文的个数
        private fun getChCount(`val`: String): Int {
            val p = Pattern.compile(regEx)
            val m = p.matcher(`val`)
            var count = 0
            // find() steps through non-overlapping matches, so the count is the number of matching
            // characters; for example, three plain letters plus two matching characters give 2.
            while (m.find()) {
                count += 1
            }
            return count
        }
    }

    override fun convert(helper: BaseViewHolder, item: DeviceInfo) {

        helper.setText(R.id.tv_bar_code, "设备型号：" + item.bar_code)
        val progressBar = helper.getView<ProgressBar>(R.id.progressBar)
        // With no current device, the first online row bound here becomes AccountManager.mDevice.
        if (AccountManager.mDevice != null) {

            // Rows are matched to the current device by bar_code only. tv_point is visible only on
            // that row, only while it is online and connectStatus is 2; every other case makes it
            // invisible.
            if (AccountManager.mDevice.bar_code == item.bar_code) {
                if (AccountManager.connectStatus == 2) {
                    if (item.is_online == 1) {
                        helper.setGone(R.id.tv_point, true)
                    } else {
                        helper.setVisible(R.id.tv_point, false)
                    }
                } else {
                    helper.setVisible(R.id.tv_point, false)
                }
                LUtil.d("DeviceListAdapter >> " + item.is_online)
                // If the current device's row is offline, the current device is dropped and
                // ConnectStatus(0) is posted, and TaskService stops itself on that event.
                if (item.is_online != 1) {
                    AccountManager.mDevice = null
                    EventBus.getDefault().post(ConnectStatus(0))
                }
            } else {
                helper.setVisible(R.id.tv_point, false)
            }
        } else {
            if (item.is_online == 1) {
                AccountManager.mDevice = item
            }
            helper.setVisible(R.id.tv_point, false)
        }
        if (item.is_online == 1) {
            helper.setText(R.id.tv_status, R.string.FAMILY0923)
            helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_blue17))
            helper.setBackgroundRes(R.id.iv_status, R.drawable.vector_drawable_icon_svg_blue_network_open)
        } else {
            helper.setText(R.id.tv_status, R.string.FAMILY0558)
            helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_gray17))
            helper.setBackgroundRes(R.id.iv_status, R.drawable.vector_drawable_icon_svg_grey_network_close)
        }
        // Zero or negative usage shows an empty bar. Otherwise the percentage is rounded up, so 1
        // byte used of 1000 gives ceil(0.1) = 1.
        if (item.current_use_storage <= 0) {
            progressBar.progress = 0
        } else {
            progressBar.progress = Math.ceil(item.current_use_storage * 100 / (1.0 * item.max_storage)).toInt()
        }
        helper.setText(R.id.tv_device_size, ByteUtil.byte2FitMemorySize(item.current_use_storage) + "/" + ByteUtil.byte2FitMemorySize(item.max_storage))
        // Admin rows are trimmed to width 10 instead of 15 and show the yellow VIP badge.
        if (item.is_admin == 1) {
            helper.setText(R.id.tv_name, subStrByLen(item.cloud_name, 10))
            val llComboVip = helper.getView<LinearLayout>(R.id.ll_combo_vip)
            val tvVipStatus = helper.getView<TextView>(R.id.tv_vip_status)
            val ivVipStatus = helper.getView<ImageView>(R.id.iv_vip_status)
            llComboVip.visibility = View.VISIBLE
            llComboVip.background = mContext.getDrawable(R.drawable.shape_yellow_radius4)
            ivVipStatus.setImageDrawable(mContext.getDrawable(R.mipmap.icon_have_vip))
            tvVipStatus.text = mContext.resources.getString(R.string.FAMILY1135)
            tvVipStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_yellow4))
            llComboVip.setOnClickListener { ActivityUtils.nextC(mContext, SetMealActivity1::class.java) }
        } else {
            helper.setText(R.id.tv_name, subStrByLen(item.cloud_name, 15))
        }
    }

    /**
     * Returns str unchanged when its width fits length. Otherwise it keeps leading characters
     * while the running width stays within length, then appends "...". For example, with length
     * 10, a name of twelve width-1 characters keeps ten of them plus "...". A width-2 character
     * that would cross the limit is dropped rather than split.
     */
    fun subStrByLen(str: String?, length: Int): String {
        if (str == null || str.isEmpty()) return ""
        val len = getStrLen(str)
        return if (len > length) {
            val subString = StringBuilder()
            // i - 一共的宽度(英文就是1 中文为2)  j -  字符串的长度
            var i = 0
            var j = 0
            while (i <= length && j < str.length) {
                val forCount = str[j]
                // 标识是否为中文
                val isChinese = isChCharacter(forCount.toString())
                i += if (isChinese) {
                    2
                } else {
                    1
                }
                if (i > length) {
                    subString.append("...")
                    return subString.toString()
                }
                subString.append(forCount)
                j += 1
            }
            subString.append("...")
            subString.toString()
        } else {
            str
        }
        //未超过字符串长度限制返回本身
    }

    /**
     * 计算 String 类型数据的长度 含有中文字符和英文按两个字节计算
     */
    fun getStrLen(`val`: String?): Int {
        if (`val` == null || `val`.isEmpty()) return 0
        // The width is the length plus the count of matching characters, so two such characters
        // and three others give 5 + 2 = 7.
        return `val`.length + getChCount(`val`)
    }

}
