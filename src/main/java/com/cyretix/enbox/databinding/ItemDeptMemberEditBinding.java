/*
 * Binds item_dept_member_edit, a ConstraintLayout root that holds a RadioGroup, three RadioButtons
 * and a title TextView. Every inflate path ends in bind, which resolves the five views by id in a
 * fixed order. If one is missing, bind throws a NullPointerException naming the first id it
 * misses. The group and each button are exposed as separate fields, so callers can reach the group
 * or any single button without searching the tree again.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;

@SuppressWarnings("deprecation")
public final class ItemDeptMemberEditBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The group and the buttons are each looked up from the root on their own; bind does not check
     * that the buttons sit inside this group.
     */
    @NonNull
    public final RadioGroup groupDept;

    @NonNull
    public final RadioButton rbDeptUpload;

    @NonNull
    public final RadioButton rbDeptView;

    @NonNull
    public final RadioButton rbDeptWrite;

    @NonNull
    public final TextView titleDept;

    private ItemDeptMemberEditBinding(@NonNull ConstraintLayout rootView,
            @NonNull RadioGroup groupDept, @NonNull RadioButton rbDeptUpload,
            @NonNull RadioButton rbDeptView, @NonNull RadioButton rbDeptWrite,
            @NonNull TextView titleDept) {
        this.rootView = rootView;
        this.groupDept = groupDept;
        this.rbDeptUpload = rbDeptUpload;
        this.rbDeptView = rbDeptView;
        this.rbDeptWrite = rbDeptWrite;
        this.titleDept = titleDept;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeptMemberEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeptMemberEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. Attaching is left to the next lines, so bind
        // gets the inflated root and not the parent.
        View root = inflater.inflate(R.layout.item_dept_member_edit, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeptMemberEditBinding bind(@NonNull View rootView) {
        // Stops at the first missing view; id then names it in the error.
        int id;
        missingId: {
            // The group is checked first. If the layout lacks both the group and a button, the
            // error reports group_dept.
            id = R.id.group_dept;
            RadioGroup groupDept = ViewBindings.findChildViewById(rootView, id);
            if (groupDept == null) {
                break missingId;
            }

            id = R.id.rb_dept_upload;
            RadioButton rbDeptUpload = ViewBindings.findChildViewById(rootView, id);
            if (rbDeptUpload == null) {
                break missingId;
            }

            id = R.id.rb_dept_view;
            RadioButton rbDeptView = ViewBindings.findChildViewById(rootView, id);
            if (rbDeptView == null) {
                break missingId;
            }

            id = R.id.rb_dept_write;
            RadioButton rbDeptWrite = ViewBindings.findChildViewById(rootView, id);
            if (rbDeptWrite == null) {
                break missingId;
            }

            id = R.id.title_dept;
            TextView titleDept = ViewBindings.findChildViewById(rootView, id);
            if (titleDept == null) {
                break missingId;
            }

            // The ConstraintLayout cast happens only after all five lookups pass. A root of any
            // other type throws ClassCastException.
            return new ItemDeptMemberEditBinding((ConstraintLayout) rootView, groupDept,
                    rbDeptUpload, rbDeptView, rbDeptWrite, titleDept);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
