/*
 * Gives typed access to the seven child views of the dialog_add_file layout, whose root is a
 * LinearLayout: a MyEditText, an ImageView, a RoundImageView and four TextViews. inflate inflates
 * the layout and delegates to bind. bind looks up each id in the order the fields are declared and
 * returns an instance only when all seven are present, so callers can use every field without null
 * checks.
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
import com.cyretix.anybox.view.MyEditText;
import com.cyretix.anybox.view.RoundImageView;

public final class DialogAddFileBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MyEditText etFileName;

  public final ImageView ivClean;

  public final RoundImageView ivType;

  public final TextView tvClose;

  public final TextView tvDone;

  public final TextView tvLimitName;

  public final TextView tvTitle;

  private DialogAddFileBinding(LinearLayout rootView, MyEditText etFileName, ImageView ivClean,
      RoundImageView ivType, TextView tvClose, TextView tvDone, TextView tvLimitName,
      TextView tvTitle) {
    this.rootView = rootView;
    this.etFileName = etFileName;
    this.ivClean = ivClean;
    this.ivType = ivType;
    this.tvClose = tvClose;
    this.tvDone = tvDone;
    this.tvLimitName = tvLimitName;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogAddFileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so the binding's root is the inflated LinearLayout whether or not
   * attachToParent is set; with attachToParent true, parent must not be null.
   */
  public static DialogAddFileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_add_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogAddFileBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id carries the last attempted lookup out of the block. With et_file_name, iv_clean and
    // iv_type present but tv_close absent, the first three checks pass, the break after tv_close
    // is taken and the message names tv_close.
    missingId: {
      id = R.id.et_file_name;
      MyEditText etFileName = ViewBindings.findChildViewById(rootView, id);
      if (etFileName == null) {
        break missingId;
      }

      id = R.id.iv_clean;
      ImageView ivClean = ViewBindings.findChildViewById(rootView, id);
      if (ivClean == null) {
        break missingId;
      }

      id = R.id.iv_type;
      // The lookup's generic return is cast to RoundImageView, so a view of another type under
      // iv_type throws ClassCastException here.
      RoundImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_limit_name;
      TextView tvLimitName = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The constructor arguments follow the field order; the cast to LinearLayout throws
      // ClassCastException if the layout root has another type.
      return new DialogAddFileBinding((LinearLayout) rootView, etFileName, ivClean, ivType, tvClose,
          tvDone, tvLimitName, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
