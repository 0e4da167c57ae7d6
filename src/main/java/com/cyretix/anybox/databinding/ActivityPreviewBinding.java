/*
 * Binds the preview screen's layout, R.layout.activity_preview. Eight views, among them a
 * MyViewPager, two bars and three text views, are found by id under a RelativeLayout root and held
 * in public final fields. inflate creates the tree and optionally attaches it before calling bind.
 * bind returns the binding only when every lookup succeeds; otherwise it throws with the resource
 * name of the missing id.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.imageselector.view.MyViewPager;

public final class ActivityPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final FrameLayout btnConfirm;

  @NonNull
  public final RelativeLayout rlBottomBar;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvIndicator;

  @NonNull
  public final TextView tvSelect;

  /**
   * The lookup assigns to MyViewPager through an implicit cast, so a different class under
   * vp_image throws ClassCastException.
   */
  @NonNull
  public final MyViewPager vpImage;

  /**
   * Private, so instances exist only after bind has found all eight views.
   */
  private ActivityPreviewBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull FrameLayout btnConfirm, @NonNull RelativeLayout rlBottomBar,
      @NonNull RelativeLayout rlTopBar, @NonNull TextView tvConfirm, @NonNull TextView tvIndicator,
      @NonNull TextView tvSelect, @NonNull MyViewPager vpImage) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnConfirm = btnConfirm;
    this.rlBottomBar = rlBottomBar;
    this.rlTopBar = rlTopBar;
    this.tvConfirm = tvConfirm;
    this.tvIndicator = tvIndicator;
    this.tvSelect = tvSelect;
    this.vpImage = vpImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form never attaches and uses no parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here. parent only shapes the layout params, and attaching happens
    // below.
    View root = inflater.inflate(R.layout.activity_preview, parent, false);
    // A true attachToParent with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // id tracks the view being checked. For example, if btn_back, btn_confirm and both bars exist
    // but tv_confirm does not, the exit carries R.id.tv_confirm.
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      FrameLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.rl_bottom_bar;
      RelativeLayout rlBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomBar == null) {
        break missingId;
      }

      id = R.id.rl_top_bar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_indicator;
      TextView tvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicator == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.vp_image;
      MyViewPager vpImage = ViewBindings.findChildViewById(rootView, id);
      if (vpImage == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all eight checks have passed.
      return new ActivityPreviewBinding((RelativeLayout) rootView, btnBack, btnConfirm,
          rlBottomBar, rlTopBar, tvConfirm, tvIndicator, tvSelect, vpImage);
    }
    // The name has the form package:type/entry, for example com.cyretix.anybox:id/vp_image.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is named, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
