/*
 * Binds the admin-settings layout: inflate builds the tree from act_admin_set and passes it to
 * bind, which finds fifteen required children in field order and wraps them with the root in a new
 * binding. The account and name inputs are RoundEditText, while the email and phone values are
 * RoundTextView, so only the first two are typed as edit fields. A missing child aborts bind with
 * a NullPointerException carrying that id's resource name.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundConstraintLayout;
import com.cyretix.enbox.base.roundview.RoundEditText;
import com.cyretix.enbox.base.roundview.RoundLinearLayout;
import com.cyretix.enbox.base.roundview.RoundTextView;

/**
 * Instances come only from bind, since the constructor is private, and every field stays non-null
 * for the binding's life.
 */
public final class ActAdminSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundTextView confirm;

  @NonNull
  public final TextView modifyEmail;

  @NonNull
  public final TextView modifyPhone;

  @NonNull
  public final RoundConstraintLayout rllSecurityInfo;

  @NonNull
  public final RoundLinearLayout rllUserInfo;

  @NonNull
  public final TextView titleBack;

  @NonNull
  public final TextView titleSecurity;

  @NonNull
  public final TextView userAcc;

  /**
   * Typed as the project's RoundEditText, so callers reach it without a cast.
   */
  @NonNull
  public final RoundEditText userAccInput;

  @NonNull
  public final TextView userEmail;

  /**
   * Email and phone values use RoundTextView rather than an edit type, unlike the account and name
   * inputs.
   */
  @NonNull
  public final RoundTextView userEmailInput;

  @NonNull
  public final TextView userName;

  @NonNull
  public final RoundEditText userNameInput;

  @NonNull
  public final TextView userPhone;

  @NonNull
  public final RoundTextView userPhoneInput;

  /**
   * Parameters follow field order and must match the call in bind; many share the TextView type,
   * so a swapped argument would still compile.
   */
  private ActAdminSetBinding(@NonNull ConstraintLayout rootView, @NonNull RoundTextView confirm,
      @NonNull TextView modifyEmail, @NonNull TextView modifyPhone,
      @NonNull RoundConstraintLayout rllSecurityInfo, @NonNull RoundLinearLayout rllUserInfo,
      @NonNull TextView titleBack, @NonNull TextView titleSecurity, @NonNull TextView userAcc,
      @NonNull RoundEditText userAccInput, @NonNull TextView userEmail,
      @NonNull RoundTextView userEmailInput, @NonNull TextView userName,
      @NonNull RoundEditText userNameInput, @NonNull TextView userPhone,
      @NonNull RoundTextView userPhoneInput) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.modifyEmail = modifyEmail;
    this.modifyPhone = modifyPhone;
    this.rllSecurityInfo = rllSecurityInfo;
    this.rllUserInfo = rllUserInfo;
    this.titleBack = titleBack;
    this.titleSecurity = titleSecurity;
    this.userAcc = userAcc;
    this.userAccInput = userAccInput;
    this.userEmail = userEmail;
    this.userEmailInput = userEmailInput;
    this.userName = userName;
    this.userNameInput = userNameInput;
    this.userPhone = userPhone;
    this.userPhoneInput = userPhoneInput;
  }

  /**
   * Root of the inflated tree, the view to show for this screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActAdminSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActAdminSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached in every case; the parent only supplies layout params, and attaching, if
    // asked for, happens in the next step.
    View root = inflater.inflate(R.layout.act_admin_set, parent, false);
    // A true attachToParent needs a non-null parent, else parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActAdminSetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups follow field order with id set before each, so the first absent view is the one
    // reported; e.g. a layout lacking both user_email and user_phone reports user_email.
    missingId: {
      id = R.id.confirm;
      RoundTextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.modify_email;
      TextView modifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (modifyEmail == null) {
        break missingId;
      }

      id = R.id.modify_phone;
      TextView modifyPhone = ViewBindings.findChildViewById(rootView, id);
      if (modifyPhone == null) {
        break missingId;
      }

      // Containers are bound too, typed as RoundConstraintLayout and RoundLinearLayout; a view of
      // another class under these ids throws ClassCastException on assignment.
      id = R.id.rll_security_info;
      RoundConstraintLayout rllSecurityInfo = ViewBindings.findChildViewById(rootView, id);
      if (rllSecurityInfo == null) {
        break missingId;
      }

      id = R.id.rll_user_info;
      RoundLinearLayout rllUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (rllUserInfo == null) {
        break missingId;
      }

      id = R.id.title_back;
      TextView titleBack = ViewBindings.findChildViewById(rootView, id);
      if (titleBack == null) {
        break missingId;
      }

      id = R.id.title_security;
      TextView titleSecurity = ViewBindings.findChildViewById(rootView, id);
      if (titleSecurity == null) {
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

      id = R.id.user_email;
      TextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.user_email_input;
      RoundTextView userEmailInput = ViewBindings.findChildViewById(rootView, id);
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
      RoundTextView userPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (userPhoneInput == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; the cast requires act_admin_set to have a
      // ConstraintLayout root.
      return new ActAdminSetBinding((ConstraintLayout) rootView, confirm, modifyEmail, modifyPhone,
          rllSecurityInfo, rllUserInfo, titleBack, titleSecurity, userAcc, userAccInput, userEmail,
          userEmailInput, userName, userNameInput, userPhone, userPhoneInput);
    }
    // Only reached through a break, so id holds the failed view's id, turned into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
