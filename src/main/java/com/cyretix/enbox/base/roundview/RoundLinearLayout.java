/*
 * A LinearLayout that passes itself, its context and its attributes to a RoundViewDelegate when it
 * is built; the delegate is not kept.
 */
package com.cyretix.enbox.base.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout on a rounded background (see RoundViewDelegate).
 */
public class RoundLinearLayout extends LinearLayout {

    public RoundLinearLayout(Context context) {
        // A view built in code gives the delegate null attributes.
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new RoundViewDelegate(this, context, attrs);
    }
}
