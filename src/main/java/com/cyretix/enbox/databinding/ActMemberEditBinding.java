/*
 * Wraps the member edit layout in one object that holds typed, non-null references to the root
 * ConstraintLayout and 32 child views looked up by id. Callers either pass a LayoutInflater to
 * inflate, which inflates act_member_edit and hands the tree to bind, or call bind directly on a
 * tree they already have. bind resolves the ids one after another in a fixed order. Only when
 * every lookup succeeds does it call the private constructor, which stores the views in final
 * fields. The first absent id instead ends the lookup with a NullPointerException that names it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundConstraintLayout;
import com.cyretix.enbox.base.roundview.RoundEditText;
import com.cyretix.enbox.base.roundview.RoundLinearLayout;
import com.cyretix.enbox.base.roundview.RoundTextView;

/**
 * The constructor is private, so instances come only from bind, and every instance has passed
 * bind's null checks for all 32 views.
 */
public final class ActMemberEditBinding implements ViewBinding {
    /**
     * The root of the bound tree itself; it is not found by id but cast from the view given to
     * bind, kept private, and exposed through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field is final and set once in the constructor, so a binding keeps pointing at
     * the same view objects for its whole life; views swapped into the hierarchy later are only
     * picked up by calling bind again.
     */
    @NonNull
    public final RoundTextView confirm;

    @NonNull
    public final RadioGroup deptPublic;

    @NonNull
    public final TextView errEmil;

    @NonNull
    public final TextView errPhone;

    @NonNull
    public final RadioGroup groupPublic;

    @NonNull
    public final RoundConstraintLayout llPerm;

    @NonNull
    public final TextView permDesc;

    /**
     * The six RadioButton fields are looked up by id on their own, apart from the two RadioGroup
     * fields; bind does not check which group, if any, each button belongs to.
     */
    @NonNull
    public final RadioButton rbDeptUpload;

    @NonNull
    public final RadioButton rbDeptView;

    @NonNull
    public final RadioButton rbDeptWrite;

    @NonNull
    public final RadioButton rbPublicUpload;

    @NonNull
    public final RadioButton rbPublicView;

    @NonNull
    public final RadioButton rbPublicWrite;

    /**
     * Only the RecyclerView reference is bound here; no adapter or layout manager is set by this
     * class.
     */
    @NonNull
    public final RecyclerView rcDeptPerm;

    @NonNull
    public final RoundLinearLayout rllUserInfo;

    @NonNull
    public final TextView switchOut;

    @NonNull
    public final TextView titleBack;

    @NonNull
    public final TextView titleDept;

    @NonNull
    public final TextView titlePerm;

    @NonNull
    public final TextView titlePublic;

    @NonNull
    public final TextView userAcc;

    @NonNull
    public final RoundEditText userAccInput;

    @NonNull
    public final TextView userDept;

    @NonNull
    public final RoundTextView userDeptInput;

    @NonNull
    public final TextView userEmail;

    @NonNull
    public final RoundEditText userEmailInput;

    @NonNull
    public final TextView userName;

    @NonNull
    public final RoundEditText userNameInput;

    @NonNull
    public final TextView userPhone;

    @NonNull
    public final RoundEditText userPhoneInput;

    @NonNull
    public final TextView userPosition;

    @NonNull
    public final RoundEditText userPositionInput;

