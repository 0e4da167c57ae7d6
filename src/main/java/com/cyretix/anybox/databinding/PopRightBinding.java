/*
 * Binds pop_right, whose LinearLayout root contains one RecyclerView reached through
 * rvPopRightTop. inflate builds the tree and delegates to bind. bind either returns a binding
 * holding that RecyclerView or throws a NullPointerException naming rv_pop_right_top.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class PopRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPopRightTop;

  private PopRightBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvPopRightTop) {
    this.rootView = rootView;
    this.rvPopRightTop = rvPopRightTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params. Attaching is done through addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopRightBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.rv_pop_right_top;
      RecyclerView rvPopRightTop = ViewBindings.findChildViewById(rootView, id);
      if (rvPopRightTop == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the child lookup
      // succeeds.
      return new PopRightBinding((LinearLayout) rootView, rvPopRightTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
