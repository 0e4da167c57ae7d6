/*
 * Binds the home_framgnet3 layout, a RelativeLayout root with a top header, three TextViews and a
 * FileLinearLayout at the bottom. Both inflate overloads pass the new tree to bind. bind resolves
 * the children in a fixed order and throws with the resource name of the first missing one. The
 * root is available both from getRoot and as rlHome.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.FileLinearLayout;

public final class HomeFramgnet3Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FileLinearLayout llFileBottom;

  @NonNull
  public final TextView rlEnterpriseFile;

  /**
   * Same object as rootView. bind fills it by casting the root, not by a child lookup.
   */
  @NonNull
  public final RelativeLayout rlHome;

  @NonNull
  public final TextView rlMyFile;

  @NonNull
  public final TextView rlShareFile;

  @NonNull
  public final RelativeLayout rlTopHead;

  private HomeFramgnet3Binding(@NonNull RelativeLayout rootView,
      @NonNull FileLinearLayout llFileBottom, @NonNull TextView rlEnterpriseFile,
      @NonNull RelativeLayout rlHome, @NonNull TextView rlMyFile, @NonNull TextView rlShareFile,
      @NonNull RelativeLayout rlTopHead) {
    this.rootView = rootView;
    this.llFileBottom = llFileBottom;
    this.rlEnterpriseFile = rlEnterpriseFile;
    this.rlHome = rlHome;
    this.rlMyFile = rlMyFile;
    this.rlShareFile = rlShareFile;
    this.rlTopHead = rlTopHead;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFramgnet3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFramgnet3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root for bind to cast, while parent still
    // provides its layout params.
    View root = inflater.inflate(R.layout.home_framgnet3, parent, false);
    if (attachToParent) {
      // parent must be non-null here whenever attachToParent is true, or a NullPointerException is
      // thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFramgnet3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup, so breaking out reports the earliest missing child. With
    // rl_my_file and rl_top_head both absent, rl_my_file is named.
    missingId: {
      id = R.id.ll_file_bottom;
      FileLinearLayout llFileBottom = ViewBindings.findChildViewById(rootView, id);
      if (llFileBottom == null) {
        break missingId;
      }

      id = R.id.rl_enterprise_file;
      TextView rlEnterpriseFile = ViewBindings.findChildViewById(rootView, id);
      if (rlEnterpriseFile == null) {
        break missingId;
      }

      // The root is cast here, between lookups. A root that is not a RelativeLayout throws
      // ClassCastException only after ll_file_bottom and rl_enterprise_file were found.
      RelativeLayout rlHome = (RelativeLayout) rootView;

      id = R.id.rl_my_file;
      TextView rlMyFile = ViewBindings.findChildViewById(rootView, id);
      if (rlMyFile == null) {
        break missingId;
      }

      id = R.id.rl_share_file;
      TextView rlShareFile = ViewBindings.findChildViewById(rootView, id);
      if (rlShareFile == null) {
        break missingId;
      }

      id = R.id.rl_top_head;
      RelativeLayout rlTopHead = ViewBindings.findChildViewById(rootView, id);
      if (rlTopHead == null) {
        break missingId;
      }

      return new HomeFramgnet3Binding((RelativeLayout) rootView, llFileBottom, rlEnterpriseFile,
          rlHome, rlMyFile, rlShareFile, rlTopHead);
    }
    // For example "com.cyretix.anybox:id/rl_top_head" if that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
