package com.cyretix.enbox.base.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyretix.enbox.R;

/**
 * Draws the rounded background of a Round* view from its attributes: rv_backgroundColor,
 * rv_cornerRadius, rv_strokeWidth and rv_strokeColor. A view that sets none of them keeps its own
 * background until a colour is set from code.
 */
public class RoundViewDelegate {

    private final View mView;
    private final GradientDrawable mBackground = new GradientDrawable();

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        mView = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        mBackground.setColor(ta.getColor(R.styleable.RoundView_rv_backgroundColor, 0));
        mBackground.setCornerRadius(ta.getDimension(R.styleable.RoundView_rv_cornerRadius, 0));
        mBackground.setStroke(ta.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0),
                ta.getColor(R.styleable.RoundView_rv_strokeColor, 0));
        boolean styled = ta.getIndexCount() > 0;
        ta.recycle();
        if (styled) {
            mView.setBackground(mBackground);
        }
    }

    public void setBackgroundColor(int color) {
        mBackground.setColor(color);
        if (mView.getBackground() != mBackground) {
            mView.setBackground(mBackground);
        }
        mView.invalidate();
    }
}
