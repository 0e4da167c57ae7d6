/*
 * Binds the act_setting layout, a ConstraintLayout, to sixteen typed view fields. Either inflate
 * overload builds the tree and passes its root to bind. bind resolves each id in a fixed sequence
 * and builds the immutable holder only when all of them are found; otherwise it throws a
 * NullPointerException that names the first id not found. Callers normally keep the returned
 * object and reach views through its public final fields instead of calling findViewById
 * themselves.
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
import com.cyretix.enbox.base.roundview.RoundTextView;

public final class ActSettingBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as ConstraintLayout so callers can use constraint-specific
   * APIs on it directly.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aboutUs;

  @NonNull
  public final TextView adminAccSetting;

  @NonNull
  public final TextView checkVersion;

  @NonNull
  public final TextView checkVersionName;

  @NonNull
  public final TextView clearSize;

  @NonNull
  public final TextView defaultDownLocation;

  @NonNull
  public final TextView deptSetting;

  /**
   * Declared as a plain View, so any view class carrying divider_reset_pwd satisfies bind; only
   * its presence is required.
   */
  @NonNull
  public final View dividerResetPwd;

  @NonNull
  public final TextView downLocation;

  /**
   * Unlike its siblings, this field uses the custom RoundTextView type, so the layout must declare
   * that exact class (or a subclass) under this id.
   */
  @NonNull
  public final RoundTextView logout;

  @NonNull
  public final TextView memberManager;

  @NonNull
  public final TextView resetPwd;

  @NonNull
  public final TextView tipClean;

  @NonNull
  public final TextView titleBack;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView userInfo;

  private ActSettingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView aboutUs,
      @NonNull TextView adminAccSetting, @NonNull TextView checkVersion,
      @NonNull TextView checkVersionName, @NonNull TextView clearSize,
      @NonNull TextView defaultDownLocation, @NonNull TextView deptSetting,
      @NonNull View dividerResetPwd, @NonNull TextView downLocation, @NonNull RoundTextView logout,
      @NonNull TextView memberManager, @NonNull TextView resetPwd, @NonNull TextView tipClean,
      @NonNull TextView titleBack, @NonNull TextView titleView, @NonNull TextView userInfo) {
    this.rootView = rootView;
    this.aboutUs = aboutUs;
    this.adminAccSetting = adminAccSetting;
    this.checkVersion = checkVersion;
    this.checkVersionName = checkVersionName;
    this.clearSize = clearSize;
    this.defaultDownLocation = defaultDownLocation;
    this.deptSetting = deptSetting;
    this.dividerResetPwd = dividerResetPwd;
    this.downLocation = downLocation;
    this.logout = logout;
    this.memberManager = memberManager;
    this.resetPwd = resetPwd;
    this.tipClean = tipClean;
    this.titleBack = titleBack;
    this.titleView = titleView;
    this.userInfo = userInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is created detached and without parent-derived layout params; it suits calls such
    // as setting an activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but not attaching gives the root proper layout params and keeps the
    // returned view equal to the layout root. Attaching is a separate step, and it needs parent to
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.act_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A single exit for every failed lookup: breaking here skips the constructor call and goes
    // straight to the exception.
    missingId: {
      id = R.id.about_us;
      TextView aboutUs = ViewBindings.findChildViewById(rootView, id);
      if (aboutUs == null) {
        break missingId;
      }

      id = R.id.admin_acc_setting;
      TextView adminAccSetting = ViewBindings.findChildViewById(rootView, id);
      if (adminAccSetting == null) {
        break missingId;
      }

      id = R.id.check_version;
      TextView checkVersion = ViewBindings.findChildViewById(rootView, id);
      if (checkVersion == null) {
        break missingId;
      }

      id = R.id.check_version_name;
      TextView checkVersionName = ViewBindings.findChildViewById(rootView, id);
      if (checkVersionName == null) {
        break missingId;
      }

      id = R.id.clear_size;
      TextView clearSize = ViewBindings.findChildViewById(rootView, id);
      if (clearSize == null) {
        break missingId;
      }

      id = R.id.default_down_location;
      TextView defaultDownLocation = ViewBindings.findChildViewById(rootView, id);
      if (defaultDownLocation == null) {
        break missingId;
      }

      id = R.id.dept_setting;
      TextView deptSetting = ViewBindings.findChildViewById(rootView, id);
      if (deptSetting == null) {
        break missingId;
      }

      id = R.id.divider_reset_pwd;
      View dividerResetPwd = ViewBindings.findChildViewById(rootView, id);
      if (dividerResetPwd == null) {
        break missingId;
      }

      id = R.id.down_location;
      TextView downLocation = ViewBindings.findChildViewById(rootView, id);
      if (downLocation == null) {
        break missingId;
      }

      id = R.id.logout;
      // findChildViewById returns a generic type, and the assignment checks it. A view with this
      // id that is not a RoundTextView throws ClassCastException here rather than taking the
      // missing-view path.
      RoundTextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.member_manager;
      TextView memberManager = ViewBindings.findChildViewById(rootView, id);
      if (memberManager == null) {
        break missingId;
      }

      id = R.id.reset_pwd;
      TextView resetPwd = ViewBindings.findChildViewById(rootView, id);
      if (resetPwd == null) {
        break missingId;
      }

      id = R.id.tip_clean;
      TextView tipClean = ViewBindings.findChildViewById(rootView, id);
      if (tipClean == null) {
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

      id = R.id.user_info;
      TextView userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      // The unchecked cast to ConstraintLayout runs only after all sixteen lookups pass. A
      // different root type fails at this point with ClassCastException.
      return new ActSettingBinding((ConstraintLayout) rootView, aboutUs, adminAccSetting,
          checkVersion, checkVersionName, clearSize, defaultDownLocation, deptSetting,
          dividerResetPwd, downLocation, logout, memberManager, resetPwd, tipClean, titleBack,
          titleView, userInfo);
    }
    // id holds the last id assigned before the break. For example, if about_us through
    // check_version_name are found but clear_size is not, the message reports clear_size, and
    // views later in the sequence are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
