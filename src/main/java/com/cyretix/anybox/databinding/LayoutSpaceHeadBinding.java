/*
 * Keeps typed references to the views of the layout_space_head layout, whose root is a
 * LinearLayout. Both inflate methods end in bind, which finds seven children by id in a fixed
 * order, uses the root itself as rlHead, and passes all of them to the private constructor. rlHead
 * and getRoot() therefore return the same object, while ctrLayout is a separate ConstraintLayout
 * found inside the tree.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class LayoutSpaceHeadBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ConstraintLayout ctrLayout;

  public final ImageView cvHead;

  public final ImageView ivBack;

  public final LinearLayout rlHead;

  public final ImageView transmissionList;

  public final TextView tvRight;

  public final TextView tvTitle;

  public final TextView tvUploadNum;

  private LayoutSpaceHeadBinding(LinearLayout rootView, ConstraintLayout ctrLayout,
      ImageView cvHead, ImageView ivBack, LinearLayout rlHead, ImageView transmissionList,
      TextView tvRight, TextView tvTitle, TextView tvUploadNum) {
    this.rootView = rootView;
    this.ctrLayout = ctrLayout;
    this.cvHead = cvHead;
    this.ivBack = ivBack;
    this.rlHead = rlHead;
    this.transmissionList = transmissionList;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
    this.tvUploadNum = tvUploadNum;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's XML layout_ attributes are not turned into layout params.
   */
  public static LayoutSpaceHeadBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so this returns the layout root rather than the parent, while the parent
   * still supplies matching layout params. Attaching happens by hand, so attachToParent true with
   * a null parent throws NullPointerException at addView.
   */
  public static LayoutSpaceHeadBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_space_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run ctr_layout, cv_head, iv_back, then the rlHead cast, then transmission_list,
   * tv_right, tv_title and tv_upload_num. With both cv_head and tv_title absent, only cv_head is
   * named.
   */
  public static LayoutSpaceHeadBinding bind(View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.ctr_layout;
      ConstraintLayout ctrLayout = ViewBindings.findChildViewById(rootView, id);
      if (ctrLayout == null) {
        break missingId;
      }

      id = R.id.cv_head;
      ImageView cvHead = ViewBindings.findChildViewById(rootView, id);
      if (cvHead == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // rlHead is the root, so no id is set or checked. A root that is not a LinearLayout throws
      // ClassCastException here, after the first three lookups.
      LinearLayout rlHead = (LinearLayout) rootView;

      id = R.id.transmission_list;
      ImageView transmissionList = ViewBindings.findChildViewById(rootView, id);
      if (transmissionList == null) {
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

      id = R.id.tv_upload_num;
      TextView tvUploadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadNum == null) {
        break missingId;
      }

      return new LayoutSpaceHeadBinding((LinearLayout) rootView, ctrLayout, cvHead, ivBack,
          rlHead, transmissionList, tvRight, tvTitle, tvUploadNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
