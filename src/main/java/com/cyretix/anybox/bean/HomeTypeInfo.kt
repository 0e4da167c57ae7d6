/*
 * Holds a mutable Int path and a mutable String name.
 */
package com.cyretix.anybox.bean

class HomeTypeInfo(var path: Int,var name:String) {
}
