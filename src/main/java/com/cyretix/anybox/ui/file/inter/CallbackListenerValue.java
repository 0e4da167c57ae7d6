/*
 * Callback contract receiving a string value with a type id and item type.
 */
package com.cyretix.anybox.ui.file.inter;

public interface CallbackListenerValue {
    void callBackVoid(String value, int typeId, int itemType);
}
