/*
 * Carries an Int iTab and a Boolean bTab that defaults to false; the JvmName annotations give Java
 * callers getiTab/setiTab and isbTab/setbTab, and JvmOverloads adds a one-argument constructor.
 */
package com.cyretix.anybox.event

class TabEvent @JvmOverloads constructor(
    @get:JvmName("getiTab") @set:JvmName("setiTab") var iTab: Int,
    @get:JvmName("isbTab") @set:JvmName("setbTab") var bTab: Boolean = false
)
