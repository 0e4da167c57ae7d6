/*
 * Binds the sub_list_servetext layout: a RelativeLayout root plus the TextView jhTv and the View
 * jhV, both looked up by id in bind and both required to exist. inflate builds the tree and
 * forwards it to bind.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class SubListServetextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView jhTv;

  @NonNull
  public final View jhV;

  private SubListServetextBinding(@NonNull RelativeLayout rootView, @NonNull TextView jhTv,
      @NonNull View jhV) {
    this.rootView = rootView;
    this.jhTv = jhTv;
    this.jhV = jhV;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubListServetextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubListServetextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent only for layout parameters. The root joins parent only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.sub_list_servetext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubListServetextBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // jhTv is tried before jhV, so if both are absent only jhTv is named in the exception.
    missingId: {
      id = R.id.jhTv;
      TextView jhTv = ViewBindings.findChildViewById(rootView, id);
      if (jhTv == null) {
        break missingId;
      }

      id = R.id.jhV;
      View jhV = ViewBindings.findChildViewById(rootView, id);
      if (jhV == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new SubListServetextBinding((RelativeLayout) rootView, jhTv, jhV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
