/*
 * Caps an input field at a weighted length, where each character in the CJK range counts as two
 * and any other character counts as one. When dest plus source would go past the cap, filter
 * returns the longest prefix of source that fits.
 */
package com.cyretix.anybox.util.filter

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

class ChineseLengthFilter(val length: Int) : InputFilter {
    // 正则表达式匹配中文字符
    private var regEx = "[\\u4e00-\\u9fa5]"

    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence {
        // This is the weighted length of dest after dropping the span being replaced. The whole
        // source is weighed, not just start..end.
        val dIndex = dest.toString().removeRange(dstart, dend).let { it.length + getChineseCount(it) }
        val sIndex = source.toString().length + getChineseCount(source.toString())
        if (dIndex + sIndex > length) {
            //可输入的长度
            var iLength = length - dIndex
            var content = ""
            var index = 0
            // A wide character that no longer fits is skipped but still uses up 2, which ends the
            // loop. For example, with 3 left, "ab中" gives "ab".
            while (iLength > 0) {
                val ch = source[index]
                if (isChinest(ch.toString())) {
                    if (iLength >= 2) {
                        content += ch
                    }
                    iLength -= 2
                } else {
                    content += ch
                    iLength -= 1
                }
                index++
            }
            return content
        }
        return source
    }

    /**
     * 统计字符串中中文字符的个数
     *
     */
    private fun getChineseCount(str: String): Int {
        var chineseCount = 0
        val pattern = Pattern.compile(regEx)
        val matcher = pattern.matcher(str)
        while (matcher.find()) {
            val numChars = matcher.groupCount()
            // The pattern has no groups, so groupCount is 0 and this loop adds one per match.
            for (i in 0..numChars) {
                chineseCount++
            }
        }
        return chineseCount
    }

    private fun isChinest(source: String): Boolean {
        return Pattern.matches(regEx, source)
    }
}
