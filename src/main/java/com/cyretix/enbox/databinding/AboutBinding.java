/*
 * Binds the about layout's views to typed fields: inflate builds the view tree from R.layout.about
 * and hands it to bind, which finds the ten required children by id and passes them with the root
 * to the private constructor. Lookups run in a fixed order, and the first child not found stops
 * bind with a NullPointerException naming that id, so a binding holds all its views or is never
 * created.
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

/**
 * Each public field is final and set once in the constructor, so adding a view means changing the
 * field, the constructor parameter and the lookup in bind together.
 */
public final class AboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contact;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView slogan;

  @NonNull
  public final TextView support;

  @NonNull
  public final TextView titleBack;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView txtSupport;

  @NonNull
  public final TextView userPrivacy;

  @NonNull
  public final TextView userProtocol;

  @NonNull
  public final TextView versionInfo;

  private AboutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView contact,
      @NonNull ImageView logo, @NonNull TextView slogan, @NonNull TextView support,
      @NonNull TextView titleBack, @NonNull TextView titleView, @NonNull TextView txtSupport,
      @NonNull TextView userPrivacy, @NonNull TextView userProtocol,
      @NonNull TextView versionInfo) {
    this.rootView = rootView;
    this.contact = contact;
    this.logo = logo;
    this.slogan = slogan;
    this.support = support;
    this.titleBack = titleBack;
    this.titleView = titleView;
    this.txtSupport = txtSupport;
    this.userPrivacy = userPrivacy;
    this.userProtocol = userProtocol;
    this.versionInfo = versionInfo;
  }

  /**
   * Returns the root of the inflated tree, the view to place on screen for this layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached; the parent, if any, only lets the root's layout params be built
    // for it, and attaching is done just below.
    View root = inflater.inflate(R.layout.about, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here with a NullPointerException, so a parent
      // is required whenever attaching is asked for.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup so that, after a break, the code below the block knows which
    // view was missing; e.g. if slogan is absent, id still holds R.id.slogan. findChildViewById
    // searches below rootView, not rootView itself.
    missingId: {
      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.slogan;
      TextView slogan = ViewBindings.findChildViewById(rootView, id);
      if (slogan == null) {
        break missingId;
      }

      id = R.id.support;
      TextView support = ViewBindings.findChildViewById(rootView, id);
      if (support == null) {
        break missingId;
      }

      id = R.id.title_back;
      TextView titleBack = ViewBindings.findChildViewById(rootView, id);
      if (titleBack == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.txt_support;
      TextView txtSupport = ViewBindings.findChildViewById(rootView, id);
      if (txtSupport == null) {
        break missingId;
      }

      id = R.id.user_privacy;
      TextView userPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (userPrivacy == null) {
        break missingId;
      }

      id = R.id.user_protocol;
      TextView userProtocol = ViewBindings.findChildViewById(rootView, id);
      if (userProtocol == null) {
        break missingId;
      }

      id = R.id.version_info;
      TextView versionInfo = ViewBindings.findChildViewById(rootView, id);
      if (versionInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new AboutBinding((ConstraintLayout) rootView, contact, logo, slogan, support, titleBack,
          titleView, txtSupport, userPrivacy, userProtocol, versionInfo);
    }
    // getResourceName gives the full package:type/entry form, e.g. one ending in id/slogan, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
