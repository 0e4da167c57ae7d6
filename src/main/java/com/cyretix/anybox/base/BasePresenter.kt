/*
 * Holds the view through a weak reference so the presenter does not keep it alive. getView returns
 * null before attachView, after detachView, or once the view has been collected.
 */
package com.cyretix.anybox.base

import java.lang.ref.Reference
import java.lang.ref.WeakReference

open class BasePresenter<V> {
    protected var mView: Reference<V?>? = null

    /**
     * 绑定View，一般在初始化中调用该方法
     */
    fun attachView(view: V) {
        mView = WeakReference<V?>(view)
    }

    /**
     * View是否绑定
     */
    fun isViewAttached(): Boolean {
        return mView != null && mView?.get() != null
    }

    /**
     * 解除绑定View
     */
    open fun detachView() {
        if (mView != null) {
            mView?.clear()
            mView = null
        }
    }

    fun getView(): V? {
        return if (mView == null) null else mView!!.get()
    }
}
