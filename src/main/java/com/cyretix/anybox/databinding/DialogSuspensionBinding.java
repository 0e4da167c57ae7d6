/*
 * Binds the six TextViews of the dialog_suspension layout, rooted in a LinearLayout, to final
 * public fields. inflate builds the tree and delegates to bind, which resolves every view by ID
 * before it builds the binding, so a returned instance never holds a null field. The class keeps
 * no state apart from these references.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class DialogSuspensionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allTv;

  @NonNull
  public final TextView fileTv;

  @NonNull
  public final TextView imageTv;

  @NonNull
  public final TextView itemizeTv;

  @NonNull
  public final TextView musicTv;

  @NonNull
  public final TextView newFileTv;

  private DialogSuspensionBinding(@NonNull LinearLayout rootView, @NonNull TextView allTv,
      @NonNull TextView fileTv, @NonNull TextView imageTv, @NonNull TextView itemizeTv,
      @NonNull TextView musicTv, @NonNull TextView newFileTv) {
    this.rootView = rootView;
    this.allTv = allTv;
    this.fileTv = fileTv;
    this.imageTv = imageTv;
    this.itemizeTv = itemizeTv;
    this.musicTv = musicTv;
    this.newFileTv = newFileTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSuspensionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSuspensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, so the returned root is the layout's
    // own view and not parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_suspension, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSuspensionBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its ID left in id.
    int id;
    missingId: {
      // The six lookups run in field order, and the first TextView not found leaves its ID in id.
      // For example, a missing music_tv stops the search before new_file_tv is checked.
      id = R.id.all_tv;
      TextView allTv = ViewBindings.findChildViewById(rootView, id);
      if (allTv == null) {
        break missingId;
      }

      id = R.id.file_tv;
      TextView fileTv = ViewBindings.findChildViewById(rootView, id);
      if (fileTv == null) {
        break missingId;
      }

      id = R.id.image_tv;
      TextView imageTv = ViewBindings.findChildViewById(rootView, id);
      if (imageTv == null) {
        break missingId;
      }

      id = R.id.itemize_tv;
      TextView itemizeTv = ViewBindings.findChildViewById(rootView, id);
      if (itemizeTv == null) {
        break missingId;
      }

      id = R.id.music_tv;
      TextView musicTv = ViewBindings.findChildViewById(rootView, id);
      if (musicTv == null) {
        break missingId;
      }

      id = R.id.new_file_tv;
      TextView newFileTv = ViewBindings.findChildViewById(rootView, id);
      if (newFileTv == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only here, after every TextView was found.
      return new DialogSuspensionBinding((LinearLayout) rootView, allTv, fileTv, imageTv, itemizeTv,
          musicTv, newFileTv);
    }
    // id always comes from R.id here, so getResourceName maps it to a name such as one ending in
    // id/all_tv instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
