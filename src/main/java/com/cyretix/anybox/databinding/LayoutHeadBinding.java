/*
 * Keeps typed references to the views of the layout_head layout, whose root is a RelativeLayout.
 * Both inflate methods end in bind, which finds iv_back, tv_left_title, tv_right and tv_title by
 * id and uses the root itself as rlHead, so rlHead and getRoot() return the same object.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class LayoutHeadBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView ivBack;

  public final RelativeLayout rlHead;

  public final TextView tvLeftTitle;

  public final TextView tvRight;

  public final TextView tvTitle;

  private LayoutHeadBinding(RelativeLayout rootView, ImageView ivBack, RelativeLayout rlHead,
      TextView tvLeftTitle, TextView tvRight, TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rlHead = rlHead;
    this.tvLeftTitle = tvLeftTitle;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutHeadBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so the layout root comes back instead of the parent, which still sets
   * its layout params. With attachToParent true, parent must not be null.
   */
  public static LayoutHeadBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutHeadBinding bind(View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // rlHead is the root itself. A root that is not a RelativeLayout fails this cast with
      // ClassCastException after iv_back has already been found.
      RelativeLayout rlHead = (RelativeLayout) rootView;

      id = R.id.tv_left_title;
      TextView tvLeftTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftTitle == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutHeadBinding((RelativeLayout) rootView, ivBack, rlHead, tvLeftTitle, tvRight, tvTitle);
    }
    // If tv_right is absent, iv_back and tv_left_title pass, id is left at tv_right, and its full
    // package:id/tv_right name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
