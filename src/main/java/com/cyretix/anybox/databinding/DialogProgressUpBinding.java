/*
 * Binds dialog_progress_up with the same shape as DialogProgressBinding: a LinearLayout root, the
 * ProgressBar loadingIv and the TextView tvTip. Only the inflated layout resource differs, so code
 * using either binding reaches the two views through the same field names. The two classes share
 * no type other than ViewBinding.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class DialogProgressUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingIv;

  @NonNull
  public final TextView tvTip;

  /**
   * Private, so only bind creates instances, after both lookups have succeeded.
   */
  private DialogProgressUpBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar loadingIv,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.loadingIv = loadingIv;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root rather than parent. The explicit addView below
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_progress_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressUpBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // loadingIv is checked before tv_tip. When both are absent, the exception names only
    // loadingIv.
    missingId: {
      id = R.id.loadingIv;
      ProgressBar loadingIv = ViewBindings.findChildViewById(rootView, id);
      if (loadingIv == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new DialogProgressUpBinding((LinearLayout) rootView, loadingIv, tvTip);
    }
    // Reached only after a break; the numeric id becomes a package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
