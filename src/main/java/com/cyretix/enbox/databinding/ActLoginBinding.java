/*
 * Wraps the inflated act_login layout in an object that exposes 17 typed child views: three
 * AppCompatEditText inputs for account, device and password, their clear buttons and divider
 * lines, a password-visibility icon, a logo, a welcome label and several text links. The two
 * inflate methods create the view tree and pass its root to bind. bind looks each child up by id
 * in a fixed order, stops at the first one it cannot find and throws, and otherwise builds the
 * instance.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;

public final class ActLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView accClear;

  @NonNull
  public final ImageView deviceClear;

  /**
   * The three divider fields are typed as plain View, so only View methods such as visibility or
   * background changes are available without a cast.
   */
  @NonNull
  public final View divideAcc;

  @NonNull
  public final View divideDevice;

  @NonNull
  public final View dividePwd;

  @NonNull
  public final TextView iconPolicy;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView login;

  /**
   * The three input fields are AppCompatEditText, so their text is read through getText, which
   * returns an Editable that can be null.
   */
  @NonNull
  public final AppCompatEditText loginAcc;

  @NonNull
  public final TextView loginAdmin;

  @NonNull
  public final AppCompatEditText loginDevice;

  @NonNull
  public final TextView loginHelp;

  @NonNull
  public final AppCompatEditText loginPwd;

  @NonNull
  public final TextView policy;

  @NonNull
  public final ImageView pwdClear;

  @NonNull
  public final ImageView pwdShow;

  @NonNull
  public final AppCompatTextView tvWelcome;

  /**
   * Private, so the only way to obtain an instance is through bind or the inflate methods that
   * call it, and each argument has already been checked for null there.
   */
  private ActLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView accClear,
      @NonNull ImageView deviceClear, @NonNull View divideAcc, @NonNull View divideDevice,
      @NonNull View dividePwd, @NonNull TextView iconPolicy, @NonNull ImageView ivLogo,
      @NonNull TextView login, @NonNull AppCompatEditText loginAcc, @NonNull TextView loginAdmin,
      @NonNull AppCompatEditText loginDevice, @NonNull TextView loginHelp,
      @NonNull AppCompatEditText loginPwd, @NonNull TextView policy, @NonNull ImageView pwdClear,
      @NonNull ImageView pwdShow, @NonNull AppCompatTextView tvWelcome) {
    this.rootView = rootView;
    this.accClear = accClear;
    this.deviceClear = deviceClear;
    this.divideAcc = divideAcc;
    this.divideDevice = divideDevice;
    this.dividePwd = dividePwd;
    this.iconPolicy = iconPolicy;
    this.ivLogo = ivLogo;
    this.login = login;
    this.loginAcc = loginAcc;
    this.loginAdmin = loginAdmin;
    this.loginDevice = loginDevice;
    this.loginHelp = loginHelp;
    this.loginPwd = loginPwd;
    this.policy = policy;
    this.pwdClear = pwdClear;
    this.pwdShow = pwdShow;
    this.tvWelcome = tvWelcome;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the resulting root has no layout
    // parameters from a container until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed to the inflater, so the parent, when given, only supplies layout
    // parameters; attaching happens by hand below and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.act_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run from acc_clear to tv_welcome, and id is set before each one, so a break leaves
    // id naming the first view that is absent. Views after that point are never searched.
    missingId: {
      id = R.id.acc_clear;
      ImageView accClear = ViewBindings.findChildViewById(rootView, id);
      if (accClear == null) {
        break missingId;
      }

      id = R.id.device_clear;
      ImageView deviceClear = ViewBindings.findChildViewById(rootView, id);
      if (deviceClear == null) {
        break missingId;
      }

      id = R.id.divide_acc;
      View divideAcc = ViewBindings.findChildViewById(rootView, id);
      if (divideAcc == null) {
        break missingId;
      }

      id = R.id.divide_device;
      View divideDevice = ViewBindings.findChildViewById(rootView, id);
      if (divideDevice == null) {
        break missingId;
      }

      id = R.id.divide_pwd;
      View dividePwd = ViewBindings.findChildViewById(rootView, id);
      if (dividePwd == null) {
        break missingId;
      }

      id = R.id.icon_policy;
      TextView iconPolicy = ViewBindings.findChildViewById(rootView, id);
      if (iconPolicy == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.login;
      TextView login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_acc;
      AppCompatEditText loginAcc = ViewBindings.findChildViewById(rootView, id);
      if (loginAcc == null) {
        break missingId;
      }

      id = R.id.login_admin;
      TextView loginAdmin = ViewBindings.findChildViewById(rootView, id);
      if (loginAdmin == null) {
        break missingId;
      }

      id = R.id.login_device;
      AppCompatEditText loginDevice = ViewBindings.findChildViewById(rootView, id);
      if (loginDevice == null) {
        break missingId;
      }

      id = R.id.login_help;
      TextView loginHelp = ViewBindings.findChildViewById(rootView, id);
      if (loginHelp == null) {
        break missingId;
      }

      id = R.id.login_pwd;
      AppCompatEditText loginPwd = ViewBindings.findChildViewById(rootView, id);
      if (loginPwd == null) {
        break missingId;
      }

      // The view whose id is policy is a TextView, kept separate from icon_policy above; both are
      // resolved independently and either one being absent aborts the bind.
      id = R.id.policy;
      TextView policy = ViewBindings.findChildViewById(rootView, id);
      if (policy == null) {
        break missingId;
      }

      id = R.id.pwd_clear;
      ImageView pwdClear = ViewBindings.findChildViewById(rootView, id);
      if (pwdClear == null) {
        break missingId;
      }

      id = R.id.pwd_show;
      ImageView pwdShow = ViewBindings.findChildViewById(rootView, id);
      if (pwdShow == null) {
        break missingId;
      }

      id = R.id.tv_welcome;
      AppCompatTextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; another root type raises
      // ClassCastException here rather than the missing-view error.
      return new ActLoginBinding((ConstraintLayout) rootView, accClear, deviceClear, divideAcc,
          divideDevice, dividePwd, iconPolicy, ivLogo, login, loginAcc, loginAdmin, loginDevice,
          loginHelp, loginPwd, policy, pwdClear, pwdShow, tvWelcome);
    }
    // Example: if every view up to pwd_clear is found but pwd_show is not, id still equals
    // R.id.pwd_show. The exception message then ends with that id's full resource name, in
    // package:type/entry form with the entry pwd_show.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
