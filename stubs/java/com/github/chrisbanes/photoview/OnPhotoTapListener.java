// Stands in for PhotoView 2.x's com.github.chrisbanes.photoview.OnPhotoTapListener, which Maven
// Central does not serve: a tap on the shown photo, at x and y as fractions (0..1) of its width and
// height. PhotoView (beside this file) feeds it from the served 1.2.4 attacher's photo-tap listener.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
