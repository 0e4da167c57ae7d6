/*
 * Holds a mutable Int validTime and a mutable Boolean isCheck.
 */
package com.cyretix.anybox.bean

class SelectDateInfo(var validTime: Int,var isCheck: Boolean) {
}
