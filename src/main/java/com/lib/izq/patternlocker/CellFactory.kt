/*
 * Computes the nine pattern-lock cells once for the given size, on the first read of cellBeanList.
 */
package com.lib.izq.patternlocker

import com.cyretix.anybox.patternlocker.CellBean

class CellFactory(private val width: Int, private val height: Int) {
    // 3x3 网格，每个单元中心位于 1/8、4/8、7/8 处，半径为宽度的 1/8
    val cellBeanList: ArrayList<CellBean> by lazy {
        val cellBeanList = ArrayList<CellBean>()
        val cellWidth = width / 8f
        val cellHeight = height / 8f
        for (i in 0 until 3) {
            for (j in 0 until 3) {
                // Indexes run from 0 to 8 row by row. With width 800, cellWidth is 100 and the
                // centres fall at x 100, 400 and 700.
                cellBeanList.add(CellBean((j + i * 3), (j * 3 + 1) * cellWidth, (i * 3 + 1) * cellHeight, cellWidth))
            }
        }

        cellBeanList
    }
}
