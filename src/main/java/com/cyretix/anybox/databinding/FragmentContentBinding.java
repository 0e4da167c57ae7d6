/*
 * Binds the fragment_content layout, a ConstraintLayout root with eight children looked up by ID
 * and one nested binding. bind resolves banner_content, divider_tab, emptyView, header,
 * recycler_view, tab_height and title_bar_holder directly. It reuses the root itself as
 * relativeLayout. It passes the view under vskit_layout to VskitProcessItemBinding.bind, so
 * callers reach that sub-layout's typed fields through vskitLayout. Any absent ID throws an
 * exception before the constructor runs.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.upload.view.EmptyView;

public final class FragmentContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContent;

  /**
   * A plain View, as is tabHeight, so any view type under divider_tab or tab_height is accepted.
   */
  @NonNull
  public final View dividerTab;

  /**
   * Must be the app's EmptyView or a subclass; bind looks it up by R.id.emptyView.
   */
  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds the same object as rootView; bind sets it from the root without any lookup.
   */
  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final View tabHeight;

  @NonNull
  public final LinearLayout titleBarHolder;

  /**
   * A nested binding rather than a View, built from the view with ID vskit_layout.
   */
  @NonNull
  public final VskitProcessItemBinding vskitLayout;

  private FragmentContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContent, @NonNull View dividerTab, @NonNull EmptyView emptyView,
      @NonNull LinearLayout header, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout relativeLayout, @NonNull View tabHeight,
      @NonNull LinearLayout titleBarHolder, @NonNull VskitProcessItemBinding vskitLayout) {
    this.rootView = rootView;
    this.bannerContent = bannerContent;
    this.dividerTab = dividerTab;
    this.emptyView = emptyView;
    this.header = header;
    this.recyclerView = recyclerView;
    this.relativeLayout = relativeLayout;
    this.tabHeight = tabHeight;
    this.titleBarHolder = titleBarHolder;
    this.vskitLayout = vskitLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its ID left in id.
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

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root fills relativeLayout with no ID check. This cast throws ClassCastException if the
      // root is not a ConstraintLayout, even though later lookups have not run yet.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      id = R.id.tab_height;
      View tabHeight = ViewBindings.findChildViewById(rootView, id);
      if (tabHeight == null) {
        break missingId;
      }

      id = R.id.title_bar_holder;
      LinearLayout titleBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (titleBarHolder == null) {
        break missingId;
      }

      id = R.id.vskit_layout;
      // Looked up as a plain View because its typed children are bound separately in the next
      // step.
      View vskitLayout = ViewBindings.findChildViewById(rootView, id);
      if (vskitLayout == null) {
        break missingId;
      }
      // Runs only after vskit_layout was found. An exception thrown by
      // VskitProcessItemBinding.bind is not caught here, so its message, not the one below,
      // reaches the caller.
      VskitProcessItemBinding binding_vskitLayout = VskitProcessItemBinding.bind(vskitLayout);

      return new FragmentContentBinding((ConstraintLayout) rootView, bannerContent, dividerTab,
          emptyView, header, recyclerView, relativeLayout, tabHeight, titleBarHolder,
          binding_vskitLayout);
    }
    // Can name any of the eight looked-up IDs, but never the root's own ID, because the root is
    // not searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
