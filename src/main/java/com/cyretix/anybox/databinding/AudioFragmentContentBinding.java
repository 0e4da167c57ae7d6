/*
 * Gives typed access to the views of the audio_fragment_content layout: an EmptyView, a
 * FloatingActionButton and a RecyclerView inside a ConstraintLayout root. Both inflate overloads
 * end in bind, which resolves emptyView, fab_check_all and recycler_view in that order. It takes
 * relativeLayout from the root itself and throws NullPointerException naming the first id that is
 * absent.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;
import com.cyretix.anybox.ui.main.upload.view.EmptyView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class AudioFragmentContentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final EmptyView emptyView;

  public final FloatingActionButton fabCheckAll;

  public final RecyclerView recyclerView;

  /**
   * Refers to the same object as rootView and getRoot, so changes through either reach the same
   * view.
   */
  public final ConstraintLayout relativeLayout;

  private AudioFragmentContentBinding(ConstraintLayout rootView, EmptyView emptyView,
      FloatingActionButton fabCheckAll, RecyclerView recyclerView,
      ConstraintLayout relativeLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.fabCheckAll = fabCheckAll;
    this.recyclerView = recyclerView;
    this.relativeLayout = relativeLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AudioFragmentContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AudioFragmentContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here. The view is added to it below only when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.audio_fragment_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AudioFragmentContentBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fab_check_all;
      FloatingActionButton fabCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (fabCheckAll == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This is assigned after recycler_view is found, so a missing child is reported before the
      // root is cast. The cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      return new AudioFragmentContentBinding((ConstraintLayout) rootView, emptyView, fabCheckAll,
          recyclerView, relativeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
