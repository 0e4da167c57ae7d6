/*
 * Holds a Double pic, an Int type and a mutable isCheck selection flag.
 */
package com.cyretix.anybox.bean

class ComboPicInfo(
        var pic: Double,

        var type: Int,

        var isCheck: Boolean
)
