/*
 * A numeric EditText capped at LENGTH characters. A text watcher checks the length after each
 * change and hands the full text to the listener once it reaches LENGTH.
 */
package com.cyretix.anybox.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The field of a 6-digit SMS code; the listener gets the code once all six digits are in. */
public class VerificationCodeInput extends AppCompatEditText {
    /**
     * This one constant is both the input cap and the completion trigger, so changing it changes
     * both.
     */
    public static final int LENGTH = 6;

    public interface Listener {
        void onComplete(String content);
    }

    private Listener listener;

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input beyond six characters is dropped, so the text can reach LENGTH but never pass it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires each time the text becomes exactly six long, including after deleting
                // one digit and typing it again. With no listener set it does nothing.
                if (s.length() == LENGTH && listener != null) listener.onComplete(s.toString());
            }
        });
    }

    /**
     * If the text is already complete when the listener is set, no call comes until the next
     * change.
     */
    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }
}
