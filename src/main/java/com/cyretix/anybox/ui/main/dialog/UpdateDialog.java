package com.cyretix.anybox.ui.main.dialog;

import android.content.Context;

import com.cyretix.anybox.view.dialog.CustomProgressDialog;

/**
 * The waiting dialog shown while a file is fetched or updated (showTitle with the text).
 */
public class UpdateDialog extends CustomProgressDialog {

    public UpdateDialog(Context context) {
        super(context);
    }
}
