/*
 * Callback with a single no-argument checkItem method; no item data is passed.
 */
package com.cyretix.anybox.ui.main.upload.inter;

public interface IUoplodCallback {

    void checkItem();
}
