/*
 * An EditText that passes itself, its context and its attributes to a RoundViewDelegate when it is
 * built; the delegate is not kept here.
 */
package com.cyretix.enbox.base.roundview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input field on a rounded background (see RoundViewDelegate).
 */
public class RoundEditText extends AppCompatEditText {

    public RoundEditText(Context context) {
        // A view built in code passes null attributes to the delegate.
        this(context, null);
    }

    public RoundEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RoundViewDelegate(this, context, attrs);
    }
}
