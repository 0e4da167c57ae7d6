/*
 * Gives typed access to the views of the fragment_photo layout, whose root is a ConstraintLayout.
 * Both inflate overloads build the tree and hand it to bind, and bind can also wrap a tree that
 * already exists. bind resolves each required child by id, then calls the private constructor. The
 * root is exposed twice: getRoot returns it, and clPhoto holds the same object.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContent;

  @NonNull
  public final ConstraintLayout clPhoto;

  @NonNull
  public final FloatingActionButton fabCheckAll;

  @NonNull
  public final FrameLayout photoPager;

  @NonNull
  public final LinearLayout photoTabs;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final TextView tvPhoto;

  private FragmentPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContent, @NonNull ConstraintLayout clPhoto,
      @NonNull FloatingActionButton fabCheckAll, @NonNull FrameLayout photoPager,
      @NonNull LinearLayout photoTabs, @NonNull TextView tvAlbum, @NonNull TextView tvPhoto) {
    this.rootView = rootView;
    this.bannerContent = bannerContent;
    this.clPhoto = clPhoto;
    this.fabCheckAll = fabCheckAll;
    this.photoPager = photoPager;
    this.photoTabs = photoTabs;
    this.tvAlbum = tvAlbum;
    this.tvPhoto = tvPhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own top view, while parent still
    // supplies layout params from its layout_ attributes. With true it would return parent, and
    // the cast in bind would hit the wrong view.
    View root = inflater.inflate(R.layout.fragment_photo, parent, false);
    if (attachToParent) {
      // Despite @Nullable, parent must be non-null whenever attachToParent is true, or this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so any break leaves the failing id for the message below.
    // Lookups run in this order, so only the first absent view is named: if banner_content and
    // tv_photo are both missing, only banner_content is reported.
    missingId: {
      id = R.id.banner_content;
      FrameLayout bannerContent = ViewBindings.findChildViewById(rootView, id);
      if (bannerContent == null) {
        break missingId;
      }

      // This is the root itself, cast rather than looked up. A root of another type throws
      // ClassCastException, but only once banner_content has been found.
      ConstraintLayout clPhoto = (ConstraintLayout) rootView;

      id = R.id.fab_check_all;
      FloatingActionButton fabCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (fabCheckAll == null) {
        break missingId;
      }

      id = R.id.photo_pager;
      FrameLayout photoPager = ViewBindings.findChildViewById(rootView, id);
      if (photoPager == null) {
        break missingId;
      }

      id = R.id.photo_tabs;
      LinearLayout photoTabs = ViewBindings.findChildViewById(rootView, id);
      if (photoTabs == null) {
        break missingId;
      }

      id = R.id.tv_album;
      TextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.tv_photo;
      TextView tvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoto == null) {
        break missingId;
      }

      return new FragmentPhotoBinding((ConstraintLayout) rootView, bannerContent, clPhoto,
          fabCheckAll, photoPager, photoTabs, tvAlbum, tvPhoto);
    }
    // getResourceName returns "package:type/entry", for example "com.cyretix.anybox:id/photo_tabs"
    // when photo_tabs is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
