/*
 * Gives typed access to the album_list RecyclerView and the dialog_back TextView of the
 * dialog_album_select layout, whose root is a LinearLayout. inflate inflates the layout and passes
 * its root to bind, which finds both views or throws.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class DialogAlbumSelectBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView albumList;

  public final TextView dialogBack;

  private DialogAlbumSelectBinding(LinearLayout rootView, RecyclerView albumList,
      TextView dialogBack) {
    this.rootView = rootView;
    this.albumList = albumList;
    this.dialogBack = dialogBack;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogAlbumSelectBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogAlbumSelectBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Nothing is attached during inflation, so bind receives the inflated LinearLayout, not the
    // parent.
    View root = inflater.inflate(R.layout.dialog_album_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks album_list first, so if both ids are absent the message names album_list. The name
   * comes from the root's Resources, which gives the id in its package:type/name form.
   */
  public static DialogAlbumSelectBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.album_list;
      RecyclerView albumList = ViewBindings.findChildViewById(rootView, id);
      if (albumList == null) {
        break missingId;
      }

      id = R.id.dialog_back;
      TextView dialogBack = ViewBindings.findChildViewById(rootView, id);
      if (dialogBack == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogAlbumSelectBinding((LinearLayout) rootView, albumList, dialogBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
