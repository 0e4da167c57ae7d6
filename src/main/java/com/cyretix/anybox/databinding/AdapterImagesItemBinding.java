/*
 * Gives typed access to the views of the adapter_images_item layout: a FrameLayout holding iv_gif,
 * iv_image, iv_masking and iv_select. inflate inflates the layout and passes the root to bind,
 * which looks the four ids up in that order and throws on the first one it cannot find.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.imageselector.view.SquareImageView;

public final class AdapterImagesItemBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView ivGif;

  public final SquareImageView ivImage;

  public final SquareImageView ivMasking;

  public final ImageView ivSelect;

  private AdapterImagesItemBinding(FrameLayout rootView, ImageView ivGif, SquareImageView ivImage,
      SquareImageView ivMasking, ImageView ivSelect) {
    this.rootView = rootView;
    this.ivGif = ivGif;
    this.ivImage = ivImage;
    this.ivMasking = ivMasking;
    this.ivSelect = ivSelect;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The one-argument form uses no parent and no attachment.
   */
  public static AdapterImagesItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdapterImagesItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes the inflater return the inflated FrameLayout itself, which bind
    // requires; true would return the parent instead.
    View root = inflater.inflate(R.layout.adapter_images_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdapterImagesItemBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.iv_gif;
      ImageView ivGif = ViewBindings.findChildViewById(rootView, id);
      if (ivGif == null) {
        break missingId;
      }

      id = R.id.iv_image;
      // findChildViewById takes its return type from the variable it is assigned to. A view with
      // this id that is not a SquareImageView therefore fails with ClassCastException here rather
      // than returning null.
      SquareImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_masking;
      SquareImageView ivMasking = ViewBindings.findChildViewById(rootView, id);
      if (ivMasking == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      return new AdapterImagesItemBinding((FrameLayout) rootView, ivGif, ivImage, ivMasking,
          ivSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
