/*
 * Binds dialog_progress, a LinearLayout that holds a ProgressBar and a TextView. The inflate
 * methods create the views and pass the root to bind. bind requires both children and throws,
 * naming the first one missing. DialogProgressUpBinding binds the same two ids from a different
 * layout resource.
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

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingIv;

  @NonNull
  public final TextView tvTip;

  /**
   * Private: bind is the only path that creates instances, so both fields are always non-null.
   */
  private DialogProgressBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar loadingIv,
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
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root. Attaching is done explicitly below when
    // requested, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // There are two lookups, loadingIv and then tv_tip. If both are missing, only loadingIv is
    // reported, because the first failure breaks out.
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

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new DialogProgressBinding((LinearLayout) rootView, loadingIv, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
