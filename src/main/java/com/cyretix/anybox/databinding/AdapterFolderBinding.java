/*
 * Gives typed access to the five child views of the adapter_folder layout, whose root is a
 * RelativeLayout. inflate produces the root and hands it to bind. bind resolves fl_folder,
 * iv_image, iv_select, tv_folder_name and tv_folder_size in that order and builds the object only
 * if all are found, so no field of a returned instance is null.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class AdapterFolderBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final FrameLayout flFolder;

  public final ImageView ivImage;

  public final ImageView ivSelect;

  public final TextView tvFolderName;

  public final TextView tvFolderSize;

  private AdapterFolderBinding(RelativeLayout rootView, FrameLayout flFolder, ImageView ivImage,
      ImageView ivSelect, TextView tvFolderName, TextView tvFolderSize) {
    this.rootView = rootView;
    this.flFolder = flFolder;
    this.ivImage = ivImage;
    this.ivSelect = ivSelect;
    this.tvFolderName = tvFolderName;
    this.tvFolderSize = tvFolderSize;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AdapterFolderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true and parent is null, addView throws; with false, parent may be null
   * and only supplies layout params.
   */
  public static AdapterFolderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdapterFolderBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A break skips the constructor and reaches the throw; for example, a layout lacking only
    // tv_folder_size passes four checks, breaks on the fifth and reports that id.
    missingId: {
      id = R.id.fl_folder;
      FrameLayout flFolder = ViewBindings.findChildViewById(rootView, id);
      if (flFolder == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_folder_name;
      TextView tvFolderName = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderName == null) {
        break missingId;
      }

      id = R.id.tv_folder_size;
      TextView tvFolderSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderSize == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, the root cast throws ClassCastException rather than
      // the missing-view exception.
      return new AdapterFolderBinding((RelativeLayout) rootView, flFolder, ivImage, ivSelect,
          tvFolderName, tvFolderSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
