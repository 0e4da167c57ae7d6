/*
 * Draws a dark grey full ring, then a white arc of progress × 3.6 degrees starting at twelve
 * o'clock, and the whole percent in the centre. setProgress clamps the value and asks for a
 * redraw.
 */
package com.cyretix.anybox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top with the progress (0 to 100) and shows its percent. */
public class DonutProgress extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        // Stroke width and text size are density-scaled: 4 dp and 12 dp.
        ring.setStrokeWidth(4 * density);
        text.setColor(Color.WHITE);
        text.setTextSize(12 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped: 120 becomes 100, -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval, so insetting by half its width keeps the ring inside
        // the view.
        float inset = ring.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ring.setColor(Color.DKGRAY);
        canvas.drawArc(bounds, 0, 360, false, ring);
        ring.setColor(Color.WHITE);
        // Canvas angle 0 points right, so -90 starts at the top; progress 25 sweeps 90 degrees to
        // three o'clock.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, ring);
        // The cast drops the fraction, so 99.9 shows 99%; ascent is negative, so this baseline
        // centres the text vertically.
        canvas.drawText((int) progress + "%", getWidth() / 2f, (getHeight() - text.ascent() - text.descent()) / 2, text);
    }
}
