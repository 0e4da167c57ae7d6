/*
 * Shows an editable text field in a BaseDialogPercent-sized dialog and passes the entered text to
 * an EditCallback when OK is pressed. The chainable setters only store values; initView reads them
 * to fill the title, icon, hint and initial text, so they take effect only if set before initView
 * runs. A text watcher keeps a character counter and a clear button in step with the field.
 */
package com.cyretix.enbox.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyretix.anybox.ui.dialog.BaseDialogPercent;
import com.cyretix.enbox.R;

public class EditDialog extends BaseDialogPercent {
    EditCallback callback;

    String hintTxt;

    String originText;

    String dlgTitle;

    /**
     * Zero means no icon was set, and initView then leaves the layout's own image in place.
     */
    int iconID;

    public interface EditCallback {
        void ok(String txt);
    }

    public EditDialog setCallback(EditCallback callback) {
        this.callback = callback;
        return this;
    }

    public EditDialog setHint(String hint) {
        this.hintTxt = hint;
        return this;
    }

    public EditDialog setTitle(String title) {
        this.dlgTitle = title;

        return  this;
    }

    public EditDialog setOriginTxt(String originTxt) {
        this.originText = originTxt;

        return this;
    }

    public EditDialog setIcon(int id) {
        this.iconID = id;

        return this;
    }

    /**
     * percent is passed unchanged to the base class.
     */
    public EditDialog(Activity activity, float percent) {
        super(activity, percent);


    }

    @Override
    protected void initView(final View root) {
        TextView title = root.findViewById(R.id.title);

        title.setText(dlgTitle);
        EditText editText = root.findViewById(R.id.dept_edit);
        ImageView icon =  root.findViewById(R.id.type_icon);

        if (iconID != 0) {
            icon.setImageResource(iconID);
        }

        if (!TextUtils.isEmpty(hintTxt)) {
            editText.setHint(hintTxt);
        }

        // Set before the watcher is attached, so this text does not trigger afterTextChanged; the
        // counter is filled by the later setMaxStr call instead.
        if (!TextUtils.isEmpty(originText)) {
            editText.setText(originText);
        }

        final View clean = root.findViewById(R.id.iv_clean);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setMaxStr(s.toString());

                // Clearing the field, including through the clean view, lands here with length 0
                // and hides the clean view again.
                if (s.length() > 0) {
                    clean.setVisibility(View.VISIBLE);
                } else {
                    clean.setVisibility(View.GONE);
                }
            }
        });

        root.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());

        root.findViewById(R.id.ok).setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs; the captured EditText is still
            // read afterwards for the text passed to ok.
            dismiss();

            if (callback != null) {
                callback.ok(editText.getText().toString());
            }
        });

        // Sets the initial counter for the original text, for example "abc" gives 3 of 20, while
        // null or empty gives 0.
        setMaxStr(this.originText);
        clean.setOnClickListener(v -> editText.setText(""));
    }

    /**
     * Formats edit_max_input with the current length and the fixed limit 20; it only updates the
     * label text.
     */
    private void setMaxStr(String str) {
        int maxInputNumber = 20;
        // Uses the base class's mRootView, so it can only run once that root view is set.
        TextView maxView = mRootView.findViewById(R.id.max_input);

        maxView.setText(mRootView.getContext().getString(R.string.edit_max_input, !TextUtils.isEmpty(str)
                ? str.length() : 0, maxInputNumber));
    }


    @Override
    protected int getLayout() {
        return R.layout.dlg_edit;
    }
}
