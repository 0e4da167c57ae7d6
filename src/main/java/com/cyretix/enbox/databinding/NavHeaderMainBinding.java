/*
 * Collects the six required children of the nav_header_main layout under its ConstraintLayout
 * root: a LinearProgressIndicator, an ImageView and four TextViews. Callers either use an inflate
 * overload or call bind directly on an existing tree. In both cases bind checks each ID in
 * declaration order and throws a NullPointerException at the first missing one, so a returned
 * binding never holds a null field. getRoot returns the same ConstraintLayout that bind was given.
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

import com.cyretix.enbox.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearProgressIndicator deviceMemoryProgress;

  @NonNull
  public final TextView deviceVolume;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userPosition;

  private NavHeaderMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearProgressIndicator deviceMemoryProgress, @NonNull TextView deviceVolume,
      @NonNull TextView textView, @NonNull ImageView userIcon, @NonNull TextView userName,
      @NonNull TextView userPosition) {
    this.rootView = rootView;
    this.deviceMemoryProgress = deviceMemoryProgress;
    this.deviceVolume = deviceVolume;
    this.textView = textView;
    this.userIcon = userIcon;
    this.userName = userName;
    this.userPosition = userPosition;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The optional parent lends layout parameters during inflation. The root is added to it only
    // when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.device_memory_progress;
      // findChildViewById is generic, so the result is cast to LinearProgressIndicator on
      // assignment. A view with this ID but another class throws ClassCastException rather than
      // taking the missing-ID path.
      LinearProgressIndicator deviceMemoryProgress = ViewBindings.findChildViewById(rootView, id);
      if (deviceMemoryProgress == null) {
        break missingId;
      }

      id = R.id.device_volume;
      TextView deviceVolume = ViewBindings.findChildViewById(rootView, id);
      if (deviceVolume == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_position;
      TextView userPosition = ViewBindings.findChildViewById(rootView, id);
      if (userPosition == null) {
        break missingId;
      }

      // The root is cast here, so bind requires a ConstraintLayout as its argument.
      return new NavHeaderMainBinding((ConstraintLayout) rootView, deviceMemoryProgress,
          deviceVolume, textView, userIcon, userName, userPosition);
    }
    // Reached only through a break, with id still holding the ID whose lookup failed. For example,
    // if user_name is absent, the four earlier lookups succeed and the message names user_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
