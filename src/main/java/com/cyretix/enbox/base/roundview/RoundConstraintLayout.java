/*
 * A ConstraintLayout that passes itself, its context and its XML attributes to a RoundViewDelegate
 * when it is built; the delegate is not kept.
 */
package com.cyretix.enbox.base.roundview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A constraint layout on a rounded background (see RoundViewDelegate).
 */
public class RoundConstraintLayout extends ConstraintLayout {

    public RoundConstraintLayout(Context context) {
        // A view built in code has no attributes, so the delegate gets null.
        this(context, null);
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RoundViewDelegate(this, context, attrs);
    }
}
