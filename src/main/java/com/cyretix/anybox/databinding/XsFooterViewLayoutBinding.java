/*
 * Wraps the root of xs_footer_view_layout, a LinearLayout, and exposes nothing but that root, so
 * bind only checks for null and casts. inflate creates the view, adds it to the parent only when
 * attachToParent is true, and then hands it to bind.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyretix.anybox.R;

public final class XsFooterViewLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private XsFooterViewLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static XsFooterViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static XsFooterViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.xs_footer_view_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static XsFooterViewLayoutBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at run time, so a null root is caught here and reported with
        // the parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any type other than LinearLayout throws ClassCastException.
        return new XsFooterViewLayoutBinding((LinearLayout) rootView);
    }
}
