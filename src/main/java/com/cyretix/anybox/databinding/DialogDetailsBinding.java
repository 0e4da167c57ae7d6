/*
 * Gives typed access to the ten child views of the dialog_details layout, whose root is a
 * LinearLayout: a RoundImageView, an ImageView, a nested LinearLayout and seven TextViews. Callers
 * get an instance from inflate, which inflates and then binds, or from bind on a root they already
 * hold. bind resolves the ids in field order and fails at the first absent one, so an instance
 * exists only when all ten views are found.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.RoundImageView;

public final class DialogDetailsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RoundImageView ivType;

  public final ImageView ivTypeBg;

  /**
   * This LinearLayout is found by id among the root's descendants, so it is a separate view from
   * rootView.
   */
  public final LinearLayout llSize;

  public final TextView tvPath;

  public final TextView tvRest;

  public final TextView tvSelectNum;

  public final TextView tvSize;

  public final TextView tvTime;

  public final TextView tvTitle;

  public final TextView tvType;

  private DialogDetailsBinding(LinearLayout rootView, RoundImageView ivType, ImageView ivTypeBg,
      LinearLayout llSize, TextView tvPath, TextView tvRest, TextView tvSelectNum, TextView tvSize,
      TextView tvTime, TextView tvTitle, TextView tvType) {
    this.rootView = rootView;
    this.ivType = ivType;
    this.ivTypeBg = ivTypeBg;
    this.llSize = llSize;
    this.tvPath = tvPath;
    this.tvRest = tvRest;
    this.tvSelectNum = tvSelectNum;
    this.tvSize = tvSize;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise addView is called on it after
   * inflation and before bind.
   */
  public static DialogDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogDetailsBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The ten lookups share one id variable and one exit, so any missing view leads to the same
    // throw. For example, a layout missing only tv_type passes nine checks, breaks at the last
    // one, and the message names tv_type.
    missingId: {
      id = R.id.iv_type;
      RoundImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.iv_type_bg;
      ImageView ivTypeBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTypeBg == null) {
        break missingId;
      }

      id = R.id.ll_size;
      LinearLayout llSize = ViewBindings.findChildViewById(rootView, id);
      if (llSize == null) {
        break missingId;
      }

      id = R.id.tv_path;
      TextView tvPath = ViewBindings.findChildViewById(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      id = R.id.tv_rest;
      TextView tvRest = ViewBindings.findChildViewById(rootView, id);
      if (tvRest == null) {
        break missingId;
      }

      id = R.id.tv_select_num;
      TextView tvSelectNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectNum == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogDetailsBinding((LinearLayout) rootView, ivType, ivTypeBg, llSize, tvPath,
          tvRest, tvSelectNum, tvSize, tvTime, tvTitle, tvType);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message; it
    // throws Resources.NotFoundException itself if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
