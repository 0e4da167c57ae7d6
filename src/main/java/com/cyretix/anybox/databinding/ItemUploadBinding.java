/*
 * Keeps typed references to the views of the item_upload layout, whose root is a
 * SlidingButtonView. Both inflate methods end in bind, which finds ten children by id in a fixed
 * order and hands them, with the root, to the private constructor. The sbvScroll field holds the
 * root itself, so it and getRoot() return the same object.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.RoundImageView;
import com.cyretix.anybox.view.SlidingButtonView;

public final class ItemUploadBinding implements ViewBinding {
  private final SlidingButtonView rootView;

  public final TextView delete;

  public final RoundImageView ivImage;

  public final ImageView ivStatus;

  public final LinearLayout llFileSize;

  public final ProgressBar progressBar;

  public final ConstraintLayout rlItem;

  /**
   * Same object as rootView; bind fills it from the root rather than by an id lookup.
   */
  public final SlidingButtonView sbvScroll;

  public final TextView tvName;

  public final TextView tvSize;

  public final TextView tvStatus;

  public final TextView tvTime;

  private ItemUploadBinding(SlidingButtonView rootView, TextView delete, RoundImageView ivImage,
      ImageView ivStatus, LinearLayout llFileSize, ProgressBar progressBar,
      ConstraintLayout rlItem, SlidingButtonView sbvScroll, TextView tvName, TextView tvSize,
      TextView tvStatus, TextView tvTime) {
    this.rootView = rootView;
    this.delete = delete;
    this.ivImage = ivImage;
    this.ivStatus = ivStatus;
    this.llFileSize = llFileSize;
    this.progressBar = progressBar;
    this.rlItem = rlItem;
    this.sbvScroll = sbvScroll;
    this.tvName = tvName;
    this.tvSize = tvSize;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
  }

  @Override
  public SlidingButtonView getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the root's XML layout_ attributes are not turned into layout params.
   */
  public static ItemUploadBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false returns the layout root itself, not the parent, while the
   * parent still shapes its layout params. Attaching is done separately, so attachToParent true
   * with a null parent throws NullPointerException at addView.
   */
  public static ItemUploadBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is delete, iv_image, iv_status, ll_file_size, progressBar, rl_item, tv_name,
   * tv_size, tv_status, tv_time; only the first absent one is reported. A new view needs both a
   * lookup here and a matching constructor argument.
   */
  public static ItemUploadBinding bind(View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.iv_image;
      RoundImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.ll_file_size;
      LinearLayout llFileSize = ViewBindings.findChildViewById(rootView, id);
      if (llFileSize == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_item;
      ConstraintLayout rlItem = ViewBindings.findChildViewById(rootView, id);
      if (rlItem == null) {
        break missingId;
      }

      // The root is this view, so no lookup is done and id is not changed. A root of another type
      // fails this cast with ClassCastException before the remaining lookups run.
      SlidingButtonView sbvScroll = (SlidingButtonView) rootView;

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new ItemUploadBinding((SlidingButtonView) rootView, delete, ivImage, ivStatus,
          llFileSize, progressBar, rlItem, sbvScroll, tvName, tvSize, tvStatus, tvTime);
    }
    // getResourceName gives the full package:type/entry name, so a missing tv_status yields
    // "Missing required view with ID: <package>:id/tv_status".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
