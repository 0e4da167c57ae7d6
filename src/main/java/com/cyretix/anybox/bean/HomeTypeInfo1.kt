/*
 * Holds a mutable Int path, a mutable String name and a mutable Int index.
 */
package com.cyretix.anybox.bean

class HomeTypeInfo1(var path: Int,var name:String,var index:Int) {
}
