/*
 * Binds a recycler_parent_picture_item layout whose root is a FrameLayout and exposes its nine
 * child views as final fields, one of them wrapped in an AdItemBinding rather than held as a plain
 * view. inflate builds the tree and calls bind. bind looks up the children by id in order and
 * stops at the first absent one, reporting its resource name in a NullPointerException; otherwise
 * it passes them all to the private constructor.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class RecyclerParentPictureItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final View dividerTab;

  @NonNull
  public final TextView groupFliesName;

  @NonNull
  public final ImageView groupImage;

  @NonNull
  public final LinearLayout groupLayout;

  @NonNull
  public final CheckBox parentCheckbox;

  @NonNull
  public final FrameLayout parentCheckboxLayout;

  /**
   * Holds the binding that AdItemBinding.bind returns for the view with id stub, not the view
   * itself.
   */
  @NonNull
  public final AdItemBinding stub;

  @NonNull
  public final View topEmpty;

  private RecyclerParentPictureItemBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull View dividerTab, @NonNull TextView groupFliesName, @NonNull ImageView groupImage,
      @NonNull LinearLayout groupLayout, @NonNull CheckBox parentCheckbox,
      @NonNull FrameLayout parentCheckboxLayout, @NonNull AdItemBinding stub,
      @NonNull View topEmpty) {
    this.rootView = rootView;
    this.divider = divider;
    this.dividerTab = dividerTab;
    this.groupFliesName = groupFliesName;
    this.groupImage = groupImage;
    this.groupLayout = groupLayout;
    this.parentCheckbox = parentCheckbox;
    this.parentCheckboxLayout = parentCheckboxLayout;
    this.stub = stub;
    this.topEmpty = topEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerParentPictureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerParentPictureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root by itself. The root is added to parent by hand only
    // when attachToParent is true, which then needs a non-null parent, and bind runs on the root
    // either way.
    View root = inflater.inflate(R.layout.recycler_parent_picture_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerParentPictureItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Each id is stored before its lookup, so the first missing view in this order is the one
    // reported. If the first seven are found but stub is absent, the message names stub and
    // top_empty is never checked.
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
      LinearLayout groupLayout = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.stub;
      // Looked up as a plain View because the typed wrapper comes from the next step. If stub is
      // absent, AdItemBinding.bind is never reached.
      View stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }
      // Runs as soon as stub is found and before the top_empty lookup, so it runs even when
      // top_empty then turns out to be absent and the whole bind throws.
      AdItemBinding binding_stub = AdItemBinding.bind(stub);

      id = R.id.top_empty;
      View topEmpty = ViewBindings.findChildViewById(rootView, id);
      if (topEmpty == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout; otherwise a ClassCastException is
      // thrown after every child was found.
      return new RecyclerParentPictureItemBinding((FrameLayout) rootView, divider, dividerTab,
          groupFliesName, groupImage, groupLayout, parentCheckbox, parentCheckboxLayout,
          binding_stub, topEmpty);
    }
    // The message carries the package:id/entry name of the failing id rather than its int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
