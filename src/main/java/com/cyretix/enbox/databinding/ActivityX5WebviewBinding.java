/*
 * Exposes the activity_x5_webview layout, a LinearLayout holding a title bar and an X5 WebView,
 * through typed fields. Both inflate overloads end in bind, which is also the entry point for a
 * tree that is already inflated. bind looks up each required child by ID and builds the instance
 * only when all of them are found. Otherwise it throws a NullPointerException naming the first
 * missing ID, so a layout edit that drops or renames a view fails at bind time.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.cyretix.enbox.widget.AppCommonTitle;
import com.tencent.smtt.sdk.WebView;

public final class ActivityX5WebviewBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot so callers can pass it to setContentView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCommonTitle commonTitle;

  @NonNull
  public final WebView x5Webview;

  private ActivityX5WebviewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCommonTitle commonTitle, @NonNull WebView x5Webview) {
    this.rootView = rootView;
    this.commonTitle = commonTitle;
    this.x5Webview = x5Webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityX5WebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityX5WebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attachToRoot false, so the inflater can build the
    // root's layout params from it without attaching it; attaching is done only by the addView
    // below, and only when asked.
    View root = inflater.inflate(R.layout.activity_x5_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityX5WebviewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // findChildViewById searches below rootView, not rootView itself, so these IDs must sit on
    // descendants of the root.
    missingId: {
      id = R.id.common_title;
      AppCommonTitle commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.x5_webview;
      WebView x5Webview = ViewBindings.findChildViewById(rootView, id);
      if (x5Webview == null) {
        break missingId;
      }

      // The constructor is private and reached only here after both null checks, so the public
      // fields are never null; the cast throws ClassCastException if the layout's root is not a
      // LinearLayout.
      return new ActivityX5WebviewBinding((LinearLayout) rootView, commonTitle, x5Webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
