/*
 * Wraps the inflated act_dept_setting layout in an object that holds direct references to its
 * department list, its image button and its back-title text, so callers avoid repeated lookups.
 * Both inflate methods build the view tree and pass it to bind. Callers may also call bind
 * themselves on a view they already inflated.
 */
package com.cyretix.enbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyretix.enbox.R;

public final class ActDeptSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView listDept;

  @NonNull
  public final ImageView newDept;

  @NonNull
  public final TextView titleBack;

  /**
   * Private so that only bind creates instances, and bind calls it only after every lookup has
   * found its view, so each field can be treated as non-null.
   */
  private ActDeptSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView listDept, @NonNull ImageView newDept, @NonNull TextView titleBack) {
    this.rootView = rootView;
    this.listDept = listDept;
    this.newDept = newDept;
    this.titleBack = titleBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActDeptSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActDeptSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters and
    // attaching is done by hand below; when attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.act_dept_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActDeptSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its search, so a break leaves id holding the first absent view in
    // the order list_dept, new_dept, title_back, and only that one is reported.
    missingId: {
      id = R.id.list_dept;
      RecyclerView listDept = ViewBindings.findChildViewById(rootView, id);
      if (listDept == null) {
        break missingId;
      }

      id = R.id.new_dept;
      ImageView newDept = ViewBindings.findChildViewById(rootView, id);
      if (newDept == null) {
        break missingId;
      }

      id = R.id.title_back;
      TextView titleBack = ViewBindings.findChildViewById(rootView, id);
      if (titleBack == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException rather than the missing-view error.
      return new ActDeptSettingBinding((ConstraintLayout) rootView, listDept, newDept, titleBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
