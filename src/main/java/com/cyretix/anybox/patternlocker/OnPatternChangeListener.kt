package com.cyretix.anybox.patternlocker

import com.lib.izq.patternlocker.PatternLockerView

/** Follows a pattern as it is drawn on a PatternLockerView. */
interface OnPatternChangeListener {
    fun onStart(view: PatternLockerView)

    fun onChange(view: PatternLockerView, hitIndexList: MutableList<Int>)

    fun onComplete(view: PatternLockerView, hitIndexList: MutableList<Int>)

    fun onClear(view: PatternLockerView)
}
