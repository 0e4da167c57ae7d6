/*
 * Wraps an inflated recycler_parent_item layout and holds typed references to its root
 * LinearLayout and its nine child views, so callers read fields instead of repeating id lookups.
 * The two inflate methods build the view tree and hand it to bind. bind looks up each child by id
 * in a fixed order. If all are present it builds the object through the private constructor;
 * otherwise it throws on the first id it cannot find. Every field is final and set once, so an
 * instance always points at the views of the one tree it was bound to.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class RecyclerParentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final View divider;

  @NonNull
  public final View dividerTab;

  @NonNull
  public final TextView groupFliesName;

  @NonNull
  public final ImageView groupImage;

  @NonNull
  public final RelativeLayout groupLayout;

  @NonNull
  public final CheckBox parentCheckbox;

  @NonNull
  public final FrameLayout parentCheckboxLayout;

  /**
   * This is not a child lookup: bind sets it to the root view itself, so this field and getRoot()
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout stub;

  @NonNull
  public final View topEmpty;

  private RecyclerParentItemBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull View dividerTab, @NonNull TextView groupFliesName, @NonNull ImageView groupImage,
      @NonNull RelativeLayout groupLayout, @NonNull CheckBox parentCheckbox,
      @NonNull FrameLayout parentCheckboxLayout, @NonNull LinearLayout rootView2,
      @NonNull FrameLayout stub, @NonNull View topEmpty) {
    this.rootView_ = rootView;
    this.divider = divider;
    this.dividerTab = dividerTab;
    this.groupFliesName = groupFliesName;
    this.groupImage = groupImage;
    this.groupLayout = groupLayout;
    this.parentCheckbox = parentCheckbox;
    this.parentCheckboxLayout = parentCheckboxLayout;
    this.rootView = rootView2;
    this.stub = stub;
    this.topEmpty = topEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static RecyclerParentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerParentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while telling the inflater not to attach lets the root's layout parameters be
    // built for that parent. The root is added below only on request, and attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_parent_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerParentItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in this order, and id is set before each one, so the first absent view decides
    // the message. For example, if divider is found but divider_tab is not, the exception names
    // divider_tab and the later ids are never checked.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_tab;
      View dividerTab = ViewBindings.findChildViewById(rootView, id);
      if (dividerTab == null) {
        break missingId;
      }

      id = R.id.group_flies_name;
      TextView groupFliesName = ViewBindings.findChildViewById(rootView, id);
      if (groupFliesName == null) {
        break missingId;
      }

      id = R.id.group_image;
      ImageView groupImage = ViewBindings.findChildViewById(rootView, id);
      if (groupImage == null) {
        break missingId;
      }

      id = R.id.group_layout;
      RelativeLayout groupLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }

      id = R.id.parent_checkbox;
      CheckBox parentCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (parentCheckbox == null) {
        break missingId;
      }

      id = R.id.parent_checkbox_layout;
      FrameLayout parentCheckboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentCheckboxLayout == null) {
        break missingId;
      }

      // The root fills this field without any lookup. The cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      LinearLayout rootView2 = (LinearLayout) rootView;

      id = R.id.stub;
      FrameLayout stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      id = R.id.top_empty;
      View topEmpty = ViewBindings.findChildViewById(rootView, id);
      if (topEmpty == null) {
        break missingId;
      }

      return new RecyclerParentItemBinding((LinearLayout) rootView, divider, dividerTab,
          groupFliesName, groupImage, groupLayout, parentCheckbox, parentCheckboxLayout, rootView2,
          stub, topEmpty);
    }
    // getResourceName turns the int id into its full package:id/entry name, e.g.
    // com.cyretix.anybox:id/top_empty when only top_empty is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
