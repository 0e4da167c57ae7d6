/*
 * Gives typed access to the views of the ad_item layout, whose root is a ConstraintLayout. Callers
 * get an instance from inflate, which delegates to bind, or from bind on an existing root. bind
 * looks up banner_content, divider_tab and vskit_layout in that order and throws on the first one
 * that is absent.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class AdItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout bannerContent;

  public final View dividerTab;

  public final ConstraintLayout relativeLayout;

  /**
   * This is still a ViewStub here; bind does not inflate it, so its contents exist only after a
   * caller inflates the stub.
   */
  public final ViewStub vskitLayout;

  private AdItemBinding(ConstraintLayout rootView, FrameLayout bannerContent, View dividerTab,
      ConstraintLayout relativeLayout, ViewStub vskitLayout) {
    this.rootView = rootView;
    this.bannerContent = bannerContent;
    this.dividerTab = dividerTab;
    this.relativeLayout = relativeLayout;
    this.vskitLayout = vskitLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AdItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root rather than the parent.
    // Attachment, when asked for, is done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ad_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdItemBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.banner_content;
      FrameLayout bannerContent = ViewBindings.findChildViewById(rootView, id);
      if (bannerContent == null) {
        break missingId;
      }

      id = R.id.divider_tab;
      View dividerTab = ViewBindings.findChildViewById(rootView, id);
      if (dividerTab == null) {
        break missingId;
      }

      // relativeLayout and the root are the same ConstraintLayout; the cast throws
      // ClassCastException if the root has another type.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      id = R.id.vskit_layout;
      ViewStub vskitLayout = ViewBindings.findChildViewById(rootView, id);
      if (vskitLayout == null) {
        break missingId;
      }

      return new AdItemBinding((ConstraintLayout) rootView, bannerContent, dividerTab,
          relativeLayout, vskitLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
