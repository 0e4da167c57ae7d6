/*
 * Holds typed references to the thirteen named views of the dialog_setting_psd layout, whose root
 * is a LinearLayout, so callers use fields instead of their own findViewById calls. Both inflate
 * overloads build the view tree and hand it to bind. Callers also use bind directly when the tree
 * already exists. bind looks up every view, stops at the first absent one, and calls the private
 * constructor only when all are found. The instance keeps no state beyond these final references,
 * and getRoot returns the same root for as long as the binding lives.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.MyEditText;

public final class DialogSettingPsdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbNone;

  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final CheckBox cbSelect1;

  /**
   * Typed as the app's MyEditText, so the view under et_pwd must be that class or a subclass, or
   * the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MyEditText etPwd;

  @NonNull
  public final ImageView ivClean;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llCustomPsd;

  @NonNull
  public final LinearLayout llNone;

  @NonNull
  public final LinearLayout llRandom;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvSelectDate;

  @NonNull
  public final TextView tvSelectNone;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private DialogSettingPsdBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbNone,
      @NonNull CheckBox cbSelect, @NonNull CheckBox cbSelect1, @NonNull MyEditText etPwd,
      @NonNull ImageView ivClean, @NonNull ImageView ivClose, @NonNull LinearLayout llCustomPsd,
      @NonNull LinearLayout llNone, @NonNull LinearLayout llRandom, @NonNull TextView tvDone,
      @NonNull TextView tvSelectDate, @NonNull TextView tvSelectNone, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cbNone = cbNone;
    this.cbSelect = cbSelect;
    this.cbSelect1 = cbSelect1;
    this.etPwd = etPwd;
    this.ivClean = ivClean;
    this.ivClose = ivClose;
    this.llCustomPsd = llCustomPsd;
    this.llNone = llNone;
    this.llRandom = llRandom;
    this.tvDone = tvDone;
    this.tvSelectDate = tvSelectDate;
    this.tvSelectNone = tvSelectNone;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingPsdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the XML root's layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingPsdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. A non-null parent still lets the inflater build layout params from
    // it, while attaching is done below by hand. If attachToParent is true, parent must be
    // non-null or parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_setting_psd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogSettingPsdBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its ID left in id.
    int id;
    missingId: {
      // Views are checked in this fixed order, so when several are absent the error names the
      // first. For example, with both tv_done and tv_title gone, id still holds tv_done at the
      // break.
      id = R.id.cb_none;
      CheckBox cbNone = ViewBindings.findChildViewById(rootView, id);
      if (cbNone == null) {
        break missingId;
      }

      id = R.id.cb_select;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.cb_select1;
      CheckBox cbSelect1 = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect1 == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      MyEditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.iv_clean;
      ImageView ivClean = ViewBindings.findChildViewById(rootView, id);
      if (ivClean == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_custom_psd;
      LinearLayout llCustomPsd = ViewBindings.findChildViewById(rootView, id);
      if (llCustomPsd == null) {
        break missingId;
      }

      id = R.id.ll_none;
      LinearLayout llNone = ViewBindings.findChildViewById(rootView, id);
      if (llNone == null) {
        break missingId;
      }

      id = R.id.ll_random;
      LinearLayout llRandom = ViewBindings.findChildViewById(rootView, id);
      if (llRandom == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_select_date;
      TextView tvSelectDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectDate == null) {
        break missingId;
      }

      id = R.id.tv_select_none;
      TextView tvSelectNone = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectNone == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast runs only after all thirteen lookups succeed, so a root of the wrong type fails
      // with ClassCastException rather than the missing-view error.
      return new DialogSettingPsdBinding((LinearLayout) rootView, cbNone, cbSelect, cbSelect1,
          etPwd, ivClean, ivClose, llCustomPsd, llNone, llRandom, tvDone, tvSelectDate,
          tvSelectNone, tvTitle);
    }
    // Reached only through a break. getResourceName turns the int ID back into its package:id/name
    // form for the message, for example ending in id/cb_select1.
    String missingId = rootView.getResources().getResourceName(id);
    // The absent view is reported as a NullPointerException carrying its name rather than returned
    // as null, which keeps the @NonNull result of bind true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
