package com.cyretix.anybox.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows another view (progress, error, empty) in the place of a content view, with the same layout
 * params, and puts the content back with restore. The content stays in the layout, hidden, so
 * that lookups by its id still find it.
 */
public class ViewReplacer {
    private final View mOriginView;
    private View mCurrentView;
    private ViewGroup mParent;
    private ViewGroup.LayoutParams mParams;

    public ViewReplacer(View originView) {
        mOriginView = originView;
        mCurrentView = originView;
    }

    /**
     * Shows the layout in place of the content.
     */
    public void replace(int layoutRes) {
        ViewGroup parent = parent();
        if (parent == null) {
            return;
        }
        replace(LayoutInflater.from(mOriginView.getContext()).inflate(layoutRes, parent, false));
    }

    /**
     * Shows view in place of the content (or of the view shown now).
     */
    public void replace(View view) {
        ViewGroup parent = parent();
        if (parent == null || view == null || view == mCurrentView) {
            return;
        }
        if (mCurrentView != mOriginView) {
            parent.removeView(mCurrentView);
        }
        if (view == mOriginView) {
            mOriginView.setVisibility(View.VISIBLE);
        } else {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mOriginView.setVisibility(View.GONE);
            parent.addView(view, parent.indexOfChild(mOriginView), mParams);
        }
        mCurrentView = view;
    }

    /**
     * Puts the content view back.
     */
    public void restore() {
        replace(mOriginView);
    }

    private ViewGroup parent() {
        if (mParent == null && mOriginView != null && mOriginView.getParent() instanceof ViewGroup) {
            mParent = (ViewGroup) mOriginView.getParent();
            mParams = mOriginView.getLayoutParams();
        }
        return mParent;
    }
}
