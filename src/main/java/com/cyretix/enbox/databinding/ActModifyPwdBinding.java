/*
 * Gives typed access to the root ConstraintLayout and 17 required child views of the
 * act_modify_pwd layout. These are three AppCompatEditText inputs, three plain View dividers, six
 * ImageViews and five TextViews. inflate builds the tree and passes it to bind. bind checks every
 * id in turn and builds the binding only when all are found; otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;

public final class ActModifyPwdBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatEditText confirmPwd;

    /**
     * Bound as plain View, so a view of any class with this id is accepted, and only View methods
     * are available through the field.
     */
    @NonNull
    public final View divideConfirmPwd;

    @NonNull
    public final View divideNewPwd;

    @NonNull
    public final View divideOldPwd;

    @NonNull
    public final TextView doNext;

    @NonNull
    public final AppCompatEditText newPwd;

    @NonNull
    public final TextView newPwdError;

    @NonNull
    public final AppCompatEditText oldPwd;

    @NonNull
    public final TextView oldPwdError;

    @NonNull
    public final ImageView pwdConfirmClear;

    @NonNull
    public final ImageView pwdConfirmShow;

    @NonNull
    public final ImageView pwdNewClear;

    @NonNull
    public final ImageView pwdNewShow;

    @NonNull
    public final ImageView pwdOldClear;

    @NonNull
    public final ImageView pwdOldShow;

    @NonNull
    public final TextView titleBack;

    @NonNull
    public final TextView titleView;

    /**
     * The positional order must match bind's constructor call. Six ImageView parameters sit next
     * to each other, so mixing up a clear and a show icon still compiles and silently binds each
     * field to the other view.
     */
    private ActModifyPwdBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatEditText confirmPwd,
            @NonNull View divideConfirmPwd, @NonNull View divideNewPwd, @NonNull View divideOldPwd,
            @NonNull TextView doNext, @NonNull AppCompatEditText newPwd, @NonNull TextView newPwdError,
            @NonNull AppCompatEditText oldPwd, @NonNull TextView oldPwdError, @NonNull ImageView pwdConfirmClear,
            @NonNull ImageView pwdConfirmShow, @NonNull ImageView pwdNewClear, @NonNull ImageView pwdNewShow,
            @NonNull ImageView pwdOldClear, @NonNull ImageView pwdOldShow, @NonNull TextView titleBack,
            @NonNull TextView titleView) {
        this.rootView = rootView;
        this.confirmPwd = confirmPwd;
        this.divideConfirmPwd = divideConfirmPwd;
        this.divideNewPwd = divideNewPwd;
        this.divideOldPwd = divideOldPwd;
        this.doNext = doNext;
        this.newPwd = newPwd;
        this.newPwdError = newPwdError;
        this.oldPwd = oldPwd;
        this.oldPwdError = oldPwdError;
        this.pwdConfirmClear = pwdConfirmClear;
        this.pwdConfirmShow = pwdConfirmShow;
        this.pwdNewClear = pwdNewClear;
        this.pwdNewShow = pwdNewShow;
        this.pwdOldClear = pwdOldClear;
        this.pwdOldShow = pwdOldShow;
        this.titleBack = titleBack;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the inflater has no container to build root layout params
     * from; the caller places the root.
     */
    @NonNull
    public static ActModifyPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches the root itself. When attachToParent is true the root is added
     * to parent here before bind runs, so a missing view leaves it attached, and a null parent
     * fails at addView.
     */
    @NonNull
    public static ActModifyPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.act_modify_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views are checked in a fixed order and the first null ends the search. If only old_pwd_error
     * and title_view are missing, the message names old_pwd_error, the ninth id checked.
     */
    @NonNull
    public static ActModifyPwdBinding bind(@NonNull View rootView) {
        // The first view that cannot be found leaves the block with its id for the error message.
        int id;
        missingId: {
            id = R.id.confirm_pwd;
            AppCompatEditText confirmPwd = ViewBindings.findChildViewById(rootView, id);
            if (confirmPwd == null) {
                break missingId;
            }

            id = R.id.divide_confirm_pwd;
            View divideConfirmPwd = ViewBindings.findChildViewById(rootView, id);
            if (divideConfirmPwd == null) {
                break missingId;
            }

            id = R.id.divide_new_pwd;
            View divideNewPwd = ViewBindings.findChildViewById(rootView, id);
            if (divideNewPwd == null) {
                break missingId;
            }

            id = R.id.divide_old_pwd;
            View divideOldPwd = ViewBindings.findChildViewById(rootView, id);
            if (divideOldPwd == null) {
                break missingId;
            }

            id = R.id.do_next;
            TextView doNext = ViewBindings.findChildViewById(rootView, id);
            if (doNext == null) {
                break missingId;
            }

            id = R.id.new_pwd;
            AppCompatEditText newPwd = ViewBindings.findChildViewById(rootView, id);
            if (newPwd == null) {
                break missingId;
            }

            id = R.id.new_pwd_error;
            TextView newPwdError = ViewBindings.findChildViewById(rootView, id);
            if (newPwdError == null) {
                break missingId;
            }

            id = R.id.old_pwd;
            AppCompatEditText oldPwd = ViewBindings.findChildViewById(rootView, id);
            if (oldPwd == null) {
                break missingId;
            }

            id = R.id.old_pwd_error;
            TextView oldPwdError = ViewBindings.findChildViewById(rootView, id);
            if (oldPwdError == null) {
                break missingId;
            }

            id = R.id.pwd_confirm_clear;
            ImageView pwdConfirmClear = ViewBindings.findChildViewById(rootView, id);
            if (pwdConfirmClear == null) {
                break missingId;
            }

            id = R.id.pwd_confirm_show;
            ImageView pwdConfirmShow = ViewBindings.findChildViewById(rootView, id);
            if (pwdConfirmShow == null) {
                break missingId;
            }

            id = R.id.pwd_new_clear;
            ImageView pwdNewClear = ViewBindings.findChildViewById(rootView, id);
            if (pwdNewClear == null) {
                break missingId;
            }

            id = R.id.pwd_new_show;
            ImageView pwdNewShow = ViewBindings.findChildViewById(rootView, id);
            if (pwdNewShow == null) {
                break missingId;
            }

            id = R.id.pwd_old_clear;
            ImageView pwdOldClear = ViewBindings.findChildViewById(rootView, id);
            if (pwdOldClear == null) {
                break missingId;
            }

            id = R.id.pwd_old_show;
            ImageView pwdOldShow = ViewBindings.findChildViewById(rootView, id);
            if (pwdOldShow == null) {
                break missingId;
            }

            // R.id.title_back is the same resource id that the member edit layout binds; ids are
            // shared across layouts, and each binding searches only below its own root.
            id = R.id.title_back;
            TextView titleBack = ViewBindings.findChildViewById(rootView, id);
            if (titleBack == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // Runs only after all 17 lookups succeed; the ConstraintLayout cast is the final check
            // and throws ClassCastException for a root of any other type.
            return new ActModifyPwdBinding((ConstraintLayout) rootView, confirmPwd, divideConfirmPwd,
                    divideNewPwd, divideOldPwd, doNext, newPwd, newPwdError, oldPwd, oldPwdError,
                    pwdConfirmClear, pwdConfirmShow, pwdNewClear, pwdNewShow, pwdOldClear, pwdOldShow,
                    titleBack, titleView);
        }
        // getResourceName yields the package:id/name form, so a missing do_next appears as a name
        // ending in :id/do_next.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
