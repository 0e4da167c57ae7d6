/*
 * Sets a fixed text colour in the two-argument constructor, which the one-argument constructor
 * chains to, so every instance starts with that colour.
 */
package com.cyretix.anybox.ui.main.planet.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The notice types' marquee, in blue.
 */
public class MarqueeBlueTextView extends MarqueeTextView {

    public MarqueeBlueTextView(Context context) {
        this(context, null);
    }

    public MarqueeBlueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFF3A7BF6);
    }
}
