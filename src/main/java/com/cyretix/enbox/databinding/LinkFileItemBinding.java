/*
 * Gives typed access to the four children of the link_file_item layout, whose root is a
 * ConstraintLayout. The inflate overloads create the tree and delegate to bind. bind looks up
 * file_size, item_icon, item_title and video_cover in that order. It either returns a binding
 * holding all four or throws a NullPointerException naming the first ID not found. The fields are
 * final, so a binding keeps pointing at the same views for its whole life.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.view.RoundImageView;
import com.cyretix.enbox.R;

public final class LinkFileItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final RoundImageView itemIcon;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final ImageView videoCover;

  private LinkFileItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fileSize,
      @NonNull RoundImageView itemIcon, @NonNull TextView itemTitle, @NonNull ImageView videoCover) {
    this.rootView = rootView;
    this.fileSize = fileSize;
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
    this.videoCover = videoCover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is this layout's root. Attaching, if
    // asked for, is done by hand with parent.addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.link_file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A lookup that finds a view of the wrong class does not return null. findChildViewById is
   * generic, so the assignment to the declared type fails with ClassCastException instead of
   * reaching the missing-ID message.
   */
  @NonNull
  public static LinkFileItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.file_size;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.item_icon;
      RoundImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.video_cover;
      ImageView videoCover = ViewBindings.findChildViewById(rootView, id);
      if (videoCover == null) {
        break missingId;
      }

      // The root is cast, not searched for, so the view passed in must be a ConstraintLayout.
      return new LinkFileItemBinding((ConstraintLayout) rootView, fileSize, itemIcon, itemTitle,
          videoCover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
