/*
 * Binds the activity_home_ layout, whose RelativeLayout root holds a TabLayout, a SafeViewPager, a
 * divider, an ImageView named fab, a FrameLayout and a bottom FileLinearLayout. inflate builds the
 * tree and passes it to bind, which resolves each child by id. bind fails with an exception naming
 * the first child not found. The root is exposed twice, through getRoot() and as rlHome.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.FileLinearLayout;
import com.cyretix.anybox.view.SafeViewPager;
import com.google.android.material.tabs.TabLayout;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View dividerTab;

  @NonNull
  public final ImageView fab;

  @NonNull
  public final FrameLayout fragmentFile;

  @NonNull
  public final FileLinearLayout llFileBottom;

  /**
   * The same object as rootView, since bind casts the root itself rather than searching for it.
   */
  @NonNull
  public final RelativeLayout rlHome;

  @NonNull
  public final RelativeLayout rlTopHead;

  @NonNull
  public final SafeViewPager selectPager;

  @NonNull
  public final TabLayout selectTabs;

  private ActivityHomeBinding(@NonNull RelativeLayout rootView, @NonNull View dividerTab,
      @NonNull ImageView fab, @NonNull FrameLayout fragmentFile,
      @NonNull FileLinearLayout llFileBottom, @NonNull RelativeLayout rlHome,
      @NonNull RelativeLayout rlTopHead, @NonNull SafeViewPager selectPager,
      @NonNull TabLayout selectTabs) {
    this.rootView = rootView;
    this.dividerTab = dividerTab;
    this.fab = fab;
    this.fragmentFile = fragmentFile;
    this.llFileBottom = llFileBottom;
    this.rlHome = rlHome;
    this.rlTopHead = rlTopHead;
    this.selectPager = selectPager;
    this.selectTabs = selectTabs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only informs layout params. A true attachToParent with
    // a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_home_, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Any failed lookup breaks here with id left on that view, so lookup order decides which
    // missing view is named.
    missingId: {
      id = R.id.divider_tab;
      // Typed as plain View, so any view class under divider_tab is accepted.
      View dividerTab = ViewBindings.findChildViewById(rootView, id);
      if (dividerTab == null) {
        break missingId;
      }

      id = R.id.fab;
      ImageView fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fragment_file;
      FrameLayout fragmentFile = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFile == null) {
        break missingId;
      }

      id = R.id.ll_file_bottom;
      FileLinearLayout llFileBottom = ViewBindings.findChildViewById(rootView, id);
      if (llFileBottom == null) {
        break missingId;
      }

      // findChildViewById looks only among the root's children, so the root is taken by a direct
      // cast instead of a lookup. No missing-view check applies to rlHome.
      RelativeLayout rlHome = (RelativeLayout) rootView;

      id = R.id.rl_top_head;
      RelativeLayout rlTopHead = ViewBindings.findChildViewById(rootView, id);
      if (rlTopHead == null) {
        break missingId;
      }

      id = R.id.select_pager;
      SafeViewPager selectPager = ViewBindings.findChildViewById(rootView, id);
      if (selectPager == null) {
        break missingId;
      }

      id = R.id.select_tabs;
      // TabLayout comes from the Material Components library. Like the custom SafeViewPager above,
      // it must match the view class in the layout, or the assignment throws ClassCastException.
      TabLayout selectTabs = ViewBindings.findChildViewById(rootView, id);
      if (selectTabs == null) {
        break missingId;
      }

      return new ActivityHomeBinding((RelativeLayout) rootView, dividerTab, fab, fragmentFile,
          llFileBottom, rlHome, rlTopHead, selectPager, selectTabs);
    }
    // Only reached through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