    /**
     * Parameter order must match the argument order of the single call in bind. Many neighbouring
     * parameters share the types TextView or RoundEditText, so swapping two of them still compiles
     * and quietly binds a field to the wrong view.
     */
    private ActMemberEditBinding(@NonNull ConstraintLayout rootView, @NonNull RoundTextView confirm,
            @NonNull RadioGroup deptPublic, @NonNull TextView errEmil, @NonNull TextView errPhone,
            @NonNull RadioGroup groupPublic, @NonNull RoundConstraintLayout llPerm, @NonNull TextView permDesc,
            @NonNull RadioButton rbDeptUpload, @NonNull RadioButton rbDeptView, @NonNull RadioButton rbDeptWrite,
            @NonNull RadioButton rbPublicUpload, @NonNull RadioButton rbPublicView, @NonNull RadioButton rbPublicWrite,
            @NonNull RecyclerView rcDeptPerm, @NonNull RoundLinearLayout rllUserInfo, @NonNull TextView switchOut,
            @NonNull TextView titleBack, @NonNull TextView titleDept, @NonNull TextView titlePerm,
            @NonNull TextView titlePublic, @NonNull TextView userAcc, @NonNull RoundEditText userAccInput,
            @NonNull TextView userDept, @NonNull RoundTextView userDeptInput, @NonNull TextView userEmail,
            @NonNull RoundEditText userEmailInput, @NonNull TextView userName, @NonNull RoundEditText userNameInput,
            @NonNull TextView userPhone, @NonNull RoundEditText userPhoneInput, @NonNull TextView userPosition,
            @NonNull RoundEditText userPositionInput) {
        this.rootView = rootView;
        this.confirm = confirm;
        this.deptPublic = deptPublic;
        this.errEmil = errEmil;
        this.errPhone = errPhone;
        this.groupPublic = groupPublic;
        this.llPerm = llPerm;
        this.permDesc = permDesc;
        this.rbDeptUpload = rbDeptUpload;
        this.rbDeptView = rbDeptView;
        this.rbDeptWrite = rbDeptWrite;
        this.rbPublicUpload = rbPublicUpload;
        this.rbPublicView = rbPublicView;
        this.rbPublicWrite = rbPublicWrite;
        this.rcDeptPerm = rcDeptPerm;
        this.rllUserInfo = rllUserInfo;
        this.switchOut = switchOut;
        this.titleBack = titleBack;
        this.titleDept = titleDept;
        this.titlePerm = titlePerm;
        this.titlePublic = titlePublic;
        this.userAcc = userAcc;
        this.userAccInput = userAccInput;
        this.userDept = userDept;
        this.userDeptInput = userDeptInput;
        this.userEmail = userEmail;
        this.userEmailInput = userEmailInput;
        this.userName = userName;
        this.userNameInput = userNameInput;
        this.userPhone = userPhone;
        this.userPhoneInput = userPhoneInput;
        this.userPosition = userPosition;
        this.userPositionInput = userPositionInput;
    }

