package com.cyretix.anybox.ui.main.listener;

/**
 * Hands a text (a name, a code, a password, ...) back from a dialog or helper to its caller.
 */
public interface PublicCallbackListener {
    void callBackCid(String cid);
}
