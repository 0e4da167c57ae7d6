/*
 * Binds the eleven required children of the pwd_reset layout, a ConstraintLayout holding two
 * AppCompatEditText fields, four ImageViews, a RoundTextView, two plain Views and two TextViews.
 * Either an inflate overload builds the tree and hands it to bind, or bind is called on a tree
 * that already exists. bind looks up each ID in alphabetical order from bind_title to
 * reset_pwd_new and throws a NullPointerException naming the first missing one. Otherwise it
 * passes all eleven views plus the cast root to the private constructor.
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
import com.cyretix.enbox.base.roundview.RoundTextView;

public final class PwdResetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bindTitle;

  @NonNull
  public final RoundTextView confirmButton;

  /**
   * Typed as View because the lookup asks for no subclass, so any view with this ID is accepted.
   */
  @NonNull
  public final View divideDevice;

  @NonNull
  public final View dividePhone;

  @NonNull
  public final ImageView pwdConfirmClear;

  @NonNull
  public final ImageView pwdConfirmShow;

  @NonNull
  public final ImageView pwdNewClear;

  @NonNull
  public final ImageView pwdNewShow;

  @NonNull
  public final TextView pwdTips;

  @NonNull
  public final AppCompatEditText resetPwdConfirm;

  @NonNull
  public final AppCompatEditText resetPwdNew;

  private PwdResetBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bindTitle,
      @NonNull RoundTextView confirmButton, @NonNull View divideDevice, @NonNull View dividePhone,
      @NonNull ImageView pwdConfirmClear, @NonNull ImageView pwdConfirmShow,
      @NonNull ImageView pwdNewClear, @NonNull ImageView pwdNewShow, @NonNull TextView pwdTips,
      @NonNull AppCompatEditText resetPwdConfirm, @NonNull AppCompatEditText resetPwdNew) {
    this.rootView = rootView;
    this.bindTitle = bindTitle;
    this.confirmButton = confirmButton;
    this.divideDevice = divideDevice;
    this.dividePhone = dividePhone;
    this.pwdConfirmClear = pwdConfirmClear;
    this.pwdConfirmShow = pwdConfirmShow;
    this.pwdNewClear = pwdNewClear;
    this.pwdNewShow = pwdNewShow;
    this.pwdTips = pwdTips;
    this.resetPwdConfirm = resetPwdConfirm;
    this.resetPwdNew = resetPwdNew;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PwdResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PwdResetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached keeps the return value as the layout's own root for bind. Attaching
    // afterwards through addView requires parent to be non-null.
    View root = inflater.inflate(R.layout.pwd_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PwdResetBinding bind(@NonNull View rootView) {
    // id is written before each lookup and read only after a break, so the exception always names
    // the lookup that just returned null.
    int id;
    missingId: {
      id = R.id.bind_title;
      TextView bindTitle = ViewBindings.findChildViewById(rootView, id);
      if (bindTitle == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      // As with every lookup here, a view with this ID but another class ends in
      // ClassCastException at the assignment, not in the missing-ID message.
      RoundTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.divide_device;
      View divideDevice = ViewBindings.findChildViewById(rootView, id);
      if (divideDevice == null) {
        break missingId;
      }

      id = R.id.divide_phone;
      View dividePhone = ViewBindings.findChildViewById(rootView, id);
      if (dividePhone == null) {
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

      id = R.id.pwd_tips;
      TextView pwdTips = ViewBindings.findChildViewById(rootView, id);
      if (pwdTips == null) {
        break missingId;
      }

      id = R.id.reset_pwd_confirm;
      AppCompatEditText resetPwdConfirm = ViewBindings.findChildViewById(rootView, id);
      if (resetPwdConfirm == null) {
        break missingId;
      }

      id = R.id.reset_pwd_new;
      AppCompatEditText resetPwdNew = ViewBindings.findChildViewById(rootView, id);
      if (resetPwdNew == null) {
        break missingId;
      }

      // Reaching this call means all eleven lookups returned non-null, so every field of the
      // binding is set. The root is cast, so it must be a ConstraintLayout.
      return new PwdResetBinding((ConstraintLayout) rootView, bindTitle, confirmButton,
          divideDevice, dividePhone, pwdConfirmClear, pwdConfirmShow, pwdNewClear, pwdNewShow,
          pwdTips, resetPwdConfirm, resetPwdNew);
    }
    // For example, if only pwd_tips is absent, the first eight lookups succeed, the ninth breaks
    // out, and the message carries the resource name of pwd_tips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
