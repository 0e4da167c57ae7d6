/*
 * Binds the popup_dept layout, a RoundLinearLayout root holding one RecyclerView with ID deptList.
 * Both inflate overloads build the tree and call bind. bind fails with a NullPointerException
 * naming deptList when that child is absent, and otherwise returns the binding.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;
import com.cyretix.enbox.base.roundview.RoundLinearLayout;

public final class PopupDeptBinding implements ViewBinding {
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final RecyclerView deptList;

  private PopupDeptBinding(@NonNull RoundLinearLayout rootView, @NonNull RecyclerView deptList) {
    this.rootView = rootView;
    this.deptList = deptList;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupDeptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDeptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the new RoundLinearLayout, which bind
    // then casts. A non-null parent is required only when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_dept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupDeptBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deptList;
      RecyclerView deptList = ViewBindings.findChildViewById(rootView, id);
      if (deptList == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RoundLinearLayout.
      return new PopupDeptBinding((RoundLinearLayout) rootView, deptList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
