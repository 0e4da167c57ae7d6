/*
 * Turns touches into a list of hit cell ids and draws lines between them. Cells are rebuilt by
 * CellFactory on each size change. A press clears the last pattern, and each press, move or
 * release adds the first cell under the finger that is not yet hit. A release reports the whole
 * list. The listener gets onStart, onChange after each new cell, onComplete and onClear. Hit cells
 * are drawn by the IHitCellView when one is set.
 */
package com.lib.izq.patternlocker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cyretix.anybox.patternlocker.CellBean
import com.cyretix.anybox.patternlocker.IHitCellView
import com.cyretix.anybox.patternlocker.OnPatternChangeListener

/** A 3x3 grid of cells; a finger drawn over them makes a pattern, the list of hit cell indexes. */
class PatternLockerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * These are read in onDraw, so a change shows at the next redraw.
     */
    var normalColor = Color.LTGRAY
    var hitColor = Color.parseColor("#2196F3")
    var errorColor = Color.RED

    private var hitCellView: IHitCellView? = null
    private var listener: OnPatternChangeListener? = null
    private var cells: List<CellBean> = emptyList()
    private val hitIndexList = ArrayList<Int>()
    private var isError = false
    /**
     * The finger's latest position. onDraw draws a trailing line to it while x is above zero, and
     * a release resets it to 0 to hide that line.
     */
    private var endX = 0f
    private var endY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 6f }

    /**
     * Returns this so setup calls can be chained; build only triggers a redraw.
     */
    fun setHitCellView(view: IHitCellView): PatternLockerView {
        hitCellView = view
        return this
    }

    fun build() = invalidate()

    fun setOnPatternChangedListener(listener: OnPatternChangeListener?) {
        this.listener = listener
    }

    /** Shows the drawn pattern as wrong (true) or right (false). */
    fun updateStatus(isError: Boolean) {
        this.isError = isError
        invalidate()
    }

    /**
     * Resets the list, every cell's hit flag and the error state, then tells the listener. Since a
     * press calls this too, onClear also fires at the start of each new pattern.
     */
    fun clearHitState() {
        hitIndexList.clear()
        cells.forEach { it.isHit = false }
        isError = false
        invalidate()
        listener?.onClear(this)
    }

    /**
     * Uses the smaller side so the grid stays square. Until the first size change, cells is empty
     * and touches hit nothing.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val side = Math.min(w, h)
        cells = CellFactory(side, side).cellBeanList
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        endX = event.x
        endY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                clearHitState()
                listener?.onStart(this)
                // A press that lands on a cell counts that cell at once, after onStart.
                hit(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> hit(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                hit(event.x, event.y)
                endX = 0f
                endY = 0f
                // A release with no cell hit reports nothing. The list is copied, so the listener
                // may keep it.
                if (hitIndexList.isNotEmpty()) listener?.onComplete(this, ArrayList(hitIndexList))
            }
        }
        invalidate()
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true
    }

    private fun hit(x: Float, y: Float) {
        // Only cells not yet hit can be added, so a pattern holds each id at most once. For
        // example, sliding back over cell 4 adds nothing.
        val cell = cells.firstOrNull { !it.isHit && it.contains(x, y) } ?: return
        cell.isHit = true
        hitIndexList.add(cell.id)
        listener?.onChange(this, ArrayList(hitIndexList))
    }

    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.STROKE
        paint.color = if (isError) errorColor else hitColor
        // Joins each pair of consecutive hits. For example, ids 0, 4 and 8 give two lines.
        for (i in 1 until hitIndexList.size) {
            val a = cells[hitIndexList[i - 1]]
            val b = cells[hitIndexList[i]]
            canvas.drawLine(a.x, a.y, b.x, b.y, paint)
        }
        // The trailing line shows only while a finger is down, because a release zeroes endX.
        if (hitIndexList.isNotEmpty() && endX > 0) {
            val last = cells[hitIndexList.last()]
            canvas.drawLine(last.x, last.y, endX, endY, paint)
        }
        for (cell in cells) {
            // A hit cell with no IHitCellView set is drawn as a normal small circle.
            if (cell.isHit && hitCellView != null) {
                hitCellView!!.draw(canvas, cell, isError)
            } else {
                paint.color = normalColor
                canvas.drawCircle(cell.x, cell.y, cell.radius / 3, paint)
            }
        }
    }
}
