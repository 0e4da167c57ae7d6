/*
 * Draws a touched pattern-lock cell as three concentric filled circles in one color, picked by
 * whether the pattern is in error. The setters return the instance so both colors can be chained
 * at setup; both start at 0, which is fully transparent until set.
 */
package com.cyretix.anybox.view

import android.graphics.Canvas
import android.graphics.Paint

import com.cyretix.anybox.patternlocker.CellBean
import com.cyretix.anybox.patternlocker.IHitCellView

class RippleLockerHitCellView : IHitCellView {

    private val paint = Paint()
    private var hitColor = 0
    private var errorColor = 0

    init {
        paint.isDither = true
        paint.isAntiAlias = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.FILL
    }

    fun getHitColor(): Int = hitColor

    fun setHitColor(hitColor: Int): RippleLockerHitCellView {
        this.hitColor = hitColor
        return this
    }

    fun getErrorColor(): Int = errorColor

    fun setErrorColor(errorColor: Int): RippleLockerHitCellView {
        this.errorColor = errorColor
        return this
    }

    override fun draw(canvas: Canvas, cell: CellBean, isError: Boolean) {
        val count = canvas.save()
        // The AND keeps the RGB bits and masks the alpha, so an opaque color gets alpha 0x14 for
        // this faint full-radius circle; 0x43 below gives a stronger two-thirds circle, and the
        // inner third uses the color unchanged.
        paint.color = getColor(isError) and 0x14FFFFFF
        canvas.drawCircle(cell.x, cell.y, cell.radius, paint)
        paint.color = getColor(isError) and 0x43FFFFFF
        canvas.drawCircle(cell.x, cell.y, cell.radius * 2f / 3, paint)
        paint.color = getColor(isError)
        canvas.drawCircle(cell.x, cell.y, cell.radius / 3, paint)
        canvas.restoreToCount(count)
    }

    private fun getColor(isError: Boolean) = if (isError) getErrorColor() else getHitColor()
}
