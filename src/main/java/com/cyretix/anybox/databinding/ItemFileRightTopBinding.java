/*
 * Gives typed access to the item_file_right_top layout: a LinearLayout root with an image, a
 * nested LinearLayout, a name TextView and a plain View. inflate builds the tree and hands it to
 * bind. bind looks up the four children in order and calls the constructor only if all of them are
 * found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class ItemFileRightTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivName;

  @NonNull
  public final LinearLayout llEntry;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View viewLine;

  private ItemFileRightTopBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivName,
      @NonNull LinearLayout llEntry, @NonNull TextView tvName, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivName = ivName;
    this.llEntry = llEntry;
    this.tvName = tvName;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileRightTopBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing no parent: the root gets no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileRightTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below with addView rather than by the inflater, so the returned view is
    // always this item's root and not the parent.
    View root = inflater.inflate(R.layout.item_file_right_top, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileRightTopBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // The first null lookup exits this block with id naming that view. For example, a layout
    // lacking view_line passes the first three checks and reports view_line.
    missingId: {
      id = R.id.iv_name;
      ImageView ivName = ViewBindings.findChildViewById(rootView, id);
      if (ivName == null) {
        break missingId;
      }

      id = R.id.ll_entry;
      LinearLayout llEntry = ViewBindings.findChildViewById(rootView, id);
      if (llEntry == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.view_line;
      // viewLine is typed as plain View, so any view class that carries the view_line id satisfies
      // this lookup.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemFileRightTopBinding((LinearLayout) rootView, ivName, llEntry, tvName,
          viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
