package com.cyretix.anybox.ui.main.listener;

/**
 * Hands a number (a chosen index, type or id) back from a dialog or view to its caller.
 */
public interface CallbackListener {
    void callBackCid(int cid);
}
