/*
 * Binds the grid picture item layout: a checkbox, the main image, a type background image and a
 * top background view, all under a SquareRelateLayout root. inflate builds the tree and hands it
 * to bind. bind resolves the four children in a fixed order and either returns a binding holding
 * all of them or throws, so every public field is set once construction succeeds.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.SquareRelateLayout;

public final class LightRecyclerGridPictureItemBinding implements ViewBinding {
  @NonNull
  private final SquareRelateLayout rootView;

  @NonNull
  public final CheckBox gridCheckbox;

  @NonNull
  public final ImageView gridImg;

  @NonNull
  public final ImageView ivTypeBg;

  /**
   * Typed only as View, so anything beyond View methods needs a cast.
   */
  @NonNull
  public final View topBg;

  private LightRecyclerGridPictureItemBinding(@NonNull SquareRelateLayout rootView,
      @NonNull CheckBox gridCheckbox, @NonNull ImageView gridImg, @NonNull ImageView ivTypeBg,
      @NonNull View topBg) {
    this.rootView = rootView;
    this.gridCheckbox = gridCheckbox;
    this.gridImg = gridImg;
    this.ivTypeBg = ivTypeBg;
    this.topBg = topBg;
  }

  @Override
  @NonNull
  public SquareRelateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightRecyclerGridPictureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightRecyclerGridPictureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching happens below through addView when
    // requested, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.light_recycler_grid_picture_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightRecyclerGridPictureItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run checkbox, image, type background, then top background, and id is overwritten
    // before each one. Only the first absent id is reported: if both grid_img and top_bg are
    // missing, the message names grid_img.
    missingId: {
      id = R.id.grid_checkbox;
      CheckBox gridCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (gridCheckbox == null) {
        break missingId;
      }

      id = R.id.grid_img;
      ImageView gridImg = ViewBindings.findChildViewById(rootView, id);
      if (gridImg == null) {
        break missingId;
      }

      id = R.id.iv_type_bg;
      ImageView ivTypeBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTypeBg == null) {
        break missingId;
      }

      id = R.id.top_bg;
      View topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      // The cast to SquareRelateLayout throws ClassCastException if the passed root is another
      // type, but only after all four children were found.
      return new LightRecyclerGridPictureItemBinding((SquareRelateLayout) rootView, gridCheckbox,
          gridImg, ivTypeBg, topBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
