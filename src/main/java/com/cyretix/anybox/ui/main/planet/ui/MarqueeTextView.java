/*
 * Rotates a one-line text through an array of strings. setTextArraysAndClickListener shows the
 * first string at once through the shared runnable next, which reposts itself every 3000 ms only
 * while there are two or more strings. Attaching to a window clears any pending tick and starts a
 * fresh delayed one, and detaching removes pending ticks.
 */
package com.cyretix.anybox.ui.main.planet.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that shows the given texts in turn, one every three seconds (search hints,
 * notices).
 */
public class MarqueeTextView extends AppCompatTextView {
    private String[] texts = new String[0];
    /**
     * This index is never wrapped; the modulo in next keeps the lookup in range, so with 3 texts
     * the shown entries run 0, 1, 2, 0.
     */
    private int index;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (texts.length == 0) {
                return;
            }
            setText(texts[index % texts.length]);
            index++;
            if (texts.length > 1) {
                postDelayed(this, 3000);
            }
        }
    };

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextArraysAndClickListener(String[] textArrays) {
        // The pending tick is cleared first so that repeated calls don't leave two chains posting
        // at once.
        removeCallbacks(next);
        // A null array becomes an empty one, which next treats as nothing to show.
        texts = textArrays == null ? new String[0] : textArrays;
        index = 0;
        next.run();
    }

    /** As above; color, when not -1, is the text colour. */
    public void setTextArraysAndClickListener(String[] textArrays, int color) {
        if (color != -1) {
            setTextColor(color);
        }
        setTextArraysAndClickListener(textArrays);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        if (texts.length > 1) {
            postDelayed(next, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
