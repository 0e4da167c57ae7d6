/*
 * Binds the fragment_select_other layout, rooted at a ConstraintLayout, to typed fields for a
 * floating button, a RecyclerView and a ServeTextView. Both inflate overloads end in bind, which
 * finds three children by id and also exposes the root as relativeLayout.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.view.ServeTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentSelectOtherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabCheckAll;

  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final RecyclerView rvVideos;

  @NonNull
  public final ServeTextView stvSelect;

  private FragmentSelectOtherBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabCheckAll, @NonNull ConstraintLayout relativeLayout,
      @NonNull RecyclerView rvVideos, @NonNull ServeTextView stvSelect) {
    this.rootView = rootView;
    this.fabCheckAll = fabCheckAll;
    this.relativeLayout = relativeLayout;
    this.rvVideos = rvVideos;
    this.stvSelect = stvSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's root and not parent. Passing
    // parent still gives that root its layout params.
    View root = inflater.inflate(R.layout.fragment_select_other, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectOtherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a tree missing both rv_videos and stv_select, the break at rv_videos fires first, so the
    // message names only rv_videos.
    missingId: {
      id = R.id.fab_check_all;
      FloatingActionButton fabCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (fabCheckAll == null) {
        break missingId;
      }

      // relativeLayout is the root cast to ConstraintLayout, not a child lookup. It throws
      // ClassCastException for another root type, but only once fab_check_all was found.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      id = R.id.rv_videos;
      RecyclerView rvVideos = ViewBindings.findChildViewById(rootView, id);
      if (rvVideos == null) {
        break missingId;
      }

      id = R.id.stv_select;
      ServeTextView stvSelect = ViewBindings.findChildViewById(rootView, id);
      if (stvSelect == null) {
        break missingId;
      }

      return new FragmentSelectOtherBinding((ConstraintLayout) rootView, fabCheckAll,
          relativeLayout, rvVideos, stvSelect);
    }
    // The message carries the full resource name, for example "com.cyretix.anybox:id/rv_videos".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
