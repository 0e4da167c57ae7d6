/*
 * Contract for views that can show and hide a loading indicator.
 */
package com.cyretix.anybox.base

interface BaseView {
    fun showLoading()

    fun hideLoading()
}
