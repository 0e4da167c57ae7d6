/*
 * Keeps typed references to the views of the layout_select1 layout, whose root is a
 * RelativeLayout. Both inflate methods end in bind, which uses the root itself as rlSelect and
 * finds tv_cancel, tv_select and tv_select_num by id, so rlSelect and getRoot() are the same
 * object.
 */
package com.cyretix.anybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.anybox.R;

public final class LayoutSelect1Binding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout rlSelect;

  public final TextView tvCancel;

  public final TextView tvSelect;

  public final TextView tvSelectNum;

  private LayoutSelect1Binding(RelativeLayout rootView, RelativeLayout rlSelect,
      TextView tvCancel, TextView tvSelect, TextView tvSelectNum) {
    this.rootView = rootView;
    this.rlSelect = rlSelect;
    this.tvCancel = tvCancel;
    this.tvSelect = tvSelect;
    this.tvSelectNum = tvSelectNum;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutSelect1Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false returns the layout root, not the parent. Attaching is done
   * afterwards, so attachToParent true needs a non-null parent.
   */
  public static LayoutSelect1Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_select1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutSelect1Binding bind(View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // The root cast comes before any lookup and before id is assigned, so a root of the wrong
      // type throws ClassCastException before any missing view can be reported. Every break below
      // follows an assignment to id.
      RelativeLayout rlSelect = (RelativeLayout) rootView;

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.tv_select_num;
      TextView tvSelectNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectNum == null) {
        break missingId;
      }

      return new LayoutSelect1Binding((RelativeLayout) rootView, rlSelect, tvCancel, tvSelect,
          tvSelectNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
