/*
 * Holds a validTime value with two separate mutable flags, isCheck and isCheck1.
 */
package com.cyretix.anybox.bean

class SelectBroadbandSpeedInfo(
        var validTime: Int,
        var isCheck: Boolean,
        var isCheck1: Boolean
)
