package com.cyretix.anybox.ui.dialog;

import android.content.Context;

/** A hint after an action (title, message, one button): shown as a PromptDialog. */
public class PromptHintDialog {

    public static class Builder extends PromptDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
