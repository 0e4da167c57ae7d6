/*
 * Lays out radio buttons left to right and wraps them onto a new row when a row would pass the
 * available width, while keeping RadioGroup's checked-state handling. onMeasure and onLayout each
 * apply the wrap test on their own: measuring adds up row heights and keeps the widest row, and
 * layout places children using the sizes stored by that measure pass, so it depends on onMeasure
 * having run first. Child margins count toward each child's footprint in both passes.
 */
package com.cyretix.anybox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup {
    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // Widest line, total height, and the size of the current line.
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();

        // All children are measured with the group's own specs before the loop, so the measured
        // sizes read below are already set.
        measureChildren(widthMeasureSpec, heightMeasureSpec);//measure

        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);

            // The cast relies on each child's layout params carrying margins, as RadioGroup's
            // params do.
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            // measure
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;
            // Example: width 300, padding 10 on each side, zero margins, children 120x40, 120x50
            // and 120x30. The first two fit (140, then 260), but the third gives 380 > 300 and
            // wraps, so height becomes 50 then 80 and width 240; padding then makes 260x100. If
            // the spec size is 0, every child starts its own row.
            if (lineWidth + childWidth + getPaddingLeft() + getPaddingRight() > sizeWidth) {
                // the child does not fit, start a new line
                height += lineHeight;
                width = Math.max(lineWidth, width);
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                // accumulate the width of the current line
                lineWidth += childWidth;
                // the line is as high as its highest child
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // if this is the last index,add to height
            if (index == childCount - 1) {
                height += lineHeight;
                width = Math.max(lineWidth, width);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        // Only EXACTLY uses the parent's size; AT_MOST and UNSPECIFIED take the computed content
        // size without clamping it.
        int setWidth = (modeWidth != MeasureSpec.EXACTLY) ? width : sizeWidth;
        int setHeight = (modeHeight != MeasureSpec.EXACTLY) ? height : sizeHeight;

        setMeasuredDimension(setWidth, setHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int myLeft = getPaddingLeft();
        int myTop = getPaddingTop();
        int lineHeight = 0;

        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);

            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            // Right edge this child would reach, including right padding, checked against the
            // group's own width r - l.
            int childWidth = myLeft + lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin + getPaddingRight();
            if (childWidth > (r - l)) {
                myLeft = getPaddingLeft();
                // The cursor moves down by the finished row's height, and the new row starts with
                // this child's height.
                myTop += lineHeight;
                lineHeight = getChildAt(index).getMeasuredHeight() + lp.topMargin
                        + lp.bottomMargin;
            } else {
                lineHeight = Math.max(lineHeight,
                        child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }

            int left = myLeft + lp.leftMargin;
            int top = myTop + lp.topMargin;
            int right = left + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);
            // Move the cursor past this child and both its margins so the next child starts there.
            myLeft += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
        }
    }
}
