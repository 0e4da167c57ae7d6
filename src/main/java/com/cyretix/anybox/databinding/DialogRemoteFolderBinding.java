/*
 * Binds dialog_remote_folder, whose root is a ConstraintLayout rather than the LinearLayout used
 * by the other bindings here. It exposes the dialog_back image, several text views, a plain
 * divider View, a RecyclerView folder list and a LinearLayout row. The inflate methods create the
 * tree, and bind checks all ten ids in order. bind returns an instance only when every id resolves
 * and otherwise throws with the name of the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class DialogRemoteFolderBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot returns that type without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dialogBack;

  @NonNull
  public final TextView dialogCancel;

  @NonNull
  public final TextView dialogNewFolder;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView folderList;

  @NonNull
  public final TextView folderPrePath;

  @NonNull
  public final LinearLayout llSelectPath;

  @NonNull
  public final TextView tvStartUpload;

  @NonNull
  public final TextView uploadPath;

  /**
   * Private, so instances exist only after bind has found all ten children.
   */
  private DialogRemoteFolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dialogBack, @NonNull TextView dialogCancel,
      @NonNull TextView dialogNewFolder, @NonNull TextView dialogTitle, @NonNull View divider,
      @NonNull RecyclerView folderList, @NonNull TextView folderPrePath,
      @NonNull LinearLayout llSelectPath, @NonNull TextView tvStartUpload,
      @NonNull TextView uploadPath) {
    this.rootView = rootView;
    this.dialogBack = dialogBack;
    this.dialogCancel = dialogCancel;
    this.dialogNewFolder = dialogNewFolder;
    this.dialogTitle = dialogTitle;
    this.divider = divider;
    this.folderList = folderList;
    this.folderPrePath = folderPrePath;
    this.llSelectPath = llSelectPath;
    this.tvStartUpload = tvStartUpload;
    this.uploadPath = uploadPath;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRemoteFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRemoteFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the ConstraintLayout root rather than parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_remote_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRemoteFolderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Ten lookups in order. Example: if dialog_back through divider resolve but folder_list does
    // not, six ids have been tried, id is R.id.folder_list, and the remaining four are skipped.
    missingId: {
      id = R.id.dialog_back;
      ImageView dialogBack = ViewBindings.findChildViewById(rootView, id);
      if (dialogBack == null) {
        break missingId;
      }

      id = R.id.dialog_cancel;
      TextView dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_new_folder;
      TextView dialogNewFolder = ViewBindings.findChildViewById(rootView, id);
      if (dialogNewFolder == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      // Bound as a plain View, so any view type carrying this id passes the check.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.folder_list;
      RecyclerView folderList = ViewBindings.findChildViewById(rootView, id);
      if (folderList == null) {
        break missingId;
      }

      id = R.id.folder_pre_path;
      TextView folderPrePath = ViewBindings.findChildViewById(rootView, id);
      if (folderPrePath == null) {
        break missingId;
      }

      id = R.id.ll_select_path;
      LinearLayout llSelectPath = ViewBindings.findChildViewById(rootView, id);
      if (llSelectPath == null) {
        break missingId;
      }

      id = R.id.tv_start_upload;
      TextView tvStartUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvStartUpload == null) {
        break missingId;
      }

      id = R.id.upload_path;
      TextView uploadPath = ViewBindings.findChildViewById(rootView, id);
      if (uploadPath == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, for example a
      // LinearLayout root from another layout.
      return new DialogRemoteFolderBinding((ConstraintLayout) rootView, dialogBack, dialogCancel,
          dialogNewFolder, dialogTitle, divider, folderList, folderPrePath, llSelectPath,
          tvStartUpload, uploadPath);
    }
    // Runs only after a break. getResourceName gives the full resource name for the message and
    // can itself throw if the resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
