/*
 * Clips the image's drawing to the largest circle centred in the view, rebuilt on each draw from
 * the current size; a 200 by 100 px view gives radius 50 at (100, 50).
 */
package com.cyretix.anybox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView whose picture is drawn inside the largest circle that fits the view. */
public class CircleView extends AppCompatImageView {
    /**
     * One path reused on every draw, so onDraw allocates nothing.
     */
    private final Path circle = new Path();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore keep the clip from reaching drawing done after the image.
        int save = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
