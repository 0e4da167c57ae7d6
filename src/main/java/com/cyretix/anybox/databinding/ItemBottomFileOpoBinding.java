/*
 * Binds the item_bottom_file_opo layout, a LinearLayout root with an ImageView and a TextView.
 * bind looks up the two children by id and exposes the root twice, through getRoot and as
 * llFileOpo. inflate only creates the tree and hands it to bind.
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

public final class ItemBottomFileOpoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFileOpo;

  /**
   * Same object as rootView, filled by casting the root in bind.
   */
  @NonNull
  public final LinearLayout llFileOpo;

  @NonNull
  public final TextView tvFileOpo;

  private ItemBottomFileOpoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFileOpo,
      @NonNull LinearLayout llFileOpo, @NonNull TextView tvFileOpo) {
    this.rootView = rootView;
    this.ivFileOpo = ivFileOpo;
    this.llFileOpo = llFileOpo;
    this.tvFileOpo = tvFileOpo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomFileOpoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomFileOpoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root, while parent still sets its layout
    // params.
    View root = inflater.inflate(R.layout.item_bottom_file_opo, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomFileOpoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_file_opo;
      ImageView ivFileOpo = ViewBindings.findChildViewById(rootView, id);
      if (ivFileOpo == null) {
        break missingId;
      }

      // This cast runs after iv_file_opo was found, so a root that is not a LinearLayout throws
      // ClassCastException only then.
      LinearLayout llFileOpo = (LinearLayout) rootView;

      id = R.id.tv_file_opo;
      TextView tvFileOpo = ViewBindings.findChildViewById(rootView, id);
      if (tvFileOpo == null) {
        break missingId;
      }

      return new ItemBottomFileOpoBinding((LinearLayout) rootView, ivFileOpo, llFileOpo, tvFileOpo);
    }
    // For example "com.cyretix.anybox:id/tv_file_opo" if that text view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
