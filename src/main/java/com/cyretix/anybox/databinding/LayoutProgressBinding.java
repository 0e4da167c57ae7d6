/*
 * Wraps the root LinearLayout of the layout_progress layout, which exposes no child views. Inflate
 * and bind both yield a binding whose getRoot() returns that view.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.cyretix.anybox.R;

public final class LayoutProgressBinding implements ViewBinding {
  private final LinearLayout rootView;

  private LayoutProgressBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutProgressBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nothing is looked up, so bind only rejects a null view and casts it. A root of another type
   * throws ClassCastException.
   */
  public static LayoutProgressBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutProgressBinding((LinearLayout) rootView);
  }
}
