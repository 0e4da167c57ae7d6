/*
 * Splits a task into executeOnThread, which produces a T, and callbackOnUi, which consumes it.
 */
package com.cyretix.anybox.ui.main.upload.inter;

public interface IThreadCallback<T> {

    T executeOnThread();

    void callbackOnUi(T t);

}
