/*
 * Binds the act_permission_desc layout to typed fields: inflate builds the view tree and hands its
 * root to bind, which looks up ten required children by id and wraps the included header in a
 * LayoutSpaceHeadBinding. All fields are final and set once in the private constructor, so a
 * caller receives a binding only after every lookup succeeded. If any lookup fails, bind throws
 * and names the id. The root must be a LinearLayout, because bind casts it without checking.
 */
package com.cyretix.enbox.databinding;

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

import com.cyretix.anybox.databinding.LayoutSpaceHeadBinding;
import com.cyretix.enbox.R;

public final class ActPermissionDescBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which narrows the ViewBinding return type to
   * LinearLayout so callers can use it without casting.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView editDesc;

  @NonNull
  public final TextView editTitle;

  @NonNull
  public final ImageView iconEdit;

  @NonNull
  public final ImageView iconUpload;

  @NonNull
  public final ImageView iconView;

  /**
   * Held as a nested binding rather than a raw View, so the header's own children are reached as
   * include's fields instead of by further id lookups.
   */
  @NonNull
  public final LayoutSpaceHeadBinding include;

  @NonNull
  public final TextView uploadDesc;

  @NonNull
  public final TextView uploadTitle;

  @NonNull
  public final TextView viewDesc;

  @NonNull
  public final TextView viewTitle;

  private ActPermissionDescBinding(@NonNull LinearLayout rootView, @NonNull TextView editDesc,
      @NonNull TextView editTitle, @NonNull ImageView iconEdit, @NonNull ImageView iconUpload,
      @NonNull ImageView iconView, @NonNull LayoutSpaceHeadBinding include,
      @NonNull TextView uploadDesc, @NonNull TextView uploadTitle, @NonNull TextView viewDesc,
      @NonNull TextView viewTitle) {
    this.rootView = rootView;
    this.editDesc = editDesc;
    this.editTitle = editTitle;
    this.iconEdit = iconEdit;
    this.iconUpload = iconUpload;
    this.iconView = iconView;
    this.include = include;
    this.uploadDesc = uploadDesc;
    this.uploadTitle = uploadTitle;
    this.viewDesc = viewDesc;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActPermissionDescBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and nothing is
    // attached; the caller must place the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActPermissionDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater build the root's layout params for
    // that container without adding it. This way bind always receives the layout's root rather
    // than parent. When attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.act_permission_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActPermissionDescBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any failed lookup breaks out of this block to the error path below and skips the
    // constructor, so a partly filled binding is never returned.
    missingId: {
      id = R.id.edit_desc;
      TextView editDesc = ViewBindings.findChildViewById(rootView, id);
      if (editDesc == null) {
        break missingId;
      }

      id = R.id.edit_title;
      TextView editTitle = ViewBindings.findChildViewById(rootView, id);
      if (editTitle == null) {
        break missingId;
      }

      id = R.id.icon_edit;
      ImageView iconEdit = ViewBindings.findChildViewById(rootView, id);
      if (iconEdit == null) {
        break missingId;
      }

      id = R.id.icon_upload;
      ImageView iconUpload = ViewBindings.findChildViewById(rootView, id);
      if (iconUpload == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The include is found as a plain View and bound as its own layout here, before the upload
      // and view lookups run.
      LayoutSpaceHeadBinding binding_include = LayoutSpaceHeadBinding.bind(include);

      id = R.id.upload_desc;
      TextView uploadDesc = ViewBindings.findChildViewById(rootView, id);
      if (uploadDesc == null) {
        break missingId;
      }

      id = R.id.upload_title;
      TextView uploadTitle = ViewBindings.findChildViewById(rootView, id);
      if (uploadTitle == null) {
        break missingId;
      }

      id = R.id.view_desc;
      TextView viewDesc = ViewBindings.findChildViewById(rootView, id);
      if (viewDesc == null) {
        break missingId;
      }

      id = R.id.view_title;
      TextView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // The cast is unchecked. If the layout's root element is not a LinearLayout, this throws
      // ClassCastException only after all ten lookups have succeeded.
      return new ActPermissionDescBinding((LinearLayout) rootView, editDesc, editTitle, iconEdit,
          iconUpload, iconView, binding_include, uploadDesc, uploadTitle, viewDesc, viewTitle);
    }
    // This is reached only through a break, and id still holds the lookup that failed. Lookups run
    // in alphabetical id order. If both icon_edit and view_title are absent, the break happens at
    // icon_edit, so the message names that resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
