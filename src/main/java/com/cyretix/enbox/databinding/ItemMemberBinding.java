/*
 * Binds the item_member layout, a RoundConstraintLayout root with fourteen child views: eleven
 * TextViews, one RoundTextView and two LinearLayouts. inflate builds the tree without attaching it
 * through the inflater, adds it to the parent only on request, and hands the root to bind. bind
 * resolves the fourteen ids in a fixed order and stops at the first missing one. A layout edit
 * that drops or renames an id therefore shows up at once as a NullPointerException naming that id,
 * not as null fields later.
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
import com.cyretix.enbox.base.roundview.RoundConstraintLayout;
import com.cyretix.enbox.base.roundview.RoundTextView;

/**
 * Instances come only from bind, and every field is final and non-null once constructed.
 */
@SuppressWarnings("deprecation")
public final class ItemMemberBinding implements ViewBinding {
    @NonNull
    private final RoundConstraintLayout rootView;

    @NonNull
    public final TextView acc;

    @NonNull
    public final TextView accValue;

    @NonNull
    public final TextView dept;

    /**
     * Bound as a LinearLayout container. bind looks it up by id like any other view, whatever its
     * nesting, because findChildViewById searches the root's whole subtree.
     */
    @NonNull
    public final LinearLayout llAction;

    @NonNull
    public final LinearLayout llStatus;

    @NonNull
    public final TextView memDelete;

    @NonNull
    public final TextView memEdit;

    @NonNull
    public final TextView memResetPwd;

    @NonNull
    public final TextView phone;

    @NonNull
    public final TextView phoneValue;

    @NonNull
    public final TextView position;

    /**
     * status is the only RoundTextView field. Its lookup expects that exact class, so a plain
     * TextView under id status would fail the assignment with ClassCastException.
     */
    @NonNull
    public final RoundTextView status;

    @NonNull
    public final TextView usedSize;

    @NonNull
    public final TextView userName;

    private ItemMemberBinding(@NonNull RoundConstraintLayout rootView, @NonNull TextView acc,
            @NonNull TextView accValue, @NonNull TextView dept, @NonNull LinearLayout llAction,
            @NonNull LinearLayout llStatus, @NonNull TextView memDelete,
            @NonNull TextView memEdit, @NonNull TextView memResetPwd, @NonNull TextView phone,
            @NonNull TextView phoneValue, @NonNull TextView position, @NonNull RoundTextView status,
            @NonNull TextView usedSize, @NonNull TextView userName) {
        this.rootView = rootView;
        this.acc = acc;
        this.accValue = accValue;
        this.dept = dept;
        this.llAction = llAction;
        this.llStatus = llStatus;
        this.memDelete = memDelete;
        this.memEdit = memEdit;
        this.memResetPwd = memResetPwd;
        this.phone = phone;
        this.phoneValue = phoneValue;
        this.position = position;
        this.status = status;
        this.usedSize = usedSize;
        this.userName = userName;
    }

    @Override
    @NonNull
    public RoundConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With parent given and attachToRoot false, the root gets layout params based on the
        // parent, and inflate returns the item root itself for bind.
        View root = inflater.inflate(R.layout.item_member, parent, false);
        // If attachToParent is true and parent is null, addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMemberBinding bind(@NonNull View rootView) {
        // Stops at the first missing view; id then names it in the error.
        int id;
        missingId: {
            // The earliest missing id in this order is the one reported. For example, if both
            // phone and user_name are absent, the message names phone.
            id = R.id.acc;
            TextView acc = ViewBindings.findChildViewById(rootView, id);
            if (acc == null) {
                break missingId;
            }

            id = R.id.acc_value;
            TextView accValue = ViewBindings.findChildViewById(rootView, id);
            if (accValue == null) {
                break missingId;
            }

            id = R.id.dept;
            TextView dept = ViewBindings.findChildViewById(rootView, id);
            if (dept == null) {
                break missingId;
            }

            id = R.id.ll_action;
            LinearLayout llAction = ViewBindings.findChildViewById(rootView, id);
            if (llAction == null) {
                break missingId;
            }

            id = R.id.ll_status;
            LinearLayout llStatus = ViewBindings.findChildViewById(rootView, id);
            if (llStatus == null) {
                break missingId;
            }

            id = R.id.mem_delete;
            TextView memDelete = ViewBindings.findChildViewById(rootView, id);
            if (memDelete == null) {
                break missingId;
            }

            id = R.id.mem_edit;
            TextView memEdit = ViewBindings.findChildViewById(rootView, id);
            if (memEdit == null) {
                break missingId;
            }

            id = R.id.mem_reset_pwd;
            TextView memResetPwd = ViewBindings.findChildViewById(rootView, id);
            if (memResetPwd == null) {
                break missingId;
            }

            id = R.id.phone;
            TextView phone = ViewBindings.findChildViewById(rootView, id);
            if (phone == null) {
                break missingId;
            }

            id = R.id.phone_value;
            TextView phoneValue = ViewBindings.findChildViewById(rootView, id);
            if (phoneValue == null) {
                break missingId;
            }

            id = R.id.position;
            TextView position = ViewBindings.findChildViewById(rootView, id);
            if (position == null) {
                break missingId;
            }

            id = R.id.status;
            RoundTextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }

            id = R.id.used_size;
            TextView usedSize = ViewBindings.findChildViewById(rootView, id);
            if (usedSize == null) {
                break missingId;
            }

            id = R.id.user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups succeed. The root is then cast to
            // RoundConstraintLayout, which throws ClassCastException for any other root type.
            return new ItemMemberBinding((RoundConstraintLayout) rootView, acc, accValue, dept,
                    llAction, llStatus, memDelete, memEdit, memResetPwd, phone, phoneValue, position,
                    status, usedSize, userName);
        }
        // Only a break from the block above gets here, and id still holds the id whose lookup
        // failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
