// Stands in for PhotoView 2.x (com.github.chrisbanes.photoview.PhotoView), which Maven Central does
// not serve: a thin layer over the served 1.2.4 PhotoView (com.github.chrisbanes.photoview:library:1.2.4,
// package uk.co.senab.photoview), which does the pinch zoom, double-tap zoom, pan and fling. It adds
// the 2.x photo-tap listener type, and routes a click listener through the attacher's single tap
// (the attacher takes every touch, so the view's own click would never fire).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        super.setOnPhotoTapListener(listener == null ? null
                : (view, x, y) -> listener.onPhotoTap(this, x, y));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // The View constructor may set a click listener before the attacher exists.
        if (getIPhotoViewImplementation() != null) {
            setOnViewTapListener(listener == null ? null : (view, x, y) -> listener.onClick(this));
        }
    }
}
