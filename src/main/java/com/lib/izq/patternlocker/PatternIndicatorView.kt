/*
 * Draws a small preview of the cells that CellFactory lays out in the largest square that fits the
 * view. updateState stores the hit indexes and the error flag, then redraws. Hit cells are filled,
 * red on error and blue otherwise; the other cells are light grey outlines.
 */
package com.lib.izq.patternlocker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A small copy of the grid that shows the last drawn pattern. */
class PatternIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val hitIndexList = ArrayList<Int>()
    private var isError = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Copies the entries into its own list, so later changes to the caller's list do not show.
     * Null clears the preview.
     */
    fun updateState(hitIndexList: List<Int>?, isError: Boolean) {
        this.hitIndexList.clear()
        if (hitIndexList != null) this.hitIndexList.addAll(hitIndexList)
        this.isError = isError
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val side = Math.min(width, height)
        // Cells are rebuilt on every draw from the current size and drawn at half their radius.
        for (cell in CellFactory(side, side).cellBeanList) {
            val hit = cell.id in hitIndexList
            paint.style = if (hit) Paint.Style.FILL else Paint.Style.STROKE
            paint.color = if (!hit) Color.LTGRAY else if (isError) Color.RED else Color.parseColor("#2196F3")
            canvas.drawCircle(cell.x, cell.y, cell.radius / 2, paint)
        }
    }
}
