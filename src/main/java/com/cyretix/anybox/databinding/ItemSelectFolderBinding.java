/*
 * Gives typed access to the item_select_folder layout: a ConstraintLayout root holding a
 * RoundImageView and two TextViews. inflate creates the tree and passes it to bind. bind resolves
 * folderImage, folderName and folderTime in that order, and constructs the binding only when all
 * three exist. A missing child raises a NullPointerException naming its id.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.RoundImageView;

public final class ItemSelectFolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundImageView folderImage;

  @NonNull
  public final TextView folderName;

  @NonNull
  public final TextView folderTime;

  private ItemSelectFolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundImageView folderImage, @NonNull TextView folderName,
      @NonNull TextView folderTime) {
    this.rootView = rootView;
    this.folderImage = folderImage;
    this.folderName = folderName;
    this.folderTime = folderTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the item root; a parent, if given, only
    // contributes layout params.
    View root = inflater.inflate(R.layout.item_select_folder, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectFolderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // A null lookup exits with id still set to that view. If folder_name is missing, folder_time
    // is never looked up and the message names folder_name.
    missingId: {
      id = R.id.folder_image;
      RoundImageView folderImage = ViewBindings.findChildViewById(rootView, id);
      if (folderImage == null) {
        break missingId;
      }

      id = R.id.folder_name;
      TextView folderName = ViewBindings.findChildViewById(rootView, id);
      if (folderName == null) {
        break missingId;
      }

      id = R.id.folder_time;
      TextView folderTime = ViewBindings.findChildViewById(rootView, id);
      if (folderTime == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemSelectFolderBinding((ConstraintLayout) rootView, folderImage, folderName,
          folderTime);
    }
    // getResourceName gives the full package:type/entry name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
