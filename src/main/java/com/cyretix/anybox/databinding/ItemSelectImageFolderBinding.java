/*
 * Keeps typed references to the child views of the item_select_image_folder layout, whose root is
 * a ConstraintLayout. Both inflate methods end in bind, which finds each child by id and passes
 * them to the private constructor, so every route to an instance goes through the same checks.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.RoundImageView;

public final class ItemSelectImageFolderBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView arrowRight;

  public final RoundImageView ivImage;

  public final TextView textView;

  public final TextView tvAmount;

  public final TextView tvName;

  private ItemSelectImageFolderBinding(ConstraintLayout rootView, TextView arrowRight,
      RoundImageView ivImage, TextView textView, TextView tvAmount, TextView tvName) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.ivImage = ivImage;
    this.textView = textView;
    this.tvAmount = tvAmount;
    this.tvName = tvName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemSelectImageFolderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with attachToRoot false, so the call returns the layout root rather than
   * the parent, while the parent still supplies its layout params. Attaching is then done by hand,
   * so a null parent with attachToParent true fails at addView with NullPointerException.
   */
  public static ItemSelectImageFolderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_select_image_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the five ids in field order and stops at the first one missing, so with arrow_right
   * and tv_name both absent the message names only arrow_right.
   */
  public static ItemSelectImageFolderBinding bind(View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.arrow_right;
      TextView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.iv_image;
      RoundImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root that is not a
      // ConstraintLayout fails here with ClassCastException instead of a missing-view error.
      return new ItemSelectImageFolderBinding((ConstraintLayout) rootView, arrowRight, ivImage,
          textView, tvAmount, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
