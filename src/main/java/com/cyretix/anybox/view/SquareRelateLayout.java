/*
 * Makes the height follow the width by measuring a RelativeLayout with its width spec on both
 * axes.
 */
package com.cyretix.anybox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout as tall as it is wide (the grids' picture cells).
 */
public class SquareRelateLayout extends RelativeLayout {

    public SquareRelateLayout(Context context) {
        super(context);
    }

    public SquareRelateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec as well; for example, an exact 300 px width
        // measures as 300 by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
