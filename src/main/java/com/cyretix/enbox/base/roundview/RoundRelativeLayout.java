/*
 * Relative layout whose constructor passes its XML attributes to a RoundViewDelegate, which may
 * swap in a rounded background.
 */
package com.cyretix.enbox.base.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A relative layout on a rounded background (see RoundViewDelegate).
 */
public class RoundRelativeLayout extends RelativeLayout {

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delegate is not kept, so its background is set only here; this layout has no way to
        // recolour it later.
        new RoundViewDelegate(this, context, attrs);
    }
}
