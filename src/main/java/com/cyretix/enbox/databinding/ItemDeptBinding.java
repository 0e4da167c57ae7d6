/*
 * Binds the item_dept layout, a RoundLinearLayout root with three TextViews, so callers get typed
 * access to its children. The inflater never attaches the layout; the root is added to the parent
 * only on request and then passed to bind. bind checks dept_delete, dept_edit and dept_name in
 * that order and throws on the first one it cannot find.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundLinearLayout;

public final class ItemDeptBinding implements ViewBinding {
    @NonNull
    private final RoundLinearLayout rootView;

    @NonNull
    public final TextView deptDelete;

    /**
     * The id dept_edit is bound here as a plain TextView, while DlgEditBinding binds it as a
     * RoundEditText. Each binding searches only its own layout, so the two do not clash.
     */
    @NonNull
    public final TextView deptEdit;

    @NonNull
    public final TextView deptName;

    private ItemDeptBinding(@NonNull RoundLinearLayout rootView, @NonNull TextView deptDelete,
            @NonNull TextView deptEdit, @NonNull TextView deptName) {
        this.rootView = rootView;
        this.deptDelete = deptDelete;
        this.deptEdit = deptEdit;
        this.deptName = deptName;
    }

    @Override
    @NonNull
    public RoundLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_dept, parent, false);
        // If attachToParent is true and parent is null, this throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeptBinding bind(@NonNull View rootView) {
        // Stops at the first missing view; id then names it in the error.
        int id;
        missingId: {
            id = R.id.dept_delete;
            TextView deptDelete = ViewBindings.findChildViewById(rootView, id);
            if (deptDelete == null) {
                break missingId;
            }

            id = R.id.dept_edit;
            TextView deptEdit = ViewBindings.findChildViewById(rootView, id);
            if (deptEdit == null) {
                break missingId;
            }

            id = R.id.dept_name;
            TextView deptName = ViewBindings.findChildViewById(rootView, id);
            if (deptName == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed. The root must be a RoundLinearLayout,
            // or the cast throws.
            return new ItemDeptBinding((RoundLinearLayout) rootView, deptDelete, deptEdit,
                    deptName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
