/*
 * Keeps typed references to the iv_empty and tv_empty views of the layout_empty_not_search_file
 * layout, whose root is a ConstraintLayout. Both inflate methods end in bind, which looks the two
 * views up by id and passes them, with the cast root, to the private constructor.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class LayoutEmptyNotSearchFileBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivEmpty;

  public final TextView tvEmpty;

  private LayoutEmptyNotSearchFileBinding(ConstraintLayout rootView, ImageView ivEmpty,
      TextView tvEmpty) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.tvEmpty = tvEmpty;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LayoutEmptyNotSearchFileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout root, not the parent, is returned because attachToRoot is false. With
   * attachToParent true, a null parent throws at addView.
   */
  public static LayoutEmptyNotSearchFileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_empty_not_search_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * iv_empty is checked before tv_empty, so when both are missing only iv_empty is named in the
   * exception.
   */
  public static LayoutEmptyNotSearchFileBinding bind(View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed; a root of another type throws
      // ClassCastException here.
      return new LayoutEmptyNotSearchFileBinding((ConstraintLayout) rootView, ivEmpty, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
