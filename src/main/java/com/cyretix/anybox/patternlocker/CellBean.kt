package com.cyretix.anybox.patternlocker

/** One of the nine cells of the pattern locker: its index, centre, radius and whether it is hit. */
class CellBean(val id: Int, val x: Float, val y: Float, val radius: Float) {
    var isHit = false

    fun contains(px: Float, py: Float): Boolean =
        (px - x) * (px - x) + (py - y) * (py - y) <= radius * radius
}
