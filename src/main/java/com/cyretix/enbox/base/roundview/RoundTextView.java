/*
 * Text view that passes its XML attributes to a RoundViewDelegate and keeps that delegate for
 * later changes.
 */
package com.cyretix.enbox.base.roundview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view on a rounded background (see RoundViewDelegate).
 */
public class RoundTextView extends AppCompatTextView {

    private final RoundViewDelegate mDelegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RoundViewDelegate(this, context, attrs);
    }

    /**
     * Lets callers change the colour through the delegate's setBackgroundColor, which also
     * installs the rounded drawable on a view that kept its own background.
     */
    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }
}
