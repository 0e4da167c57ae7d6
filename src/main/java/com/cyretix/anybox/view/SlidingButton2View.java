/*
 * Wraps SlidingButtonView's listener so that callers get this subclass type back, with no cast
 * needed. The adapter forwards both callbacks to the given listener.
 */
package com.cyretix.anybox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The sliding list row of SlidingButtonView, with a listener that is handed this type. */
public class SlidingButton2View extends SlidingButtonView {

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButton2View slidingButtonView);
    }

    public SlidingButton2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidingButtonListener(final IonSlidingButtonListener listener) {
        // A null listener clears the base listener instead of wrapping null.
        setSlidingButtonListener(listener == null ? null : new SlidingButtonView.IonSlidingButtonListener() {
            @Override
            public void onMenuIsOpen(View view) {
                listener.onMenuIsOpen(view);
            }

            @Override
            public void onDownOrMove(SlidingButtonView slidingButtonView) {
                // The base passes the same object, so forwarding SlidingButton2View.this hands out
                // the subclass type.
                listener.onDownOrMove(SlidingButton2View.this);
            }
        });
    }
}
