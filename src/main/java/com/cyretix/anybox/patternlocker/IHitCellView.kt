package com.cyretix.anybox.patternlocker

import android.graphics.Canvas

/** Draws a hit cell of the pattern locker. */
interface IHitCellView {
    fun draw(canvas: Canvas, cell: CellBean, isError: Boolean)
}
