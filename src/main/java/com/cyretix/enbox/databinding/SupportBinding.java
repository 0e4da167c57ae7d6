/*
 * Inflates or wraps the support layout and exposes its eight child views as final fields. The
 * inflate overloads call bind, which resolves each id in sequence and constructs the object only
 * after the last lookup succeeds. If a view is absent, binding stops at it and throws a
 * NullPointerException naming its resource.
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
 * The type Support binding.
 */
public final class SupportBinding implements ViewBinding {
  /**
   * Must be a ConstraintLayout, since bind casts the root to it; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up and stored only as a plain View, so ImageView methods are not available through this
   * field.
   */
  @NonNull
  public final View ivDash;

  @NonNull
  public final ImageView ivQrcode;

  @NonNull
  public final TextView titleBack;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvSlogan1;

  @NonNull
  public final TextView tvSlogan2;

  /**
   * Called only from bind once all eight views are found, so each field is non-null.
   */
  private SupportBinding(@NonNull ConstraintLayout rootView, @NonNull View ivDash,
      @NonNull ImageView ivQrcode, @NonNull TextView titleBack, @NonNull TextView titleView,
      @NonNull TextView tvChannel, @NonNull TextView tvPhone, @NonNull TextView tvSlogan1,
      @NonNull TextView tvSlogan2) {
    this.rootView = rootView;
    this.ivDash = ivDash;
    this.ivQrcode = ivQrcode;
    this.titleBack = titleBack;
    this.titleView = titleView;
    this.tvChannel = tvChannel;
    this.tvPhone = tvPhone;
    this.tvSlogan1 = tvSlogan1;
    this.tvSlogan2 = tvSlogan2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
 * Inflate support binding.
 *
 * @param inflater the inflater
 * @return the support binding
 */
@NonNull
  public static SupportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params and no attachment; the caller adds the root itself.
    return inflate(inflater, null, false);
  }

  /**
 * Inflate support binding.
 *
 * @param inflater the inflater
 * @param parent the parent
 * @param attachToParent the attach to parent
 * @return the support binding
 */
@NonNull
  public static SupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attach false applies its layout params yet returns the layout root
    // rather than the parent.
    View root = inflater.inflate(R.layout.support, parent, false);
    // Attaching here keeps root as the layout root; callers that pass true must also pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
 * Bind support binding.
 *
 * @param rootView the root view
 * @return the support binding
 */
@NonNull
  public static SupportBinding bind(@NonNull View rootView) {
    // Carries the id being resolved, so the error path knows which view was absent.
    int id;
    // Every failed lookup breaks out of this block; a complete set returns from within it.
    missingId: {
      id = R.id.iv_dash;
      // Searches rootView's descendants only and returns null when the id is not found.
      View ivDash = ViewBindings.findChildViewById(rootView, id);
      if (ivDash == null) {
        break missingId;
      }

      id = R.id.iv_qrcode;
      ImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrcode == null) {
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

      id = R.id.tv_channel;
      TextView tvChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_slogan1;
      TextView tvSlogan1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSlogan1 == null) {
        break missingId;
      }

      id = R.id.tv_slogan2;
      TextView tvSlogan2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSlogan2 == null) {
        break missingId;
      }

      // A root of any class other than ConstraintLayout makes this cast throw ClassCastException.
      return new SupportBinding((ConstraintLayout) rootView, ivDash, ivQrcode, titleBack, titleView,
          tvChannel, tvPhone, tvSlogan1, tvSlogan2);
    }
    // For example, with tv_phone missing, the lookups stop after tv_channel succeeds, and the
    // message names tv_phone in the form package:id/tv_phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
