/*
 * Holds typed references to the views of the dlg_edit layout, whose root is a
 * RoundConstraintLayout. Both inflate overloads end in bind, which looks up eight child views by
 * id in a fixed order and fails on the first one that is absent. The inflater never attaches the
 * layout to a parent; the two-argument inflate adds the root to the parent itself, and only when
 * asked. Every field is final and set once in the private constructor, so an instance always
 * matches the view tree it was bound to.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundConstraintLayout;
import com.cyretix.enbox.base.roundview.RoundEditText;

public final class DlgEditBinding implements ViewBinding {
    @NonNull
    private final RoundConstraintLayout rootView;

    @NonNull
    public final TextView cancel;

    @NonNull
    public final RoundEditText deptEdit;

    @NonNull
    public final ImageView ivClean;

    @NonNull
    public final LinearLayout llTitle;

    @NonNull
    public final TextView maxInput;

    @NonNull
    public final TextView ok;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView typeIcon;

    private DlgEditBinding(@NonNull RoundConstraintLayout rootView, @NonNull TextView cancel,
            @NonNull RoundEditText deptEdit, @NonNull ImageView ivClean,
            @NonNull LinearLayout llTitle, @NonNull TextView maxInput, @NonNull TextView ok,
            @NonNull TextView title, @NonNull ImageView typeIcon) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.deptEdit = deptEdit;
        this.ivClean = ivClean;
        this.llTitle = llTitle;
        this.maxInput = maxInput;
        this.ok = ok;
        this.title = title;
        this.typeIcon = typeIcon;
    }

    @Override
    @NonNull
    public RoundConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DlgEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DlgEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is passed only to build layout params, and attachToRoot is false. Attaching is
        // done below, so bind always receives the layout's own root and not the parent.
        View root = inflater.inflate(R.layout.dlg_edit, parent, false);
        // If attachToParent is true and parent is null, addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DlgEditBinding bind(@NonNull View rootView) {
        // Stops at the first missing view; id then names it in the error.
        int id;
        missingId: {
            // If several views are missing, the error names only the first one checked, so cancel
            // wins over the rest. findChildViewById searches below rootView, not rootView itself.
            id = R.id.cancel;
            TextView cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.dept_edit;
            RoundEditText deptEdit = ViewBindings.findChildViewById(rootView, id);
            if (deptEdit == null) {
                break missingId;
            }

            id = R.id.iv_clean;
            ImageView ivClean = ViewBindings.findChildViewById(rootView, id);
            if (ivClean == null) {
                break missingId;
            }

            id = R.id.ll_title;
            LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
            if (llTitle == null) {
                break missingId;
            }

            id = R.id.max_input;
            TextView maxInput = ViewBindings.findChildViewById(rootView, id);
            if (maxInput == null) {
                break missingId;
            }

            id = R.id.ok;
            TextView ok = ViewBindings.findChildViewById(rootView, id);
            if (ok == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.type_icon;
            ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
            if (typeIcon == null) {
                break missingId;
            }

            // The cast runs only after all eight views are found. A root of another type throws
            // ClassCastException here, not the missing-view error.
            return new DlgEditBinding((RoundConstraintLayout) rootView, cancel, deptEdit, ivClean,
                    llTitle, maxInput, ok, title, typeIcon);
        }
        // Reached only through a break, never after the return above. getResourceName turns the
        // int id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
