/*
 * Inflates or wraps the user profile layout and resolves its thirteen child views into final
 * public fields. Both inflate overloads hand the root to bind, which looks the views up by id in a
 * fixed order. Only after the thirteenth lookup succeeds does bind call the private constructor.
 * The first missing view ends binding with a NullPointerException that carries its resource name,
 * so later gaps stay unreported until that one is resolved.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;

/**
 * The type User profile binding.
 */
public final class UserProfileBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout because bind casts the root to that type; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found and stored as a plain View, so only View methods are available through it.
   */
  @NonNull
  public final View dividerBelowName;

  @NonNull
  public final TextView tipsAcc;

  @NonNull
  public final TextView tipsDepartment;

  @NonNull
  public final TextView tipsMyIcon;

  @NonNull
  public final TextView tipsName;

  @NonNull
  public final TextView tipsPosition;

  @NonNull
  public final TextView titleBack;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView txtDepartment;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtPosition;

  @NonNull
  public final TextView userAcc;

  @NonNull
  public final ImageView userIcon;

  /**
   * Private, so instances exist only after bind has found all thirteen views and none of these
   * fields is null.
   */
  private UserProfileBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerBelowName,
      @NonNull TextView tipsAcc, @NonNull TextView tipsDepartment, @NonNull TextView tipsMyIcon,
      @NonNull TextView tipsName, @NonNull TextView tipsPosition, @NonNull TextView titleBack,
      @NonNull TextView titleView, @NonNull TextView txtDepartment, @NonNull TextView txtName,
      @NonNull TextView txtPosition, @NonNull TextView userAcc, @NonNull ImageView userIcon) {
    this.rootView = rootView;
    this.dividerBelowName = dividerBelowName;
    this.tipsAcc = tipsAcc;
    this.tipsDepartment = tipsDepartment;
    this.tipsMyIcon = tipsMyIcon;
    this.tipsName = tipsName;
    this.tipsPosition = tipsPosition;
    this.titleBack = titleBack;
    this.titleView = titleView;
    this.txtDepartment = txtDepartment;
    this.txtName = txtName;
    this.txtPosition = txtPosition;
    this.userAcc = userAcc;
    this.userIcon = userIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
 * Inflate user profile binding.
 *
 * @param inflater the inflater
 * @return the user profile binding
 */
@NonNull
  public static UserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent layout params and is not attached to
    // any hierarchy.
    return inflate(inflater, null, false);
  }

  /**
 * Inflate user profile binding.
 *
 * @param inflater the inflater
 * @param parent the parent
 * @param attachToParent the attach to parent
 * @return the user profile binding
 */
@NonNull
  public static UserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, provides layout params. Attach stays false so the inflater returns
    // the layout root itself, which bind and getRoot rely on.
    View root = inflater.inflate(R.layout.user_profile, parent, false);
    // Adding the view by hand keeps that root. Passing true with a null parent is not allowed, so
    // a parent is required on this path.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
 * Bind user profile binding.
 *
 * @param rootView the root view
 * @return the user profile binding
 */
@NonNull
  public static UserProfileBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when the block is left early it holds the id that was not
    // found.
    int id;
    // A null from any lookup breaks out of this label; the return inside runs only when nothing is
    // missing.
    missingId: {
      id = R.id.divider_below_name;
      // findChildViewById checks the root's children rather than the root and returns null for an
      // absent id.
      View dividerBelowName = ViewBindings.findChildViewById(rootView, id);
      if (dividerBelowName == null) {
        break missingId;
      }

      id = R.id.tips_acc;
      TextView tipsAcc = ViewBindings.findChildViewById(rootView, id);
      if (tipsAcc == null) {
        break missingId;
      }

      id = R.id.tips_department;
      TextView tipsDepartment = ViewBindings.findChildViewById(rootView, id);
      if (tipsDepartment == null) {
        break missingId;
      }

      id = R.id.tips_my_icon;
      TextView tipsMyIcon = ViewBindings.findChildViewById(rootView, id);
      if (tipsMyIcon == null) {
        break missingId;
      }

      id = R.id.tips_name;
      TextView tipsName = ViewBindings.findChildViewById(rootView, id);
      if (tipsName == null) {
        break missingId;
      }

      id = R.id.tips_position;
      TextView tipsPosition = ViewBindings.findChildViewById(rootView, id);
      if (tipsPosition == null) {
        break missingId;
      }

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

      id = R.id.txt_department;
      TextView txtDepartment = ViewBindings.findChildViewById(rootView, id);
      if (txtDepartment == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_position;
      TextView txtPosition = ViewBindings.findChildViewById(rootView, id);
      if (txtPosition == null) {
        break missingId;
      }

      id = R.id.user_acc;
      TextView userAcc = ViewBindings.findChildViewById(rootView, id);
      if (userAcc == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // Casting throws ClassCastException if bind was handed a root that is not a
      // ConstraintLayout.
      return new UserProfileBinding((ConstraintLayout) rootView, dividerBelowName, tipsAcc,
          tipsDepartment, tipsMyIcon, tipsName, tipsPosition, titleBack, titleView, txtDepartment,
          txtName, txtPosition, userAcc, userIcon);
    }
    // For example, if tips_acc and user_icon are both absent, id still holds tips_acc when the
    // block is left, so only a name of the form package:id/tips_acc reaches the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
