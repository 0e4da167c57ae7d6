// Stand-in for material-dialogs 0.9's com.afollestad.materialdialogs.MaterialDialog (own code,
// written from the app's callers). The served 0.9.6.0 names android.support types, which this
// build does not have, so this is an android.app.AlertDialog that shows the builder's title,
// content, list items or input field and buttons, and calls the callbacks. A button or list item
// closes the dialog after its callback, as the callers expect.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    private final EditText inputEditText;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.inputCallback != null) {
            inputEditText = new EditText(context);
            inputEditText.setInputType(builder.inputType != -1 ? builder.inputType : InputType.TYPE_CLASS_TEXT);
            inputEditText.setHint(builder.inputHint);
            if (builder.inputPrefill != null) {
                inputEditText.setText(builder.inputPrefill);
                inputEditText.setSelection(inputEditText.length());
            }
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    context.getResources().getDisplayMetrics());
            FrameLayout frame = new FrameLayout(context);
            frame.setPadding(pad, pad / 2, pad, 0);
            frame.addView(inputEditText);
            setView(frame);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            inputEditText = null;
        }
        if (builder.items != null) {
            CharSequence[] items = builder.items;
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
            list.setOnItemClickListener((parent, view, position, id) -> {
                dismiss();
                if (builder.itemsCallback != null) {
                    builder.itemsCallback.onSelection(this, view, position, items[position]);
                }
            });
            setView(list);
        }
        CharSequence positive = builder.positiveText;
        if (positive == null && inputEditText != null) {
            // An input dialog needs a button to confirm its text, even when none was named.
            positive = context.getText(android.R.string.ok);
        }
        if (positive != null) {
            setButton(DialogInterface.BUTTON_POSITIVE, positive, (d, w) -> {
                // Here the input callback runs before onPositive, while material-dialogs calls the
                // onPositive callback first and the input callback after it.
                if (builder.inputCallback != null) {
                    builder.inputCallback.onInput(this, inputEditText.getText());
                }
                if (builder.onPositive != null) {
                    builder.onPositive.onClick(this, DialogAction.POSITIVE);
                }
            });
        }
        if (builder.negativeText != null) {
            setButton(DialogInterface.BUTTON_NEGATIVE, builder.negativeText, (d, w) -> {
                if (builder.onNegative != null) {
                    builder.onNegative.onClick(this, DialogAction.NEGATIVE);
                }
            });
        }
    }

    /** The input field of a dialog built with input(...), or null. */
    public EditText getInputEditText() {
        return inputEditText;
    }

    public static class Builder {

        protected final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private int inputType = -1;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;
        private CharSequence[] items;
        private ListCallback itemsCallback;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Title, content and button texts take only string resource ids here, while
         * material-dialogs' Builder also has overloads that take a CharSequence.
         */
        public Builder title(@StringRes int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder content(@StringRes int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        public Builder positiveText(@StringRes int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(@StringRes int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public Builder items(@ArrayRes int itemsRes) {
            items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            itemsCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
