/*
 * Binds item_pop_dept, a LinearLayout root with one TextView found by id dept_name. The
 * one-argument inflate passes no parent. The other inflates without attaching and adds the root to
 * parent only when asked. Both finish in bind, which returns the binding or throws, naming the
 * missing id.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;

@SuppressWarnings("all")
public final class ItemPopDeptBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView deptName;

    private ItemPopDeptBinding(@NonNull final LinearLayout rootView,
        @NonNull final TextView deptName) {
        this.rootView = rootView;
        this.deptName = deptName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPopDeptBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPopDeptBinding inflate(@NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent, final boolean attachToParent) {
        // parent supplies the layout params. Because attachToRoot is false, root is the inflated
        // LinearLayout, which is what bind needs.
        final View root = inflater.inflate(R.layout.item_pop_dept, parent, false);
        // attachToParent true requires a non-null parent; otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPopDeptBinding bind(@NonNull final View rootView) {
        // Stops at the first missing view; id then names it in the error.
        int id;
        missingId: {
            id = R.id.dept_name;
            final TextView deptName = ViewBindings.findChildViewById(rootView, id);
            if (deptName == null) {
                break missingId;
            }

            // The LinearLayout cast runs only after dept_name is found.
            return new ItemPopDeptBinding((LinearLayout) rootView, deptName);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
