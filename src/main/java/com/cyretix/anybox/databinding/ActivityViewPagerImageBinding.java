/*
 * Binds R.layout.activity_view_pager_image: two ImageViews, a TextView and a HackyViewPager are
 * found by id, and the RelativeLayout root is exposed as rlRoot as well as through getRoot.
 * inflate creates the tree and optionally attaches it. bind then returns a fully populated binding
 * or throws, naming the first missing id.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.HackyViewPager;

public final class ActivityViewPagerImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCling;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView tvIndex;

  /**
   * The implicit cast in the lookup requires the view at view_pager to be a HackyViewPager.
   */
  @NonNull
  public final HackyViewPager viewPager;

  /**
   * Private, so a binding exists only after bind has found all four looked-up views.
   */
  private ActivityViewPagerImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCling, @NonNull ImageView ivClose, @NonNull RelativeLayout rlRoot,
      @NonNull TextView tvIndex, @NonNull HackyViewPager viewPager) {
    this.rootView = rootView;
    this.ivCling = ivCling;
    this.ivClose = ivClose;
    this.rlRoot = rlRoot;
    this.tvIndex = tvIndex;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewPagerImageBinding inflate(@NonNull LayoutInflater inflater) {
    // This form uses no parent for layout params and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewPagerImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if present, only shapes the layout params. Attaching is handled by the check below.
    View root = inflater.inflate(R.layout.activity_view_pager_image, parent, false);
    // If this is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewPagerImageBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Lookups and the root cast run in the order below, and id holds the last id tried. For
    // example, if iv_cling exists and iv_close does not, the exit reports R.id.iv_close.
    missingId: {
      id = R.id.iv_cling;
      ImageView ivCling = ViewBindings.findChildViewById(rootView, id);
      if (ivCling == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and id is left as it was. The cast happens after
      // iv_cling and iv_close have been checked, so a non-RelativeLayout root with a missing
      // iv_close reports the missing id rather than a ClassCastException.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.tv_index;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.view_pager;
      HackyViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView and rlRoot are passed as the same object.
      return new ActivityViewPagerImageBinding((RelativeLayout) rootView, ivCling, ivClose, rlRoot,
          tvIndex, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // tv_index and view_pager are the only ids that can be reported after the root cast has
    // succeeded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
