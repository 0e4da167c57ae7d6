/*
 * Callback for dialog clicks that passes the clicked button index and a string payload.
 */
package com.cyretix.anybox.ui.dialog;

import android.content.DialogInterface;

public interface OnClickListenerCallback {
    void onClick(DialogInterface dialog, int which, String data);
}
