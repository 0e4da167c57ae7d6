/*
 * Sets a fixed text colour in the two-argument constructor, which the one-argument constructor
 * chains to, so every instance starts with that colour.
 */
package com.cyretix.anybox.ui.main.planet.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home banner's marquee, in white.
 */
public class MarqueeWhiteTextView extends MarqueeTextView {

    public MarqueeWhiteTextView(Context context) {
        this(context, null);
    }

    public MarqueeWhiteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFFFFFFFF);
    }
}
