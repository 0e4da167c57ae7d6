/*
 * Strips every code point above U+FFFF and in U+2600..U+27BF from text being entered, leaving the
 * input untouched when nothing was stripped.
 */
package com.cyretix.anybox.util.filter

import android.text.InputFilter
import android.text.Spanned

/** Drops emoji (surrogate pairs and the symbol blocks) from typed names. */
class EmojiFilter : InputFilter {
    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        val text = source.subSequence(start, end).toString()
        val kept = text.codePoints().filter { !(it > 0xFFFF || it in 0x2600..0x27BF) }
            .collect({ StringBuilder() }, { b, c -> b.appendCodePoint(c) }, { a, b -> a.append(b) })
        // Lengths compare chars, and kept pairs are re-appended whole, so equal lengths mean
        // nothing was dropped; null then accepts the source as typed.
        return if (kept.length == text.length) null else kept.toString()
    }
}
