package com.cyretix.anybox.ui.main.planet.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A post's body: shows at most its maximum lines (3 unless set) and opens to the whole text on a
 * tap, closing again on the next.
 */
public class ExpandableTextView extends AppCompatTextView {
    private int collapsedLines;
    private boolean maxLinesSet;
    private boolean expanded;
    private boolean hasAnimation;
    private boolean closeInNewLine;
    private int width;

    {
        if (!maxLinesSet) collapsedLines = 3;
    }

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initWidth(int width) {
        this.width = width;
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    @Override
    public void setMaxLines(int maxLines) {
        collapsedLines = maxLines;
        maxLinesSet = true;
        super.setMaxLines(expanded ? Integer.MAX_VALUE : maxLines);
    }

    /** Shows text collapsed; a tap toggles between collapsed and whole. */
    public void setOriginalText(CharSequence text) {
        expanded = false;
        super.setMaxLines(collapsedLines);
        setText(text);
        setOnClickListener(v -> {
            expanded = !expanded;
            super.setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
        });
    }
}
