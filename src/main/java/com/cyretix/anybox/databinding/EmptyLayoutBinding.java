/*
 * Gives typed access to the eight views of the empty_layout layout, whose root is a FrameLayout: a
 * LottieAnimationView, a Button, four TextViews, a LinearLayout and a RelativeLayout. inflate
 * creates the tree and passes it to bind. bind finds each view by ID, throws on the first one
 * absent, and otherwise returns a binding with all fields set. The binding only holds references,
 * so showing or hiding any of these views is up to the caller.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.cyretix.anybox.R;

public final class EmptyLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A view from the Lottie library, so that library must be present for the layout to inflate;
   * bind does not start or configure its animation.
   */
  @NonNull
  public final LottieAnimationView amLoading;

  @NonNull
  public final Button grantPermission;

  @NonNull
  public final TextView historyEmptyTitle;

  @NonNull
  public final TextView historyEmptyView;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView noPermissionContent;

  @NonNull
  public final TextView noPermissionTitle;

  @NonNull
  public final RelativeLayout permissionLayout;

  private EmptyLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView amLoading, @NonNull Button grantPermission,
      @NonNull TextView historyEmptyTitle, @NonNull TextView historyEmptyView,
      @NonNull LinearLayout loadingLayout, @NonNull TextView noPermissionContent,
      @NonNull TextView noPermissionTitle, @NonNull RelativeLayout permissionLayout) {
    this.rootView = rootView;
    this.amLoading = amLoading;
    this.grantPermission = grantPermission;
    this.historyEmptyTitle = historyEmptyTitle;
    this.historyEmptyView = historyEmptyView;
    this.loadingLayout = loadingLayout;
    this.noPermissionContent = noPermissionContent;
    this.noPermissionTitle = noPermissionTitle;
    this.permissionLayout = permissionLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The FrameLayout root is inflated detached. When attachToParent is true, parent must be
    // non-null, and the root is added before bind runs, so it stays attached even if bind then
    // throws.
    View root = inflater.inflate(R.layout.empty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its ID left in id.
    int id;
    missingId: {
      // am_loading is checked first and permission_layout last, and the first absent view decides
      // the message. For example, a layout lacking both grant_permission and history_empty_view
      // reports grant_permission.
      id = R.id.am_loading;
      LottieAnimationView amLoading = ViewBindings.findChildViewById(rootView, id);
      if (amLoading == null) {
        break missingId;
      }

      id = R.id.grant_permission;
      Button grantPermission = ViewBindings.findChildViewById(rootView, id);
      if (grantPermission == null) {
        break missingId;
      }

      id = R.id.history_empty_title;
      TextView historyEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (historyEmptyTitle == null) {
        break missingId;
      }

      id = R.id.history_empty_view;
      TextView historyEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (historyEmptyView == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.no_permission_content;
      TextView noPermissionContent = ViewBindings.findChildViewById(rootView, id);
      if (noPermissionContent == null) {
        break missingId;
      }

      id = R.id.no_permission_title;
      TextView noPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (noPermissionTitle == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      RelativeLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // The FrameLayout cast comes after all eight lookups, so a root of another type fails with
      // ClassCastException, not the missing-view error.
      return new EmptyLayoutBinding((FrameLayout) rootView, amLoading, grantPermission,
          historyEmptyTitle, historyEmptyView, loadingLayout, noPermissionContent,
          noPermissionTitle, permissionLayout);
    }
    // Turns the saved int ID into its resource name, so the message names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
