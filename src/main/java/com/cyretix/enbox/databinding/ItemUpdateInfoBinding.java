/*
 * Binds item_update_info, whose root is itself the only bound view: a TextView exposed both as the
 * root and as tips. Inflation never attaches through the inflater and adds the root to parent only
 * on request. bind does no id lookup at all.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyretix.enbox.R;

import java.util.Objects;

@SuppressWarnings("all")
public final class ItemUpdateInfoBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tips;

    private ItemUpdateInfoBinding(@NonNull final TextView rootView,
        @NonNull final TextView tips) {
        this.rootView = rootView;
        this.tips = tips;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUpdateInfoBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUpdateInfoBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.item_update_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUpdateInfoBinding bind(@NonNull final View rootView) {
        // A null rootView fails here with a NullPointerException whose message is rootView. A root
        // that is not a TextView then fails the cast with ClassCastException. rootView and tips
        // end up as the same object.
        Objects.requireNonNull(rootView, "rootView");
        // The root view itself is the tips text.
        return new ItemUpdateInfoBinding((TextView) rootView, (TextView) rootView);
    }
}