    /**
     * Returns the view that bind received, typed as ConstraintLayout; for a binding made through
     * inflate this is the top of the freshly inflated act_member_edit tree.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching. Without a container, the inflater has nothing to
     * build layout params for the root from, so the caller must place the returned root itself.
     */
    @NonNull
    public static ActMemberEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false, so the inflater uses parent only to build layout
     * params for the root, then adds the root to parent itself when attachToParent is true. A true
     * flag with a null parent throws NullPointerException at addView, so a parent is required
     * whenever attaching is asked for.
     */
    @NonNull
    public static ActMemberEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.act_member_edit, parent, false);
        if (attachToParent) {
            // Attaching happens before bind runs, so if bind then throws for a missing view, the
            // root has already been added to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each required child is found with ViewBindings.findChildViewById, which searches the
     * descendants of rootView but not rootView itself and returns null when rootView is not a
     * ViewGroup. The lookup order decides which id is reported when several are absent: if both
     * err_phone and user_name are missing, the error names err_phone, because it is checked
     * fourth. When two descendants share an id, the one findViewById reaches first is bound.
     */
    @NonNull
    public static ActMemberEditBinding bind(@NonNull View rootView) {
        // The first view that cannot be found leaves the block with its id for the error message.
        int id;
        // A break jumps to the code after this block, and the block ends in a return, so the throw
        // below runs only after a failed lookup.
        missingId: {
            id = R.id.confirm;
            // The generic result of findChildViewById is cast to the declared type at this
            // assignment. If the view with this id has some other class, bind fails here with a
            // ClassCastException rather than the NullPointerException below.
            RoundTextView confirm = ViewBindings.findChildViewById(rootView, id);
            if (confirm == null) {
                break missingId;
            }

            id = R.id.dept_public;
            RadioGroup deptPublic = ViewBindings.findChildViewById(rootView, id);
            if (deptPublic == null) {
                break missingId;
            }

            id = R.id.err_emil;
            TextView errEmil = ViewBindings.findChildViewById(rootView, id);
            if (errEmil == null) {
                break missingId;
            }

            id = R.id.err_phone;
            TextView errPhone = ViewBindings.findChildViewById(rootView, id);
            if (errPhone == null) {
                break missingId;
            }

            id = R.id.group_public;
            RadioGroup groupPublic = ViewBindings.findChildViewById(rootView, id);
            if (groupPublic == null) {
                break missingId;
            }

            id = R.id.ll_perm;
            RoundConstraintLayout llPerm = ViewBindings.findChildViewById(rootView, id);
            if (llPerm == null) {
                break missingId;
            }

            id = R.id.perm_desc;
            TextView permDesc = ViewBindings.findChildViewById(rootView, id);
            if (permDesc == null) {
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

            id = R.id.rb_public_upload;
            RadioButton rbPublicUpload = ViewBindings.findChildViewById(rootView, id);
            if (rbPublicUpload == null) {
                break missingId;
            }

            id = R.id.rb_public_view;
            RadioButton rbPublicView = ViewBindings.findChildViewById(rootView, id);
            if (rbPublicView == null) {
                break missingId;
            }

            id = R.id.rb_public_write;
            RadioButton rbPublicWrite = ViewBindings.findChildViewById(rootView, id);
            if (rbPublicWrite == null) {
                break missingId;
            }

            id = R.id.rc_dept_perm;
            RecyclerView rcDeptPerm = ViewBindings.findChildViewById(rootView, id);
            if (rcDeptPerm == null) {
                break missingId;
            }

            id = R.id.rll_user_info;
            RoundLinearLayout rllUserInfo = ViewBindings.findChildViewById(rootView, id);
            if (rllUserInfo == null) {
                break missingId;
            }

            id = R.id.switch_out;
            TextView switchOut = ViewBindings.findChildViewById(rootView, id);
            if (switchOut == null) {
                break missingId;
            }

            id = R.id.title_back;
            TextView titleBack = ViewBindings.findChildViewById(rootView, id);
            if (titleBack == null) {
                break missingId;
            }

            id = R.id.title_dept;
            TextView titleDept = ViewBindings.findChildViewById(rootView, id);
            if (titleDept == null) {
                break missingId;
            }

            id = R.id.title_perm;
            TextView titlePerm = ViewBindings.findChildViewById(rootView, id);
            if (titlePerm == null) {
                break missingId;
            }

            id = R.id.title_public;
            TextView titlePublic = ViewBindings.findChildViewById(rootView, id);
            if (titlePublic == null) {
                break missingId;
            }

            id = R.id.user_acc;
            TextView userAcc = ViewBindings.findChildViewById(rootView, id);
            if (userAcc == null) {
                break missingId;
            }

            id = R.id.user_acc_input;
            RoundEditText userAccInput = ViewBindings.findChildViewById(rootView, id);
            if (userAccInput == null) {
                break missingId;
            }

            id = R.id.user_dept;
            TextView userDept = ViewBindings.findChildViewById(rootView, id);
            if (userDept == null) {
                break missingId;
            }

            // Unlike the other input fields, user_dept_input is bound as a RoundTextView, not a
            // RoundEditText, so the EditText methods are not reachable through this field.
            id = R.id.user_dept_input;
            RoundTextView userDeptInput = ViewBindings.findChildViewById(rootView, id);
            if (userDeptInput == null) {
                break missingId;
            }

            id = R.id.user_email;
            TextView userEmail = ViewBindings.findChildViewById(rootView, id);
            if (userEmail == null) {
                break missingId;
            }

            id = R.id.user_email_input;
            RoundEditText userEmailInput = ViewBindings.findChildViewById(rootView, id);
            if (userEmailInput == null) {
                break missingId;
            }

            id = R.id.user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            id = R.id.user_name_input;
            RoundEditText userNameInput = ViewBindings.findChildViewById(rootView, id);
            if (userNameInput == null) {
                break missingId;
            }

            id = R.id.user_phone;
            TextView userPhone = ViewBindings.findChildViewById(rootView, id);
            if (userPhone == null) {
                break missingId;
            }

            id = R.id.user_phone_input;
            RoundEditText userPhoneInput = ViewBindings.findChildViewById(rootView, id);
            if (userPhoneInput == null) {
                break missingId;
            }

            id = R.id.user_position;
            TextView userPosition = ViewBindings.findChildViewById(rootView, id);
            if (userPosition == null) {
                break missingId;
            }

            id = R.id.user_position_input;
            RoundEditText userPositionInput = ViewBindings.findChildViewById(rootView, id);
            if (userPositionInput == null) {
                break missingId;
            }

            // Reached only after all 32 lookups returned non-null. The ConstraintLayout cast is
            // the last check: it throws ClassCastException when the given root is of another type,
            // even if every child was found.
            return new ActMemberEditBinding((ConstraintLayout) rootView, confirm, deptPublic, errEmil, errPhone,
                    groupPublic, llPerm, permDesc, rbDeptUpload, rbDeptView, rbDeptWrite, rbPublicUpload,
                    rbPublicView, rbPublicWrite, rcDeptPerm, rllUserInfo, switchOut, titleBack, titleDept, titlePerm,
                    titlePublic, userAcc, userAccInput, userDept, userDeptInput, userEmail, userEmailInput, userName,
                    userNameInput, userPhone, userPhoneInput, userPosition, userPositionInput);
        }
        // getResourceName returns the full package:type/entry form, so a missing err_phone is
        // reported with a name ending in :id/err_phone.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing id is reported; views later in the sequence are never looked up
        // in that call.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
