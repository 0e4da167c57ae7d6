/*
 * Evaluator that moves from start to end with a brief overshoot past end before settling, shaped
 * by the constant s.
 */
package com.cyretix.anybox.view.popwindow;

import android.animation.TypeEvaluator;

public class KickBackAnimator implements TypeEvaluator<Float> {

    private final float s;
    float mDuration;

    public KickBackAnimator() {
        s = 1.70158f;
        mDuration = 0;
    }

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float start, Float end) {
        // mDuration must be nonzero, because t/d reduces to fraction. Example: start 600, end 0
        // and fraction 0.5 give about -53, which is past end.
        float t = mDuration * fraction;
        float b = start;
        float c = end - start;
        float d = mDuration;
        return c * ((t = t / d - 1) * t * ((s + 1) * t + s) + 1) + b;
    }

    public Float calculate(float t, float b, float c, float d) {
        return c * ((t = t / d - 1) * t * ((s + 1) * t + s) + 1) + b;
    }

}
