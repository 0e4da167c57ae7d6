/*
 * Generic single-method callback that hands one value of type T back to its caller.
 */
package com.cyretix.anybox.ui.file.inter;

public interface CallbackListenerSelectBean<T> {
    void callBackVoid(T t);
}
